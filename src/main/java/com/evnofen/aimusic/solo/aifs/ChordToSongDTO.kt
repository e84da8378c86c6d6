/*
 * Chord-to-song setting; generate_times defaults to 35 unless overwritten.
 */
package com.evnofen.aimusic.solo.aifs

import androidx.annotation.Keep

@Keep
class ChordToSongDTO {
    var generate_times: Int? = 35
}
