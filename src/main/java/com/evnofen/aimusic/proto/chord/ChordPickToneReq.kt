/*
 * Sends a ChordStickBean as the JSON body of the chord pick-tone request. fromByteArray does not
 * decode anything; it only logs the size and text of what arrives.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.chord.bean.ChordStickBean
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordPickToneReq : CommonProtoBase() {

    val TAG = "ChordPickToneReq"

    var touchData: ChordStickBean? = null

    @Transient
    private val gson = Gson()



    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray suze:" + byteArray.size)
        AppLogger.logWarn(TAG, "fromByteArray:" + String(byteArray))

    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordPickToneReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Gson writes a null touchData as the text null, so an unset bean still yields a four-byte
        // payload.
        return gson.toJson(touchData).toByteArray()
    }
}
