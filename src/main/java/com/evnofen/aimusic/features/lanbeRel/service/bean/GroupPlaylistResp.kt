/*
 * Response body holding a group's playlists, which stay null until a value is set.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.main.bean.PlaylistFlatVO

@Keep
class GroupPlaylistResp : RspBase() {
    var playlistList: List<PlaylistFlatVO>? = null
}
