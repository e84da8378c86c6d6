/*
 * Ignores the text list it receives and refreshes the debug text view from the stored material's
 * debug info.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

internal class SongTextUpdater(private val activity: AiChordMidiBaseActivity, private val aiMaterialVO: AiMaterialVO) : (List<String>) -> Unit {
    override fun invoke(t: List<String>) {
        activity.binding.tvDebug.text = activity.buildDebugInfo(aiMaterialVO)
    }
}
