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
    // sPx is 100. A zero width or zero duration leaves both at 0, which turns the minimum gap off.
    pxDuration = if (displayTotalSize > 0) mVideoDuration / displayTotalSize else 0L
    sPx = if (pxDuration > 0L) 1000f / pxDuration else 0f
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
}
