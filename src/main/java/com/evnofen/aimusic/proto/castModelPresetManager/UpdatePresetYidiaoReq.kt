/*
 * Carries a TonalityInfo as JSON text; although it extends UpdateYiDiaoReq, it overrides the
 * command and both byte conversions, so its payload is tonalityInfo alone.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.castModelPresetManager.bean.TonalityInfo
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import logging.Logger

class UpdatePresetYidiaoReq:UpdateYiDiaoReq() {
    val TAG:String = UpdatePresetYidiaoReq::class.java.simpleName
    var tonalityInfo:TonalityInfo?=null
    override fun fromByteArray(byteArray: ByteArray) {
        // A decoding exception is logged under TAG and tonalityInfo stays as it was.
        runCatching {
            val str = String(byteArray)
            tonalityInfo = Gson().fromJson(str,TonalityInfo::class.java)
        }.onFailure { Logger.d(TAG,it) }
    }

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetYidiaoReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // A local copy allows the smart-cast; with tonalityInfo null, an empty byte array is sent.
        val info = tonalityInfo
        if(info==null){
            return byteArrayOf()
        }
        val json = Gson().toJson(info)
        val byteArray = json.toByteArray()
        return byteArray
    }
}
