package com.evnofen.aimusic.proto.castModelPresetManager.bean

import annotation.Keep

@Keep
class DrumInfo:BaseInfo() {
    /**
     * Starts as an empty mutable list, not null.
     */
    var drum: MutableList<Int> = mutableListOf()
}
