/*
 * The contract through which GameView reports taps and held lanes, and reads the notes, scroll
 * offset, effects and hint lane it draws each frame.
 */
package com.evnofen.aimusic.debug.aires

interface GameCallback {
    // 基础操作
    fun onLaneTap(lane: Int)
    fun setLaneActive(lane: Int, active: Boolean)

    // 数据访问
    val activeLanes: Set<Int>
    val fallingNotes: List<FallingNote>
    val timelineOffset: Float

    // 特效管理
    fun setEffectDuration(expireMs: Long)
    val laneEffects: List<LaneEffect>

    // 提示
    val hintLane: Int
}
