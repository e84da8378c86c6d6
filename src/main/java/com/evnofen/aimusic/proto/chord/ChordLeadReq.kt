/*
 * Request that sends a ChordLeadBean as UTF-8 JSON under ChordLeadReqCMD and stores whatever the
 * device returns, without parsing, as a string in result.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.chord.bean.ChordLeadBean
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordLeadReq : CommonProtoBase() {
    val TAG: String = "ChordLeadReq"

    var data: ChordLeadBean? = null

    @Transient
    private  val  gson= Gson()

    var result: String? = null

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordLeadReqCMD.cmd
    }


    override fun toByteArray(): ByteArray {
        // With data null, Gson yields the four-character text null rather than an empty payload.
        val gsonStr=gson.toJson(data)
        return  gsonStr.toByteArray()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        //设备返回
        result=String(byteArray)
    }

}
