package com.evnofen.aimusic.main.creation

import java.util.concurrent.ConcurrentHashMap

/**
 * Progress and status keyed by itemId. Concurrent maps allow updates from several threads.
 */
object DownloadProgressRegistry {
    val progressByItemId = ConcurrentHashMap<String, Int>()
    val statusByItemId = ConcurrentHashMap<String, Int>()

    // Below this many ids on the instrument the list cells ask it again for its items.
    var syncDeviceLimitCount = 0

    fun setProgress(key: String, progress: Int) {
        progressByItemId[key] = progress
    }
}
