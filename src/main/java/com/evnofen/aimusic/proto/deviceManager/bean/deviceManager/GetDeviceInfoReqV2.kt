/*
 * Requests V2 device information with an empty payload, so getCmd's command code alone identifies
 * it.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * V2版本拉取设备信息指令
 */
class GetDeviceInfoReqV2 : CommonProtoBase() {
    val TAG: String = "GetDeviceInfoReqV2"

    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.GetDeviceInfoReqCMDV2.cmd
    }

    /**
     * The payload is not parsed, only decoded as UTF-8 text and written to the warning log.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray:${String(byteArray)}")
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }
}
