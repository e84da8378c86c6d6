/*
 * Defines the request for the device's complete information; it has no payload in either
 * direction.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

// 获取设备的完整信息
class GetDeviceCompleteInfoReq : CommonProtoBase() {
    override fun getCmd() = DeviceConfigCmdEnum.GetDeviceCompleteInfoReqCMD.cmd
    /**
     * Incoming bytes are ignored, and the encoded body is always empty.
     */
    override fun fromByteArray(byteArray: ByteArray) {}
    override fun toByteArray() = byteArrayOf()
}
