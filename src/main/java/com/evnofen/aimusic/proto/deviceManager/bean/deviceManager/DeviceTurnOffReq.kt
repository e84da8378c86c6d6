/*
 * Encodes and decodes the request to turn the device off, whose only field is type.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import logging.Logger

class DeviceTurnOffReq : CommonProtoBase() {
    @Transient val TAG = DeviceTurnOffReq::class.java.simpleName
    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.DeviceTurnOffReqCMD.cmd
    }

    var type: Int = 0

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                // Only the first byte is read, so extra bytes are ignored, and an empty array
                // keeps type at 0.
                this.type = ByteUtils.byteToInt(byteArray[0])
            }
        } catch (e: Exception) {
            Logger.d(TAG, "$e")
        }
    }

    override fun toByteArray(): ByteArray {
        // The body is simply ByteUtils.intToByteArray(type) appended to an empty array.
        return byteArrayOf() + ByteUtils.intToByteArray(this.type)
    }
}
