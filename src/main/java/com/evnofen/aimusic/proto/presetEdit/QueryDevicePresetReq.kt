/*
 * Asks for the device's presets with no body at all, so the request is just the command id from
 * getCmd.
 */
package com.evnofen.aimusic.proto.presetEdit

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PresetEditEnum

class QueryDevicePresetReq : CommonProtoBase() {

    override fun fromByteArray(byteArray: ByteArray) {
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray {
        return PresetEditEnum.QueryDevicePresetReqCMD.cmd
    }
}
