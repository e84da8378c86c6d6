/*
 * Adds the user's key, BPM, chord and chord level, all as nullable strings, to
 * ChordSliceExtendDto.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class C2mExtendDTO : ChordSliceExtendDto() {
    var userKey: String? = null
    var userBpm: String? = null
    var userChord: String? = null
    var chordLevel: String? = null
}
