/*
 * Empty-bodied response to the sync request that always reports the V2 command code, whatever code
 * the request chose.
 */
package com.evnofen.aimusic.proto.musicScore.ble

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum

class MusicScoreSyncRsp : CommonProtoRsp() {


    fun calculateTotalSizeInBytes(): String {

        var theSize = toByteArray().size
        val totalSizeInKB = theSize / 1024.0
        val totalSizeInKBFormatted = "%.2f".format(totalSizeInKB)
        // Because the body is empty, the size is always zero kilobytes.
        return totalSizeInKBFormatted + "kb"
    }

    override fun getCmd(): ByteArray {
        return MusicScoreCmdEnum.MusicScoreSyncRspCMDV2.cmd
    }

    fun isV2(): Boolean {
        return true
    }

    override fun toByteArray(): ByteArray {
        return ByteArray(0)
    }
}
