/*
 * Groups a version string with a nullable list of AICacheFileInfo entries.
 */
package com.evnofen.aimusic.features.lanbeRel

import androidx.annotation.Keep

@Keep
class AICacheInfo {
    var version: String? = null
    var list: List<AICacheFileInfo>? = null
}
