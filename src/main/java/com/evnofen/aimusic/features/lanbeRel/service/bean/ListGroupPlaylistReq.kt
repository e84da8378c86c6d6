/*
 * Request body for group playlists, whose two filter fields are nullable and start unset.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class ListGroupPlaylistReq : ReqBaseData() {
    var getAllPlaylistSong: Boolean? = null

    var groupChildType: String? = null
}
