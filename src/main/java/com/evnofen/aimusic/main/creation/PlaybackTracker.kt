/*
 * Keeps the current and pending playback URLs and stops AudioPlayerManager only when the player's
 * URL matches the pending one, ignoring query strings.
 */
package com.evnofen.aimusic.main.creation

import com.evnofen.aimusic.exoplayer.AudioPlayerManager

object PlaybackTracker {

    @JvmField
    var currentUrl: String? = null
    @JvmField
    var pendingUrl: String? = null


    fun getCurrentUrl(): String? {
        return currentUrl
    }

    /**
     * Null or empty gives ""; "a/b.mp3?t=1" gives "a/b.mp3".
     */
    fun normalizeUrl(url: String?): String {
        if (url.isNullOrEmpty()) return url ?: ""
        return if (url.contains("?")) {
            url.substringBefore("?")
        } else {
            url
        }
    }

    fun resetPlayback() {
        currentUrl = null
        AudioPlayerManager.stop()
    }

    /**
     * Always clears currentUrl, while pendingUrl stays set.
     */
    fun stopIfSameUrl() {
        currentUrl = null
        pendingUrl?.let {
            if (normalizeUrl(AudioPlayerManager.currentUrlState.value) == normalizeUrl(it)) {
                resetPlayback()
            }
        }
    }
}
