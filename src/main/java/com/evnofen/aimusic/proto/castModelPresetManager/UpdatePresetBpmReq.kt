/*
 * Carries a BpmInfo for the update-preset-bpm request. The whole body is that object serialized to
 * JSON by Gson, and a null bpmInfo is sent as an empty array.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BpmInfo
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import logging.Logger

class UpdatePresetBpmReq: CommonProtoBase() {
    val TAG = UpdatePresetBpmReq::class.java.simpleName

    var bpmInfo: BpmInfo? = null

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetBpmReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Read once into a local so the null check smart-casts and serialization uses the same
        // value.
        val bpmInfo = this.bpmInfo
        return if(null != bpmInfo) {
            Gson().toJson(bpmInfo).toByteArray()
        } else {
            byteArrayOf()
        }
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            val jsonString = String(byteArray, Charsets.UTF_8)

            // Gson yields null for empty input, so an empty body clears bpmInfo. Malformed JSON
            // throws and is logged, leaving the field unchanged.
            bpmInfo = Gson().fromJson(jsonString, BpmInfo::class.java)
        } catch (t: Throwable) {
            Logger.d(TAG, t)
        }
    }
}
