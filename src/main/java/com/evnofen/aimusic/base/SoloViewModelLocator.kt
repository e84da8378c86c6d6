package com.evnofen.aimusic.base

import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.EvnofenApplication
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel

/**
 * Prefers a ViewModel scoped to the resumed Activity and falls back to the instance held by the
 * application.
 */
object SoloViewModelLocator {
    /**
     * 获取AiSoloChordMidiViewModel
     * 
     * @return AiSoloChordMidiViewModel 实例，如果获取失败则返回 null
     */
    fun getSoloAiViewModel(): AiSoloChordMidiViewModel? {
        // 1) 通过 AppManager 获取当前 Activity 作为 ViewModel 宿主
        AppManager.getResumedActivity()?.let { resumedActivity ->
            val owner = findViewModelStoreOwner(resumedActivity)
            // With no resumed Activity or no owner found, this step is skipped rather than
            // failing.
            if (owner != null) {
                // The Activity-scoped instance is not the application-level one, so callers may
                // get different instances depending on what is resumed.
                return ViewModelProvider(owner).get(AiSoloChordMidiViewModel::class.java)
            }
        }

        // 2) 兜底：退回应用级别 ViewModel
        val app = AppManager.getContext() as? EvnofenApplication
        // Returns null when the context is not a EvnofenApplication.
        return app?.getAiChordMidiViewModel()
    }
}
