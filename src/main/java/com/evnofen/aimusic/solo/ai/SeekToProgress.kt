/*
 * Converts a bar position to a playback ratio, then reloads and plays the current material's
 * audio.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.exoplayer.AudioPlayerManager

internal suspend fun AiChordMidiBaseActivity.seekToProgress(progress: Int) {
    val latestVO = viewModel?.materialLiveData?.value ?: return
    val mp3Url = latestVO.mp3OssId ?: ""
    // For example, position 30 on a bar with maximum 120 gives a ratio of 0.25.
    setPlaybackRatio(progress.toFloat() / binding.pb.maxProgress)
    AudioPlayerManager.setAnalyticsParams(
        latestVO.itemId ?: "",
        "song_detail",
        latestVO.childType.toString()
    )
    AudioPlayerManager.loadUrl(mp3Url)
    AudioPlayerManager.play()
}
