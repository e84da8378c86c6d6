package com.evnofen.aimusic.proto.chord.bean

import helper.Crc32Helper

/**
 *@描述      弦乐的ChordDragBean
 */
@Crc32Helper
class ChordDragBean {
    var typeIndex: Int? = null
    var type: Int? = null
    var dataIndex: Int? = null
}
