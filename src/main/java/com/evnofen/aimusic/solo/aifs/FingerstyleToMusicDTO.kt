/*
 * Min/max time pairs for the generation, pre-song and music-score steps; all null until set.
 */
package com.evnofen.aimusic.solo.aifs

import androidx.annotation.Keep

@Keep
class FingerstyleToMusicDTO {
    var genMinTime: Int? = null
    var genMaxTime: Int? = null

    var preSongMinTime: Int? = null
    var preSongMaxTime: Int? = null

    var genMusicScoreMinTime: Int? = null
    var genMusicScoreMaxTime: Int? = null
}
