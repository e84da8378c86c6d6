/*
 * Request for the stored score id list; it sends an empty body, and a received body is kept as raw
 * text in json without parsing.
 */
package com.evnofen.aimusic.proto.musicScore.ble

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum

class MusicScoreIdsReq : CommonProtoBase() {
    /**
     * Marked transient so Gson leaves it out when this object is serialized reflectively.
     */
    @Transient
    val TAG="MusicScoreIdsReq"
    override fun getCmd(): ByteArray {
        return MusicScoreCmdEnum.MusicScoreIDSInfoReqCMD.cmd
    }

    var json:String = ""
    fun calculateTotalSizeInBytes():String {
        return String.format("%.2f", toByteArray().size / 1024.0)+"kb"
    }
    override fun toByteArray(): ByteArray {
       return ByteArray(0)
    }

    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG,"fromByteArray suze:${byteArray.size}")
        json = String(byteArray)
    }

}
