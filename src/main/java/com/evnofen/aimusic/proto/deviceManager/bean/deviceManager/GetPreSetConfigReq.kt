/*
 * Carries a one-byte modifyIndex as the payload of the preset configuration request.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 拉取预设配置请求
 * */
class GetPreSetConfigReq : CommonProtoBase(){

    var modifyIndex  = 0

    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.GetPreSetConfigReqCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // Empty input leaves modifyIndex unchanged. The byte is read unsigned, so 0xFF gives 255
        // rather than -1.
        if(byteArray.isNotEmpty()){
            modifyIndex = byteArray[0].toUByte().toInt()
        }
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(modifyIndex))
    }
}
