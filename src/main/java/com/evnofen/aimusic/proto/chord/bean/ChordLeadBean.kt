package com.evnofen.aimusic.proto.chord.bean

import helper.Crc32Helper

@Crc32Helper
class ChordLeadBean {
    var isOn: Int = 0
}
