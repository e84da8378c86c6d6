/*
 * Response to the V2 chord music sync request. Its body is always empty, so the size helper
 * reports zero kilobytes.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordMusicSyncRsp :  CommonProtoRsp() {

    /**
     * 计算 Rsp 的总大小（kb），精确到小数点后两位
     */
    fun calculateTotalSizeInBytes(): String {
        return "%.2f".format(toByteArray().size / 1024.0) + "kb"
    }


    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordMusicInfoSyncRspCMDV2.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }
}
