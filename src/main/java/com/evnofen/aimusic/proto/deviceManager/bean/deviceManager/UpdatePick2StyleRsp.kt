/*
 * Response packet for the UpdatePick2Style command; it adds nothing to CommonProtoRsp except
 * returning that command's code.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

open class UpdatePick2StyleRsp: CommonProtoRsp(){
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdatePick2StyleRspCMD.cmd
}
