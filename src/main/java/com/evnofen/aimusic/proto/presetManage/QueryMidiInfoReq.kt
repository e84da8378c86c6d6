/*
 * Request whose body is a MidiInfoWrap sent as UTF-8 JSON. fromByteArray fills midiInfoWrap
 * through Gson, and toByteArray serializes it back with the same mapping.
 */
package com.evnofen.aimusic.proto.presetManage

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PresetManagerEnum

/**
 * 音频资源信息
 */
class QueryMidiInfoReq : CommonProtoBase() {
    var midiInfoWrap: MidiInfoWrap? = null
    /**
     * Because TAG is transient, Gson leaves it out if this object is ever serialized.
     */
    @Transient
    val TAG = QueryMidiInfoReq::class.java.simpleName

    override fun getCmd(): ByteArray {
        return PresetManagerEnum.QueryMidiInfoReqCMD.cmd
    }

    // 解包
    override fun fromByteArray(byteArray: ByteArray) {

        try {
            val fromJsonString = byteArray.decodeToString()
            midiInfoWrap = Gson().fromJson(fromJsonString, MidiInfoWrap::class.java)
        } catch (e: Exception) {
            e.toString()
            // A malformed body clears midiInfoWrap instead of keeping an older value.
            midiInfoWrap = null
        }
    }

    // 封包
    override fun toByteArray(): ByteArray {
        midiInfoWrap?.let {
            return Gson().toJson(it).toByteArray()
        }
        // With no wrapper set, the body is empty.
        return ByteArray(0)
    }
}
