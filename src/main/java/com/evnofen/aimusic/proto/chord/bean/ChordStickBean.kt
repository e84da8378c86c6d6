package com.evnofen.aimusic.proto.chord.bean

import helper.Crc32Helper

/**
 *@描述      弦乐的StickBean
 */
@Crc32Helper
class ChordStickBean {
    var index: Int? = null
    var move: Int? = null //上下移动距离
    var stick: Int? = null
}
