/*
 * Holds audio export settings and derives a microsecond trim window from the second-based start
 * and end times.
 */
package com.evnofen.aimusic.base.audio

data class AudioOutputConfig(
    val outputFormat: String = "m4a",
    val bitRate: Int = 128000,
    val sampleRate: Int = 44100,
    val channelCount: Int = 2,
    val durationMs: Long = 480000L,
    val startTimeSeconds: Float = 0f,
    val endTimeSeconds: Float = -1f     // 单位：秒
) {
    /**
     * Truncates toward zero, e.g. 1.5 s becomes 1_500_000 µs.
     */
    val startTimeUs: Long
        get() = (startTimeSeconds * 1_000_000).toLong()

    // 结束位置（微秒）：未设置结束时间时按起点加时长计算
    val endTimeUs: Long
        get() = if (endTimeSeconds > 0) {
            (endTimeSeconds * 1_000_000).toLong()
        } else {
            // Any endTimeSeconds of zero or less lands here; with a start of 2 s and the default
            // 480000 ms this gives 482_000_000 µs.
            startTimeUs + durationMs * 1000
        }

    override fun toString(): String {
        return "AudioOutputConfig(outputFormat=$outputFormat, bitRate=$bitRate, sampleRate=$sampleRate, channelCount=$channelCount, durationMs=$durationMs, startTimeSeconds=$startTimeSeconds, endTimeSeconds=$endTimeSeconds)"
    }

}
