/*
 * Response holding a nullable list of recommended playlists besides the RspBase fields; @Keep
 * stops shrinking from renaming or removing it.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.main.bean.PlaylistFlatVO

@Keep
class AiCreateRecommendPlaylistResp : RspBase() {
    var recommendList: List<PlaylistFlatVO>? = null
}
