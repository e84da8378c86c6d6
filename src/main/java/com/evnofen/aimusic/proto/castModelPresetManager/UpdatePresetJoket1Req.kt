/*
 * Carries a JoystickInfo as JSON text: fromByteArray parses received bytes into joystickInfo,
 * toByteArray serializes it back, and getCmd supplies this message's command.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.castModelPresetManager.bean.JoystickInfo
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import logging.Logger

class UpdatePresetJoket1Req:CommonProtoBase() {
    val TAG:String = UpdatePresetJoket1Req::class.java.simpleName
    var joystickInfo:JoystickInfo?=null
    override fun fromByteArray(byteArray: ByteArray) {
        // When parsing throws, the error is logged under TAG and joystickInfo is left unchanged.
        runCatching {
            val str = String(byteArray)
            joystickInfo = Gson().fromJson(str,JoystickInfo::class.java)
        }.onFailure { Logger.d(TAG,it) }
    }

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetJoket1ReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // A local copy lets the null check smart-cast the var; with no joystickInfo set, the
        // payload is empty.
        val info = joystickInfo
        if(info==null){
            return byteArrayOf()
        }
        val json = Gson().toJson(info)
        val byteArray = json.toByteArray()
        return byteArray
    }
}
