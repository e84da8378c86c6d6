/*
 * Prompt-to-song times: optional keyed map, generate_times defaulting to 200.
 */
package com.evnofen.aimusic.solo.aifs

import androidx.annotation.Keep

@Keep
class PromptToSongDTO {
    var new_generate_times: Map<String, Int>? = null

    var generate_times: Int? = 200
}
