/*
 * Request for lyric dragging: the outgoing payload is the ChordDragBean in status, sent as UTF-8
 * JSON under ChordLyricDragReqCMD, while the device's reply lands as a raw string in data.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.chord.bean.ChordDragBean
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordLyricDragReq : CommonProtoBase() {
    val TAG: String = "ChordLyricDragReq"

    /**
     * Holds the device reply, not the outgoing payload; toByteArray never reads it.
     */
    var data: String? = null

    @Transient
    private  val  gson= Gson()

    //拖动
    var status: ChordDragBean ? = null

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordLyricDragReqCMD.cmd
    }



    override fun toByteArray(): ByteArray {
        val gsonStr=gson.toJson(status)
        return  gsonStr.toByteArray()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        //设备返回
        data=String(byteArray)
    }
}
