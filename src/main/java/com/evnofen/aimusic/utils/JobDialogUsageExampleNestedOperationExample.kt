package com.evnofen.aimusic.utils

import logging.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun JobDialogUsageExample.nestedOperationBody(scope: CoroutineScope) {
    try {
        // ✅ Start nested operation that should respect parent cancellation
        scope.ensureActive()

        if (!checkStatus().isReady) {
            scope.ensureActive()

            // Nested operation - will be cancelled if parent is cancelled
            waitForBackoff()

            // Retry with delay until ready
            while (true) {
                // Needed on each pass: randomReadyCheck never suspends, so cancellation is seen
                // only here and in the delay.
                scope.ensureActive() // Check parent cancellation
                scope.delayCancellable(100)
                if (randomReadyCheck()) break
            }
        }

        scope.ensureActive()
        waitForTimeout()

    } catch (e: CancellationException) {
        Logger.info(tag, "Sync operation cancelled")

        // Notify server about cancellation
        sendCancelRequest()

        // Rethrown after notifying, so callers still see the cancellation.
        throw e
    }
}
