/*
 * Carries a NoteInfo as JSON text: fromByteArray parses received bytes into noteInfo, toByteArray
 * serializes it back, and getCmd tags the message with this command.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.castModelPresetManager.bean.NoteInfo
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import logging.Logger

class UpdatePresetSingleToneReq:CommonProtoBase() {
    val TAG:String = UpdatePresetSingleToneReq::class.java.simpleName
    var noteInfo:NoteInfo?=null
    override fun fromByteArray(byteArray: ByteArray) {
        // Any exception while decoding is logged under TAG and noteInfo keeps its earlier value.
        runCatching {
            val str = String(byteArray)
            noteInfo = Gson().fromJson(str,NoteInfo::class.java)
        }.onFailure { Logger.d(TAG,it) }
    }

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetSingleToneReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Read once into a local so the null check smart-casts; an unset noteInfo serializes to an
        // empty payload.
        val info = noteInfo
        if(info==null){
            return byteArrayOf()
        }
        val json = Gson().toJson(info)
        val byteArray = json.toByteArray()
        return byteArray
    }
}
