/*
 * A request that sends only its command code: the payload it writes is always empty, and any bytes
 * passed in for parsing are ignored.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 备注：传参为空
 */
class ResetDeviceConfigReq : CommonProtoBase() {
    override fun getCmd(): ByteArray {
        return  DeviceConfigCmdEnum.ResetDeviceConfigReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun fromByteArray(byteArray: ByteArray) {
    }
}
