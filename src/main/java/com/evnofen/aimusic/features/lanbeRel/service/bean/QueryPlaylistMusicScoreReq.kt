/*
 * Request body for a playlist's music scores, with an optional search word and paging cursor.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class QueryPlaylistMusicScoreReq : ReqBaseData() {
    var cursor: String? = null
    var playlistId: String? = null
    var searchWord: String? = null
}
