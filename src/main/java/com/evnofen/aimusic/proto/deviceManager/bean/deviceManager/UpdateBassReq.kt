/*
 * Sends a single enable value as a one-byte payload; toByteArray writes it at index 0 and
 * fromByteArray reads it back from the same index.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 请求
 *
 * is_enable 单字节
 */
open class UpdateBassReq : CommonProtoBase() {
    var isEnable = 0
    val TAG = "UpdateBassReq"
    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(isEnable))
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // An empty payload throws here; the exception is caught, so the parse does not fail
            // and isEnable keeps its previous value.
            isEnable = ByteUtils.byteToInt(byteArray[0])
        } catch (e: Exception) {
            e.toString()
        }
    }
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateBassReqCMD.cmd

}
