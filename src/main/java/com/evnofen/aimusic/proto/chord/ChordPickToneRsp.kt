/*
 * Response for the chord pick-tone command. It sends an empty body and only logs the byte count
 * and text of received data. None of its methods read dataPath.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordPickToneRsp : CommonProtoBase() {

    val TAG = "ChordPickToneRsp"

    var dataPath: String? = null


    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray suze:" + byteArray.size)
        AppLogger.logWarn(TAG, "fromByteArray:" + String(byteArray))

    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordPickToneRspCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }
}
