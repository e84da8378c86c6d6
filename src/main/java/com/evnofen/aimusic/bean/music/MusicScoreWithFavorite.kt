/*
 * Pairs a MusicScore with its favorite flag, compared by value as a data class.
 */
package com.evnofen.aimusic.bean.music

import androidx.annotation.Keep
import model.MusicScore

@Keep
data class MusicScoreWithFavorite(
    val score: MusicScore,
    val isFavorite: Boolean // 是否已收藏
)
