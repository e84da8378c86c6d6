package model

import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.main.bean.PageListResp

/**
 * One page of a home playlist's scores (records, cursor, hasNext).
 */
class MusicScorePage : PageListResp<MusicScoreVo>()
