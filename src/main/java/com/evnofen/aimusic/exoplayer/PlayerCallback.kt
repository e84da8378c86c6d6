/*
 * Listener through which a player reports timing, state and URL changes, completion, and media3
 * playback errors.
 */
package com.evnofen.aimusic.exoplayer

import androidx.media3.common.PlaybackException

interface PlayerCallback {
    fun onDuration(during: Long)
    fun onStateChanged(state: PlayState)
    fun onUrlChanged(url: String)
    fun onCompletion()
    fun onPositionChanged(position: Long)
    fun onError(error: PlaybackException)
}
