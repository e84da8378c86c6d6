/*
 * Delete acknowledgement that sends an empty body and, on receipt, only logs the body as text.
 */
package com.evnofen.aimusic.proto.musicScore.ble

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum

class MusicScoreDeleteRsp : CommonProtoRsp(){
    override fun getCmd(): ByteArray {
        return MusicScoreCmdEnum.MusicScoreDeletedRspCMD.cmd
    }
    override fun toByteArray(): ByteArray {
        return ByteArray(0)
    }

    /**
     * Nothing is parsed or stored from the payload.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG,"---收到数据：${String(byteArray)}")
    }
}
