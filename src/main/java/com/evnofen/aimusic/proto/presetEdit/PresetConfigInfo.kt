/*
 * Holds one preset as JSON fields. @Keep preserves the field names that Gson matches by
 * reflection.
 */
package com.evnofen.aimusic.proto.presetEdit

import androidx.annotation.Keep

@Keep
class PresetConfigInfo {
    var itemId: String? = null
    var name: String? = null
    var note: Int = 0 // 音符
    var bassSwitch: Int = 0 // 贝斯开关
    var chordMode: Int = 0 // 和弦模式
    var tonality: Int = 0 // 调性
    var bpm: Int = 0 // bpm
    var joystickA: List<Int>? = null
    var joystickB: List<Int>? = null
    var drum: List<Int>? = null // 鼓的配置
    /**
     * Starts as seven zeros, and chordTwentyOne below starts as twenty-one zeros.
     */
    var chordSeven:List<Int> = MutableList(7){0} // 和弦7
    var chordTwentyOne:List<Int> = MutableList(21){0} // 和弦21
}
