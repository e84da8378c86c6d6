package com.evnofen.aimusic.proto.chord.bean

import helper.Crc32Helper

/**
 *@描述      弦乐的ChordIndexUpdateBean
 */
@Crc32Helper
class ChordIndexUpdateBean {
    var index: Int? = 0
}
