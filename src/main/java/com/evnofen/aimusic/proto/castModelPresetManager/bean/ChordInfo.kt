/*
 * Bean for a chord position, value and chordMode, each null until set, plus castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class ChordInfo:BaseInfo() {
    var position:Int ? =null
    var value:Int ?=null
    var chordMode :Int ?=null
}
