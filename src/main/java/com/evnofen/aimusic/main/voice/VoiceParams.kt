package com.evnofen.aimusic.main.voice

/**
 * 人声处理参数：耳机模式与外放模式各一组（增益为线性倍数，其余为 0..1 的强度）
 */
object VoiceParams {
    fun gain(isHeadsetMode: Boolean): Float = if (isHeadsetMode) 1.2f else 1.0f

    fun noise(isHeadsetMode: Boolean): Float = if (isHeadsetMode) 0.3f else 0.6f

    // 外放时需要回声消除
    fun echo(isHeadsetMode: Boolean): Float = if (isHeadsetMode) 0f else 0.5f

    fun reverb(isHeadsetMode: Boolean): Float = 0f

    fun bass(isHeadsetMode: Boolean): Float = 0f

    fun treble(isHeadsetMode: Boolean): Float = 0f
}
