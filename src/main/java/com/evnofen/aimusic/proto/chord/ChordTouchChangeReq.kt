/*
 * Sends the current touch values as a JSON integer array under the chord touch-change command.
 * Received bytes are logged, not parsed.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordTouchChangeReq : CommonProtoBase() {

    val TAG = "ChordTouchChangeReq"

    /**
     * Starts empty, so a request built without any touches serializes as [].
     */
    var touchArray= mutableListOf<Int>()

    @Transient
    private val gson = Gson()


    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray suze:" + byteArray.size)
        AppLogger.logWarn(TAG, "fromByteArray:" + String(byteArray))
    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordTouchChangeReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Gson writes the list compactly, so touches 1 and 3 become the bytes of [1,3].
        return gson.toJson(touchArray).toByteArray()
    }
}
