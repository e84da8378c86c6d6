/*
 * Sends a bpm value as a single byte; it is written to index 0 and read back from the same index.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 请求
 * bpm 单字节
 */
open class UpdateBpmReq : CommonProtoBase() {
    var bpm = 0

    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(bpm))
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // The emptiness check guards the read at index 0: an empty payload is skipped and bpm
        // keeps its previous value.
        if(byteArray.isNotEmpty()) bpm = ByteUtils.byteToInt(byteArray[0])
    }
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateBpmReqCMD.cmd
}
