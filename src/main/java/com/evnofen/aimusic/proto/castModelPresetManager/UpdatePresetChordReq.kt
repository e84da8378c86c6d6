/*
 * Carries a ChordInfo for the update-preset-chord request. The whole body is that object
 * serialized to JSON by Gson, and a null chordInfo is sent as an empty array.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.castModelPresetManager.bean.ChordInfo
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import logging.Logger

class UpdatePresetChordReq: CommonProtoBase() {
    val TAG = UpdatePresetChordReq::class.java.simpleName

    var chordInfo: ChordInfo? = null

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetChordReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Read once into a local so the null check smart-casts and serialization uses the same
        // value.
        val chordInfo = this.chordInfo
        return if (null != chordInfo) {
            Gson().toJson(chordInfo).toByteArray()
        } else {
            byteArrayOf()
        }
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            val jsonString = String(byteArray, Charsets.UTF_8)

            // Gson yields null for empty input, so an empty body clears chordInfo. Malformed JSON
            // throws and is logged, leaving the field unchanged.
            chordInfo = Gson().fromJson(jsonString, ChordInfo::class.java)
        } catch (t: Throwable) {
            Logger.d(TAG, t)
        }
    }
}
