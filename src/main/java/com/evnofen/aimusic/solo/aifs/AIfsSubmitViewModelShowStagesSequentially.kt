package com.evnofen.aimusic.solo.aifs

import kotlinx.coroutines.delay

/**
 * Waits duration milliseconds, then continues from the next index up to toIndex.
 */
private suspend fun AIfsSubmitViewModel.showStagesSequentially(duration: Long, fromIndex: Int, toIndex: Int) {
    delay(duration)
    showStagesSequentiallyFor(fromIndex + 1, toIndex)
}
