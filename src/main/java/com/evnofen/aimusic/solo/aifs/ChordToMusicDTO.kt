/*
 * Chord-to-music setting; generate_times defaults to 80 unless overwritten.
 */
package com.evnofen.aimusic.solo.aifs

import androidx.annotation.Keep

@Keep
class ChordToMusicDTO {
    var generate_times: Int? = 80
}
