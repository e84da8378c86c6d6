/*
 * Bean carrying only an optional chordMode, null until set, plus the inherited castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class ChordModeInfo : BaseInfo(){
    var chordMode :Int ?=null
}
