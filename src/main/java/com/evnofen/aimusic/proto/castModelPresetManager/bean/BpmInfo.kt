/*
 * Bean carrying an optional bpm value, null until set, plus the inherited castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class BpmInfo:BaseInfo() {
    var bpm : Int?= null
}
