package com.evnofen.aimusic.bean.music

/**
 * 曲谱类型
 */
enum class MusicScoreTypeEnum(@get:JvmName("type") val type: Int, val desc: String) {
    /**
     * Codes run from 10001 to 10005, one per score type; compare by type value.
     */
    CHORD_ALL(10001, "整曲"),
    CHORD_FRAGMENT(10002, "片段"),
    NOTE(10003, "彩虹弦曲谱"),
    FINGERSTYLE(10004, "指弹曲谱"),
    AICREATION_RECOMMEND(10005, "AI创作推荐曲谱"),
    ;

    /** type in the Java getter form callers use */
    fun getType(): Int = type
}
