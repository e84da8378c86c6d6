package com.evnofen.aimusic.utils

import logging.Logger

internal suspend fun JobDialogUsageExample.badExampleBody() {
    // ❌ BAD: This loop doesn't check for cancellation
    for (i in 0 until 10) {
        Logger.info(tag, "Processing step $i")
        // Ten iterations hold the calling thread for about ten seconds in total.
        Thread.sleep(1000) // Blocking sleep - doesn't respect cancellation
    }

    // ❌ BAD: Operations don't check cancellation status
    waitForResponse()
    Logger.info(tag, "Operation completed")
}
