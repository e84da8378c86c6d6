/*
 * Maps each favorites category to its type string and description.
 */
package com.evnofen.aimusic.features.favorites

enum class FavoritesTypeEnum(val type: String, val desc: String) {
    CHORD("collect_sing_play", "弹唱曲谱"),
    SINGLE_TONE("collect_single_tone", "彩虹弦曲谱")
}
