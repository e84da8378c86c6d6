/*
 * Runs performUpload through executeWithRetry on the given scope with maxRetries 5 and retryDelay
 * 2000, then logs whether the returned flag reports success.
 */
package com.evnofen.aimusic.utils

import logging.Logger
import kotlinx.coroutines.CoroutineScope

internal suspend fun JobDialogUsageExample.retryableBody(scope: CoroutineScope) {
    // ✅ GOOD: Retryable operation
    val success = scope.executeWithRetry(
        tag = "Upload",
        maxRetries = 5,
        retryDelay = 2000
    ) {
        performUpload()
    }

    if (success) {
        Logger.info(tag, "Upload succeeded")
    } else {
        Logger.warn(tag, "Upload failed after all retries")
    }
}
