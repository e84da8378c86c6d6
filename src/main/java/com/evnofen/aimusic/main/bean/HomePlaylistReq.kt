/*
 * Request body for the home playlist query, carrying a paging cursor and a playlist item id.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class HomePlaylistReq : ReqBaseData() {
    private var queryPlaylist: Boolean = false
    var cursor: String? = null
    var playlistItemId: String? = null
}
