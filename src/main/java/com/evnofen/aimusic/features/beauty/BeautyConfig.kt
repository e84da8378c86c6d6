/*
 * Holds beauty filter strengths, with defaults used whenever the JSON cannot be parsed.
 */
package com.evnofen.aimusic.features.beauty

@androidx.annotation.Keep
data class BeautyConfig(
    var enable: Boolean = true,
    val whiten: Float = 0.1f, // 美白
    val blurAlpha: Float = 0.15f, // 磨皮
    val sharpen: Float = 0.0f, // 锐化
    val blurRadius: Int = 1, // 磨皮半径
)
