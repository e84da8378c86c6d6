/*
 * One music score search entry, where every field is nullable except type, which defaults to 0.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep

@Keep
class SearchMusicScoreVO {
    var esScore: Double? = null
    var id: String? = null
    var isCollected: Boolean? = null
    var lyrics: List<String>? = null
    var singerName: List<String>? = null
    var songItemId: String? = null
    var songName: String? = null
    var type: Int = 0
}
