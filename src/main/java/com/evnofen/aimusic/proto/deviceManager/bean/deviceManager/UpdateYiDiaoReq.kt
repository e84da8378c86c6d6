/*
 * Request packet that carries a single-byte value for the YiDiao command, decoded from byte 0 and
 * encoded back to one byte.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

open class UpdateYiDiaoReq : CommonProtoBase() {
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateYiDiaoReqCMD.cmd

    var value: Int = 0

    /**
     * There is no try/catch here; only the emptiness check guards the index, so an error from
     * ByteUtils reaches the caller.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty()) {
            value = ByteUtils.byteToInt(byteArray[0])
        }
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(value))
    }
}
