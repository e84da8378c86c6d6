package com.evnofen.aimusic.proto.chord.bean

import helper.Crc32Helper

/**
 *@描述      状态返回
 */

@Crc32Helper
class ChordStatus {
    var status: Int = 0
    var id: String? = null
    var seqId: Int? = null

    override fun toString(): String {
        return "ChordStatus(status=$status" + "$id)"
    }
}
