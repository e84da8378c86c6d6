/*
 * Request that sends a ChordIndexUpdateBean as UTF-8 JSON under ChordIndexUpdateReqCMD and keeps
 * the device's reply as an undecoded string in result. Gson writes a null data as the JSON text
 * null, so the payload is never empty.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.chord.bean.ChordIndexUpdateBean
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordIndexUpdateReq : CommonProtoBase() {
    val TAG: String = "ChordIndexUpdateReq"

    var data: ChordIndexUpdateBean? = null

    @Transient
    private val gson = Gson()

    var result: String? = null

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordIndexUpdateReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        val gsonStr = gson.toJson(data)
        return gsonStr.toByteArray()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        result = String(byteArray)

    }

}
