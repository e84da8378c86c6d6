package com.evnofen.aimusic.main.creation

import annotation.Keep

/**
 * Both fields stay null until they are set.
 */
@Keep
class AiWorksReuseInfo {
    var instrumental: Boolean? = null
    var prompt: String? = null
}
