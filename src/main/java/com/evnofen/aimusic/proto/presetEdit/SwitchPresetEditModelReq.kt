/*
 * Sends a single status value rather than JSON, converted to and from bytes through ByteUtils.
 */
package com.evnofen.aimusic.proto.presetEdit

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.PresetEditEnum

class SwitchPresetEditModelReq : CommonProtoBase() {
    var status = 0
    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty()) {
            // Only the first byte is read and any extra bytes are ignored. Empty input keeps
            // status, which defaults to 0.
            status = ByteUtils.byteToInt(byteArray[0])
        }
    }

    override fun toByteArray(): ByteArray {
        val bytes = byteArrayOf()
        // The body is whatever ByteUtils.intToByte yields for status, appended to an empty array.
        return bytes + ByteUtils.intToByte(status)
    }

    override fun getCmd(): ByteArray {
        return PresetEditEnum.SwitchPresetEditModelReqCMD.cmd
    }
}
