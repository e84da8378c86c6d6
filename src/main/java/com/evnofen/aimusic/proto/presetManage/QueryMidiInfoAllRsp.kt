/*
 * Reply that carries a string-to-string map as UTF-8 JSON. fromByteArray parses the bytes into
 * midiConfig, toByteArray writes midiConfig back out with Gson, and getCmd supplies the reply's
 * command code.
 */
package com.evnofen.aimusic.proto.presetManage

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.PresetManagerEnum

/**
 * 查询可用的音频资源信息列表,回复
 */
class QueryMidiInfoAllRsp : CommonProtoRsp() {
    var midiConfig: Map<String, String>? = null

    override fun getCmd(): ByteArray {
        return PresetManagerEnum.QueryMidiInfoAllRspCMD.cmd
    }

    // 解包
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            val fromJsonString = byteArray.decodeToString()
            // The anonymous TypeToken subclass keeps the generic Map type, which a plain class
            // literal would lose to erasure.
            val token = object : TypeToken<Map<String?, String?>?>() {}
            // 使用 Gson 将 JSON 字符串解析为 Map 对象
            midiConfig = Gson().fromJson(fromJsonString, token.type)
        } catch (e: Exception) {
            // A decode or parse failure leaves midiConfig null, never partly filled.
            midiConfig = null
            e.printStackTrace()
        }
    }

    // 封包
    override fun toByteArray(): ByteArray {
        midiConfig?.let {
            return Gson().toJson(it).toByteArray()
        }
        // A null map encodes as an empty body.
        return ByteArray(0)
    }
}
