package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

/**
 * 和弦框选数据: the chord slices of an AI material as sent to the instrument.
 */
@Keep
class ChordSliceData {
    var bpm: Int = 0

    var key: String? = null

    var songName: String? = null

    var chordData: List<ChordSliceDataItem>? = null
}
