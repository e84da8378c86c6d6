package com.evnofen.aimusic.utils

import logging.Logger
import kotlinx.coroutines.CoroutineScope

internal suspend fun JobDialogUsageExample.retryableBody(scope: CoroutineScope) {
    // ✅ GOOD: Retryable operation
    val success = executeWithRetry(
        jobScope = scope,
        taskName = "Upload",
        maxAttempts = 5,
        initialDelayMs = 2000
    ) {
        // Each call returns true about 70% of the time; failure shows up as false.
        performUpload()
    }

    if (success) {
        Logger.info(tag, "Upload succeeded")
    } else {
        Logger.warn(tag, "Upload failed after all retries")
    }
}
