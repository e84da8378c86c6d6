package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

/**
 * The chord slices of an AI material as the player reads them: tempo, key, title and the slices.
 */
@Keep
class ChordSliceData {
    var bpm: Int? = null
    var key: String? = null
    var songName: String? = null
    var chordData: List<ChordSliceDataItem>? = null
}
