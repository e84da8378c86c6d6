/*
 * Bean carrying a drum list of integers, empty by default, plus the inherited castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class DrumInfo:BaseInfo() {
    var drum: MutableList<Int> = mutableListOf()
}
