/*
 * Decodes the device's preset list from a UTF-8 JSON body and encodes it back to JSON the same
 * way.
 */
package com.evnofen.aimusic.proto.presetEdit

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.PresetEditEnum

class QueryDevicePresetRsp : CommonProtoRsp() {
    var presetConfig: PresetConfig? = null
    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty()) {
            // Malformed JSON is swallowed, and so is empty input, so presetConfig keeps its
            // previous value.
            runCatching {
                presetConfig = Gson().fromJson(byteArray.decodeToString(), PresetConfig::class.java)
            }
        }
    }

    override fun toByteArray(): ByteArray {
        runCatching {
            presetConfig?.let {
                // Because let and runCatching are inline, this return exits toByteArray. A null
                // config or a failed encoding falls through to an empty array.
                return Gson().toJson(it).toByteArray()
            }
        }
        return byteArrayOf()

    }

    override fun getCmd(): ByteArray {
        return PresetEditEnum.QueryDevicePresetRspCMD.cmd
    }
}
