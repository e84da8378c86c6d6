package com.evnofen.aimusic.utils

import logging.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun JobDialogUsageExample.goodExampleBody(scope: CoroutineScope) {
    try {
        scope.ensureActive()

        // ✅ GOOD: Check for cancellation in loops
        for (i in 0 until 10) {
            // This will throw CancellationException if job is cancelled
            scope.ensureActive()

            Logger.info(tag, "Processing step $i")

            // Use cancellable delays instead of Thread.sleep
            scope.delayCancellable(1000)
        }

        // ✅ GOOD: Check cancellation before long operations
        scope.ensureActive()
        // A CancellationException thrown while waiting reaches the catch below, so cleanup still
        // runs.
        waitForResponse()

        Logger.info(tag, "Operation completed successfully")
    } catch (e: CancellationException) {
        // Clean up resources if needed
        Logger.info(tag, "Operation was cancelled: ${e.message}")
        // Runs only on cancellation; normal completion and other exceptions skip it.
        cleanup()
        throw e // Always rethrow CancellationException
    }
}
