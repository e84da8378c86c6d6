package com.evnofen.aimusic.utils

import android.content.Context
import android.media.MediaMetadataRetriever

/**
 * 读取音频时长（秒）。Blocking; callers run it on IO.
 */
object MusicDurationHelper {

    fun getMusicDuration(context: Context, url: String): Int {
        // Duration metadata is milliseconds as text; absent or non-numeric reads as 0.
        val durationMs = MediaMetadataRetriever().use {
            it.setDataSource(url, emptyMap())
            it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        }
        return (durationMs / 1000).toInt()
    }
}
