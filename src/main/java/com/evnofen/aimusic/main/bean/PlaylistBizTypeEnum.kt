/*
 * Business types a playlist can have; song score is the only one.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep

@Keep
enum class PlaylistBizTypeEnum(type: String, desc: String) {
    SONG_SCORE("song_score", "曲谱")    //曲谱
}
