package com.evnofen.aimusic.proto.castModelPresetManager.bean

import annotation.Keep

@Keep
class BassInfo: BaseInfo(){
    var bass: Boolean = false
}
