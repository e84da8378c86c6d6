/*
 * Request packet that carries the screen brightness level as one byte, decoded from and encoded to
 * that byte by the two conversion methods.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import logging.Logger

class UpdateScreenBrightLevelReq : CommonProtoBase() {
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateScreenBrightLevelReqCMD.cmd

    @Transient
    val TAG = UpdateScreenBrightLevelReq::class.java.simpleName

    var screenBrightLevel: Int = 0

    /**
     * Only byte 0 is used; an empty array keeps the previous level (0 on a new object), and an
     * exception from ByteUtils is logged and swallowed.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                screenBrightLevel = ByteUtils.byteToInt(byteArray[0])
            }
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, e.toString())
        }
    }

    /**
     * The level goes through ByteUtils.intToByte, so exactly one byte is produced whatever the Int
     * holds.
     */
    override fun toByteArray(): ByteArray {
        var resultArray = ByteArray(0)
        resultArray += ByteUtils.intToByte(screenBrightLevel)
        return resultArray
    }
}
