/*
 * Watches isSyncing on a coroutine and warns once the sync has run for more than 2000 ms while
 * syncStartTime is still 0.
 */
package com.evnofen.aimusic.solo.ai

import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

// Logs the elapsed time every 100 ms for as long as the resource sync is running.
internal suspend fun CoroutineScope.checkResSyncPolling(viewModel: AiChordMidiBaseViewModel) {
    val start = System.currentTimeMillis()
    // If no sync is running, this returns before anything is logged.
    if (!viewModel.isSyncing) {
        return
    }
    ensureActive()
    delay(100)
    while (true) {
        val dTime = System.currentTimeMillis() - start
        Logger.debug(viewModel.getLogTag(), "syncingRes... dTime:$dTime")
        // The warning repeats on every tick past 2000 ms while syncStartTime stays 0, for example
        // at about 2100 ms and 2200 ms.
        if (dTime > 2000 && viewModel.syncStartTime == 0L) {
            Logger.warn(viewModel.getLogTag(), "syncingRes timeout")
        }
        if (!viewModel.isSyncing) {
            break
        }
        // Apart from isSyncing turning false, ensureActive and delay are what let cancelling the
        // scope end this loop.
        ensureActive()
        delay(100)
    }
}
