package com.evnofen.aimusic.bean.music

enum class SectionTypeEnums(@get:JvmName("type") val type: Int, val desc: String) {
    /**
     * SEAT uses -10, outside the positive codes of the real section types.
     */
    SEAT(-10, "占位"),
    INTRO(1, "前奏"),
    INTERLUDE(2, "间奏"),
    OUTRO(3, "尾奏"),
    CHORD(4, "和弦"),
    Chord_Timestamp_Mp3(5, "和弦-mp3切片带时间戳格式"),
    ;

    /** type in the Java getter form callers use */
    fun getType(): Int = type
}
