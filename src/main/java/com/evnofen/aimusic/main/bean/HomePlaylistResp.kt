/*
 * Home playlist response: a nullable list of recommended playlists.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep

@Keep
class HomePlaylistResp {
    var recommendList: List<PlaylistFlatVO>? = null
}
