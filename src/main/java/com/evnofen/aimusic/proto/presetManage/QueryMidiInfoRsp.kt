/*
 * Reply that carries a MidiInfoWrap as UTF-8 JSON. fromByteArray decodes it and toByteArray
 * encodes it, using the same Gson mapping as the request.
 */
package com.evnofen.aimusic.proto.presetManage

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.PresetManagerEnum

/**
 * 音频资源信息,回复
 */
class QueryMidiInfoRsp : CommonProtoRsp() {
    var midiInfoWrap: MidiInfoWrap? = null

    override fun getCmd(): ByteArray {
        return PresetManagerEnum.QueryMidiInfoRspCMD.cmd
    }

    // 解包
    override fun fromByteArray(byteArray: ByteArray) {

        try {
            val fromJsonString = byteArray.decodeToString()
            midiInfoWrap = Gson().fromJson(fromJsonString, MidiInfoWrap::class.java)
        } catch (e: Exception) {
            // On a parse failure, the wrapper is reset to null and the stack trace is printed.
            midiInfoWrap = null
            e.printStackTrace()
        }
    }

    // 封包
    override fun toByteArray(): ByteArray {
        midiInfoWrap?.let {
            return Gson().toJson(it).toByteArray()
        }
        // A null wrapper gives an empty body.
        return ByteArray(0)
    }
}
