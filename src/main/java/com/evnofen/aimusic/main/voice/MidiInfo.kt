/*
 * Duration starts at 0 and the pitch list starts empty; the other fields stay null until set.
 */
package com.evnofen.aimusic.main.voice

import androidx.annotation.Keep

@Keep
class MidiInfo {
    var bpm: Int? = null
    var duration : Float = 0f
    var keyCenter: Int? = null
    var startOffset: Float? = null
    var pitchDisplay : List<PitchDisplay> = mutableListOf()
}
