package com.evnofen.aimusic.bean.music

/**
 * These type codes match the values listed for UserPresetVo.type.
 */
enum class PresetTypeEnum(@get:JvmName("type") val type: Int, val desc: String) {
    SYS_QIN_PRESET(1, "系统琴预设"),
    USER_QIN_PRESET(2, "用户琴预设"),
    DRUM_PRESET(3, "鼓机音色预设"),
    JOYSTICK_PRESET(4, "拨片音色预设"),
    NOTE_PRESET(5, "彩虹弦音色预设"),
    USER_MUSIC_SCORE_PRESET(6, "曲谱预设")
    ;

    /** type in the Java getter form callers use */
    fun getType(): Int = type
}
