/*
 * Carries a BassInfo for the update-preset-bass request. The whole body is that object serialized
 * to JSON by Gson, and a null bassInfo is sent as an empty array.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BassInfo
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import logging.Logger

class UpdatePresetBassReq: CommonProtoBase() {
    val TAG = UpdatePresetBassReq::class.java.simpleName

    var bassInfo: BassInfo? = null

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetBassReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Read once into a local so the null check smart-casts and serialization uses the same
        // value.
        val bassInfo = this.bassInfo
        return if(null != bassInfo) {
            Gson().toJson(bassInfo).toByteArray()
        } else {
            byteArrayOf()
        }
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            val jsonString = String(byteArray, Charsets.UTF_8)

            // Gson yields null for empty input, so an empty body clears bassInfo. Malformed JSON
            // throws and is logged, leaving the field unchanged.
            bassInfo = Gson().fromJson(jsonString, BassInfo::class.java)
        } catch (t: Throwable) {
            Logger.d(TAG, t)
        }
    }
}
