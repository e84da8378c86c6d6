/*
 * Response holding the single music score found, which may be null.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.bean.music.MusicScoreVo

@Keep
class QueryMusicScoreByIdResponse {
    var musicScore: MusicScoreVo? = null
}
