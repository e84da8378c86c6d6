/*
 * Response to the sort request: received bytes are only logged as text, and it sends an empty body
 * under MusicScoreSortsRspCMD.
 */
package com.evnofen.aimusic.proto.musicScore.ble

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum

class MusicScoreSortsRsp : CommonProtoRsp() {
    private val gson = Gson()
    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "---收到数据：" + String(byteArray))
    }

    override fun getCmd(): ByteArray {
        return MusicScoreCmdEnum.MusicScoreSortsRspCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return ByteArray(0)
    }
}
