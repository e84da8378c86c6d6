/*
 * Touch-change response that adds no fields and only supplies its command bytes.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class OnTouchChangeRsp : CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.OnTouchChangeRspCMD.cmd
    }
}
