/*
 * Response holding the music scores returned for a batch lookup.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.bean.music.MusicScoreVo

@Keep
class QueryMusicScoreByIdsResponse {
    var musicScores:List<MusicScoreVo>?=null
}
