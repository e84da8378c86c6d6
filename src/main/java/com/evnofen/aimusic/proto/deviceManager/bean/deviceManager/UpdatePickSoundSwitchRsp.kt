/*
 * Response packet for the UpdatePickSoundSwitch command; it adds nothing to CommonProtoRsp except
 * returning that command's code.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class UpdatePickSoundSwitchRsp: CommonProtoRsp(){
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdatePickSoundSwitchRspCMD.cmd
}
