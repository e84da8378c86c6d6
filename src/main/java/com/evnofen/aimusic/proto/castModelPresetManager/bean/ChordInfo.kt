package com.evnofen.aimusic.proto.castModelPresetManager.bean

import annotation.Keep

@Keep
class ChordInfo:BaseInfo() {
    var position:Int ? =null
    var value:Int ?=null
    var chordMode :Int ?=null
}
