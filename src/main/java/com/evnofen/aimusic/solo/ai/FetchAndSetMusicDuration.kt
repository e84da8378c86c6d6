/*
 * Reads an audio URL's duration from its metadata, stores it on the activity, and resets the sync
 * progress bar on the main thread to span that length. Any exception is logged and leaves both the
 * stored duration and the bar unchanged.
 */
package com.evnofen.aimusic.solo.ai

import android.media.MediaMetadataRetriever
import com.evnofen.aimusic.utils.runOnMain
import logging.Logger
import kotlinx.coroutines.CoroutineScope

internal suspend fun AiChordMidiBaseActivity.fetchAndSetMusicDuration(scope: CoroutineScope, mp3Url: String, chordDurations: Int) {
    try {
        var durationMs = MediaMetadataRetriever().use {
            it.setDataSource(mp3Url, emptyMap())
            // A missing or non-numeric duration becomes 0, which sends it to the fallback below.
            it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull()
                ?: 0
        }
        // Fall back to the chord durations when the file reports no length
        if (durationMs <= 0) {
            durationMs = chordDurations
        }
        Logger.info(
            tag, "fetchDurationJob durationMs:$durationMs chordDurations:$chordDurations"
        )
        musicDuration = durationMs
        scope.runOnMain {
            binding.pbSync.setProgress(0)
            binding.pbSync.maxProgress = durationMs
        }
    } catch (ex: Exception) {
        Logger.error(tag, "fetch duration failed: ${ex.message}")
    }
}
