package com.evnofen.aimusic.debug.aires

/**
 * 音游中用于表示轨道动画效果的模型。
 */
data class LaneEffect(
    val lane: Int,
    val startMs: Long,  // 特效开始时间（System.currentTimeMillis()）
)
