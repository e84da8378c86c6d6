/*
 * Battery query request with an empty body, so only the command bytes identify it, and decoding
 * ignores any payload.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class QueryElectricReq : CommonProtoBase() {

    // Q1.查询电量
    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.QueryElectricReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun fromByteArray(byteArray: ByteArray) {

    }

}
