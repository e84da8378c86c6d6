/*
 * Discards the progress value and runs the activity's progress sync on the UI thread.
 */
package com.evnofen.aimusic.solo.ai

internal class LyricsProgressCallback(private val activity: AiChordMidiBaseActivity) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        activity.runOnUiThread { activity.syncProgress() }
    }
}
