package com.evnofen.aimusic.solo.ai

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Midi创作详情
 */
@Route(path = "/evnofen/aiCreationDetail")
class AiChordMidiActivity : AiChordMidiBaseActivity() {
}
