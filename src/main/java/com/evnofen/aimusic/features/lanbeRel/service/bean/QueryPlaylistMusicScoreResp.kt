/*
 * Paged list of SearchMusicScoreVO items built on PageListResp.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.main.bean.PageListResp

@Keep
class QueryPlaylistMusicScoreResp : PageListResp<SearchMusicScoreVO>()
