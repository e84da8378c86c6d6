/*
 * Carries a DrumInfo as JSON text: fromByteArray parses received bytes into drumInfo, toByteArray
 * serializes it back, and getCmd tags the message.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.castModelPresetManager.bean.DrumInfo
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import logging.Logger

class UpdatePresetDrumpReq:CommonProtoBase() {
    val TAG = UpdatePresetDrumpReq::class.java.simpleName
    var drumInfo: DrumInfo?=null

    override fun fromByteArray(byteArray: ByteArray) {
        // If reading or parsing throws, the failure is logged and drumInfo keeps its previous
        // value.
        runCatching {
            val str = String(byteArray)
            drumInfo = Gson().fromJson(str,DrumInfo::class.java)
        }.onFailure { Logger.d(TAG,it) }

    }

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetDrumpReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Copied to a local so the null check smart-casts; a null drumInfo yields an empty
        // payload.
        val info = drumInfo
        if(info==null){
            return byteArrayOf()
        }
        val json = Gson().toJson(info)
        val byteArray = json.toByteArray()
        return byteArray
    }
}
