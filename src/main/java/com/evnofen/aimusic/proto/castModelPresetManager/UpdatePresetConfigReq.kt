/*
 * Carries a PresetConfigInfo as JSON text: fromByteArray fills presetConfig from received bytes,
 * toByteArray turns it back into bytes, and getCmd tags the message.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PresetEditEnum
import com.evnofen.aimusic.proto.presetEdit.PresetConfigInfo

class UpdatePresetConfigReq:CommonProtoBase() {
    override fun getCmd(): ByteArray {
        return PresetEditEnum.UpdatePresetConfigReqCMD.cmd
    }
    var presetConfig:PresetConfigInfo?=null
    override fun fromByteArray(byteArray: ByteArray) {
        // Empty input is skipped and a parse failure is swallowed without logging, so presetConfig
        // keeps its previous value in both cases.
        if(byteArray.isNotEmpty()){
            runCatching {
                val str = String(byteArray)
                presetConfig = Gson().fromJson(str, PresetConfigInfo::class.java)
            }
        }
    }

    override fun toByteArray(): ByteArray {
        // The returns inside runCatching leave toByteArray directly, because runCatching is
        // inline; the final empty array is reached only if Gson throws.
        runCatching {
            val config = presetConfig
            if(config==null){
                return byteArrayOf()
            }
            val json = Gson().toJson(config)
            val byteArray = json.toByteArray()
            return byteArray
        }
        return byteArrayOf()
    }
}
