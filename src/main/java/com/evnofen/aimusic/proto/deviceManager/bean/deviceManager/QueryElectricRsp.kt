/*
 * Battery reply holding power and isCharge as one unsigned byte each, at offsets 0 and 1, in the
 * order toByteArray writes them.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class QueryElectricRsp : CommonProtoRsp() {
    var power: Int = 0
    var isCharge: Int = 0

    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.QueryElectricRspCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        var buffer = byteArrayOf()
        buffer += ByteUtils.encodeByte(power)
        buffer += ByteUtils.encodeByte(isCharge)
        return buffer
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // A payload shorter than two bytes throws here and the exception is logged; power
            // keeps its new value if byte 0 was present.
            power = byteArray[0].toUByte().toInt()
            isCharge = byteArray[1].toUByte().toInt()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }

    }
}
