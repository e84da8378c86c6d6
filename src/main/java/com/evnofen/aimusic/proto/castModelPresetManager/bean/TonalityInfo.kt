/*
 * Bean carrying one optional tonality value, null until set, plus the inherited castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class TonalityInfo : BaseInfo(){
    var tonality :Int ?=null
}
