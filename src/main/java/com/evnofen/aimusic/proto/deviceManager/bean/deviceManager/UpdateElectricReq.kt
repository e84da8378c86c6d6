/*
 * Sends two one-byte fields, power first and then isCharge, as a two-byte payload that parsing
 * reads back in the same order.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 *  byte power
 *  byte is_charge
 */
class UpdateElectricReq : CommonProtoBase() {
    val TAG = UpdateElectricReq::class.java.simpleName

    var power = 0
    var isCharge = 0

    override fun toByteArray(): ByteArray {
        var bytes = byteArrayOf()
        bytes += ByteUtils.intToByte(power)
        bytes += ByteUtils.intToByte(isCharge)
        return bytes
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // Each byte is read as unsigned, so 0xFF gives 255 rather than -1.
            power = byteArray[0].toUByte().toInt()
            // A one-byte payload throws here after power has already been set, so isCharge keeps
            // its old value and the error is logged.
            isCharge = byteArray[1].toUByte().toInt()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateElectricReqCMD.cmd
}
