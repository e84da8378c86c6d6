/*
 * A no-argument function that reloads the given activity each time it is invoked.
 */
package com.evnofen.aimusic.solo.ai

internal class ReloadCallback(private val activity: AiChordMidiBaseActivity) : () -> Unit {
    override fun invoke() {
        activity.reload()
    }
}
