/*
 * Supplies simulated work steps for the example bodies: the suspend helpers wait through
 * delayCancellable, and performUpload, checkStatus and randomReadyCheck return random outcomes,
 * while cleanup and sendCancelRequest only log. The tag is shared for all log lines.
 */
package com.evnofen.aimusic.utils

import androidx.lifecycle.ViewModel
import logging.Logger
import kotlin.coroutines.cancellation.CancellationException

/**
 * Example usage of JobDialog components demonstrating:
 * 1. Proper cancellation handling in long-running operations
 * 2. Nested operations with parent job propagation
 * 3. Retry mechanism
 */
class JobDialogUsageExample : ViewModel() {

    internal val tag = "JobDialogUsageExample"

    internal suspend fun performUpload(): Boolean {
        delayCancellable(1000)
        // Math.random() lies in [0, 1), so about 70% of calls succeed: 0.42 passes, 0.25 fails.
        return Math.random() > 0.3
    }

    // ===== Helper Functions =====

    internal suspend fun waitForBackoff() {
        delayCancellable(1500)
    }

    internal suspend fun sendCancelRequest() {
        try {
            delayCancellable(200)
            Logger.info(tag, "Cancel request sent to server")
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic Exception branch so cancellation propagates instead of
            // being logged as a failure.
            throw e
        } catch (e: Exception) {
            Logger.warn(tag, "Failed to send cancel request: ${e.message}")
        }
    }

    internal suspend fun randomReadyCheck(): Boolean {
        return Math.random() > 0.7
    }

    internal suspend fun checkStatus(): Status {
        delayCancellable(500)
        return Status(isReady = Math.random() > 0.5)
    }

    internal fun cleanup() {
        Logger.info(tag, "Performing cleanup operations")
    }

    internal suspend fun waitForResponse() {
        delayCancellable(2000)
    }

    internal suspend fun waitForTimeout() {
        delayCancellable(3000)
    }

    data class Status(val isReady: Boolean)
}
