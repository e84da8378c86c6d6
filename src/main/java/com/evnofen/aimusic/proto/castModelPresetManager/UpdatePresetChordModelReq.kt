/*
 * Carries a ChordModeInfo for the update-preset-chord-model request. The whole body is that object
 * serialized to JSON by Gson, and a null chordModeInfo is sent as an empty array.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.castModelPresetManager.bean.ChordModeInfo
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import logging.Logger

class UpdatePresetChordModelReq: CommonProtoBase() {
    val TAG = UpdatePresetChordModelReq::class.java.simpleName

    var chordModeInfo: ChordModeInfo? = null

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetChordModelReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Read once into a local so the null check smart-casts and serialization uses the same
        // value.
        val chordModeInfo = this.chordModeInfo
        return if (null != chordModeInfo) {
            Gson().toJson(chordModeInfo).toByteArray()
        } else {
            byteArrayOf()
        }
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            val jsonString = String(byteArray, Charsets.UTF_8)

            // Gson yields null for empty input, so an empty body clears chordModeInfo. Malformed
            // JSON throws and is logged, leaving the field unchanged.
            chordModeInfo = Gson().fromJson(jsonString, ChordModeInfo::class.java)
        } catch (t: Throwable) {
            Logger.d(TAG, t)
        }
    }
}
