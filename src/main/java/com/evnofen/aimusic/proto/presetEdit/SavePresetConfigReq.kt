/*
 * Sends one edited preset as a PresetConfigInfo JSON body, coded with the same Gson pattern as
 * RenameReq.
 */
package com.evnofen.aimusic.proto.presetEdit

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PresetEditEnum

class SavePresetConfigReq : CommonProtoBase() {

    var presetConfig: PresetConfigInfo? = null

    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty()) {
            // Malformed JSON or an empty body keeps the previous presetConfig.
            runCatching {
                presetConfig = Gson().fromJson(byteArray.decodeToString(), PresetConfigInfo::class.java)
            }
        }
    }

    override fun toByteArray(): ByteArray {
        runCatching {
            presetConfig?.let {
                // This is a non-local return. A null presetConfig or a failed encoding yields an
                // empty body.
                return Gson().toJson(it).toByteArray()
            }
        }
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray {
        return PresetEditEnum.SavePresetConfigReqCMD.cmd
    }
}
