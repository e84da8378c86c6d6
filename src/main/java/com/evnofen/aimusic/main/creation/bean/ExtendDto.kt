/*
 * Extension payload with chord selection data, the chord-slice archive path, chord level and
 * prompt, all nullable.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class ExtendDto {
    /**
     * 和弦框选数据
     */
    var chordSliceData:ChordSliceData? = null

    /**
     * Uses the same name as the archive path field in ChordSliceExtendDto.
     */
    var chordSliceDataZip: String? = null

    /**
     * 复杂/简单
     */
    var chordLevel: String? = null

    /**
     * 界面输入的prompt
     */
    var prompt: String? = null

}
