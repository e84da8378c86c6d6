/*
 * Defines the device's reply to a turn-off request, which adds only its command code.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class DeviceTurnOffRsp : CommonProtoRsp() {
    override fun getCmd() = DeviceConfigCmdEnum.DeviceTurnOffRspCMD.cmd
}
