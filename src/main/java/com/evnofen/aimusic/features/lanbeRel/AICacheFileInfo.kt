/*
 * Holds an ossId and originalMd5 pair; @Keep stops shrinkers renaming it.
 */
package com.evnofen.aimusic.features.lanbeRel

import androidx.annotation.Keep

@Keep
class AICacheFileInfo {
    var ossId: String? = null
    var originalMd5: String? = null
}
