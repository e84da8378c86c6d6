/*
 * Holds a note's chord timing, lane, color and timeline Y, plus mutable triggered, missed and
 * bottom flags. Equality and hash use only chordData, which itself compares just start and end.
 * Notes with the same time span are therefore equal whatever their lane, color or flags.
 */
package com.evnofen.aimusic.debug.aires

/**
 * 游戏中下落的音符模型。
 */
data class FallingNote(
    val chordData: ChordData,
    val lane: Int,
    val color: Int,          // 音符颜色
    val timelineY: Float,    // 基于时间轴的Y位置
    var triggered: Boolean = false,  // 是否已被触发
    var isMissed: Boolean = false,   // 是否已漏检
    var reachedBottom: Boolean = false
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as FallingNote

        if (chordData != other.chordData) return false

        return true
    }

    override fun hashCode(): Int {
        return chordData.hashCode()
    }
}
