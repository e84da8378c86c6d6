/*
 * Bean holding two integer lists, chordSeven and chordTwentyOne, both empty by default, plus an
 * optional chordMode and the inherited castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class ChordValuesInfo: BaseInfo(){
    var chordSeven : MutableList<Int> = mutableListOf()
    var chordTwentyOne : MutableList<Int> = mutableListOf()
    var chordMode :Int ?=null
}
