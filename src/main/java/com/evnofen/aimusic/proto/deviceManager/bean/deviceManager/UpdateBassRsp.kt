/*
 * Response for the bass update request, adding only its command code to CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class UpdateBassRsp : CommonProtoRsp() {
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateBassRspCMD.cmd
}
