package com.evnofen.aimusic.features.videoRecord

import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.kex.makeVisible

internal suspend fun VideoClipWidget.setupFrameCount() {
    // Rounds up so a partial frame still gets a cell, e.g. 1050 px over 100 px frames gives 11.
    var count = displayTotalSize / frameWidth
    if (displayTotalSize % frameWidth > 0) {
        ++count
    }
    frame = count
    // Duration per pixel; sPx is its inverse scaled by 1000, e.g. 10000 over 1000 px gives 10, so
    // sPx is 100.
    pxDuration = mVideoDuration / displayTotalSize
    sPx = 1000f / pxDuration
    binding?.clipPlayProgressBar?.makeVisible()

    binding?.ivState?.setDefaultThrottledClickListener {
        viewModel?.let { vm ->
            if (vm.player?.isPlaying == true) {
                vm.pausePlayback()
            } else {
                vm.resumePlayback()
            }
        }
    }
    notifyVideoReady()
}
