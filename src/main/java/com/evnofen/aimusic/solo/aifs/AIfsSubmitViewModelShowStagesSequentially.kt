/*
 * Waits the given duration, then calls the two-argument showStagesSequentially starting one index
 * after fromIndex.
 */
package com.evnofen.aimusic.solo.aifs

import kotlinx.coroutines.delay

internal suspend fun AIfsSubmitViewModel.showStagesSequentially(duration: Long, fromIndex: Int, toIndex: Int) {
    delay(duration)
    showStagesSequentially(fromIndex + 1, toIndex)
}
