/*
 * Pairs each score kind with an integer type code and a display label.
 */
package com.evnofen.aimusic.features.musicScore

enum class MusicalInstrumentScoresEnum(val type: Int, val desc: String) {
    CHORD(1, "弹唱曲谱"),
    SINGLE_TONE(2, "彩虹弦曲谱"),
    AI_SCORE(3, "AI即兴");
}
