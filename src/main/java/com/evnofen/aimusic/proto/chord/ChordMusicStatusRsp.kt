/*
 * Response for status sync that, after the base class handles the wrapper and only when isSuccess
 * is set, parses the UTF-8 body into a StatusRsp with Gson. toByteArray re-encodes that status as
 * JSON, or yields an empty array when there is none, and calculateTotalSizeInBytes reports that
 * size.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.debug.chord.StatusRsp
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordMusicStatusRsp : CommonProtoRsp() {


    var status : StatusRsp ?=null

    @Transient
    var gson = Gson()

    /**
     * Measures the re-serialized status rather than the received body; with no status the array is
     * empty and the result is 0.00kb.
     */
    fun calculateTotalSizeInBytes(): String {
        val size=toByteArray().size.toDouble()
        val  sizeString = String.format("%.2f", size / 1024)+"kb"
        return  sizeString
    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordStatusSyncRspCMD.cmd
    }


    override fun fromResponseWrap(responseWrap: ResponseWrap?) {
        super.fromResponseWrap(responseWrap)
        if (isSuccess) {
            val json  =  responseWrap?.body?.let { String(it) }
            // A null body leaves json null, and Gson returns null for null input, so status ends
            // up null instead of throwing.
            status =  gson.fromJson(json, StatusRsp::class.java)
        }
    }


    override fun toByteArray(): ByteArray {
        if (status!=null){
            var gsonStr = gson.toJson(status)
            return gsonStr.toByteArray()
        }else{
            return byteArrayOf()
        }
    }

}
