/*
 * Sends a RestartBean as JSON under the chord restart command and stores any received bytes,
 * decoded as text, in result.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.chord.bean.RestartBean
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordRestartReq : CommonProtoBase() {

    val TAG = "ChordRestartReq"
    var data: RestartBean? = null

    var result: String? = null

    @Transient
    private val gson = Gson()


    override fun fromByteArray(byteArray: ByteArray) {
        result = String(byteArray)
    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordRestartReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // A null data serializes to the text null rather than to an empty array.
        return gson.toJson(data).toByteArray()
    }
}
