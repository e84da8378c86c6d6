/*
 * Declares a listener type for the lyrics view's playback control callbacks.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.lyricsign.AiMusicLyricsView

class LyricsListener : AiMusicLyricsView.OnPlaybackControlListener
