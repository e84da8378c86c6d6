/*
 * Holds the game-area size, spacing and update interval, deriving lane width, note size and
 * trigger height. With 1000 px width and 18 px spacing: (1000 − 144) / 7 ≈ 122.3, noteSize ≈ 91.7.
 */
package com.evnofen.aimusic.debug.aires

import com.evnofen.aimusic.utils.dpToPxFloat

data class GameViewConfig(
    val gameAreaHeight: Float = 1000f,
    val gameAreaWidth: Float = 1000f,
    val laneSpacing: Float = 6.dpToPxFloat(),
    val updateInterval: Long = 16  // 60fps
) {
    val laneWidth: Float
        get() = (gameAreaWidth - laneSpacing * 8) / 7f

    val noteSize: Float
        get() = laneWidth * 3f / 4f

    val triggerZoneHeight: Float
        get() = laneWidth * 3f / 4f
}
