/*
 * A nullable instrumental flag and prompt; @Keep protects the class from shrinking.
 */
package com.evnofen.aimusic.main.creation

import androidx.annotation.Keep

@Keep
class AiWorksReuseInfo {
    var instrumental: Boolean? = null
    var prompt: String? = null
}
