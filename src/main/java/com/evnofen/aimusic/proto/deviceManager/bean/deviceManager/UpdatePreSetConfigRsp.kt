/*
 * Response for the preset-config update; besides the command code, it holds a result flag that
 * starts as true.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class UpdatePreSetConfigRsp : CommonProtoRsp() {

    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdatePreSetConfigRspCMD.cmd

    var result = true
}
