/*
 * Plain holder for one collected playlist: its info, first page of scores, guestLikeList and two
 * counts, all nullable and null by default.
 */
package com.evnofen.aimusic.features.favorites.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.bean.PlaylistInfoVO

@Keep
class CollectPlaylistFlatVO {
    var playlistInfoVO: PlaylistInfoVO? = null
    var firstPage: PageListResp<MusicScoreVo>? = null
    var guestLikeList: List<MusicScoreVo>? = null
    var totalCount: Long? = null
    var totalCountLimit: Long? = null
}
