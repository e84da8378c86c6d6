package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

/**
 * Chord slice part of a score section: the slice items and the lyric lines they carry.
 */
@Keep
class ChordSliceSectionVo {
    var chordSliceData: List<ChordSliceDataItem?>? = null

    var lyrics: List<String>? = null
}
