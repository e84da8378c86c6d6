/*
 * One recommended playlist: its info, a total count, and the first page of its music scores.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.bean.music.MusicScoreVo

@Keep
class PlaylistFlatVO {
    val firstPage: PageListResp<MusicScoreVo>? = null
    val totalCount: Long? = null
    val playlistInfoVO: PlaylistInfoVO? = null
}
