/*
 * Requests the V1 device information with no payload: toByteArray yields an empty array and
 * fromByteArray ignores its input, so the command from getCmd alone carries the request.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * V1版本拉取设备信息指令
 **/
class GetDeviceInfoReq : CommonProtoBase() {

    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.GetDeviceInfoReqCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {

    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }
}
