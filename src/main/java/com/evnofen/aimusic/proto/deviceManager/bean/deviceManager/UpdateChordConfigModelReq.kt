/*
 * Sends a chord configuration model as a single byte; it is written to index 0 and read back from
 * the same index.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 请求
 * model 单字节
 */
open class UpdateChordConfigModelReq : CommonProtoBase() {
    var model = 0

    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(model))
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // An empty payload is skipped, so model keeps its previous value instead of the read at
        // index 0 throwing.
        if (byteArray.isNotEmpty()) model = ByteUtils.byteToInt(byteArray[0])
    }
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateChordConfigModelReqCMD.cmd
}
