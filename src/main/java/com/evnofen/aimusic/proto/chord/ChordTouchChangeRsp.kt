/*
 * Response for the chord touch-change command. It sends an empty body and logs the size and text
 * of received data. The shown methods never use dataPath.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordTouchChangeRsp : CommonProtoBase() {

    /**
     * Log lines from this response appear under the request's tag text.
     */
    val TAG = "ChordTouchChangeReq"

    var dataPath: String? = null


    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray suze:" + byteArray.size)
        AppLogger.logWarn(TAG, "fromByteArray:" + String(byteArray))
    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordTouchChangeRspCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }
}
