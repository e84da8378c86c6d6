/*
 * Bean carrying a bass on/off flag, false by default, plus the inherited castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class BassInfo: BaseInfo(){
    var bass: Boolean = false
}
