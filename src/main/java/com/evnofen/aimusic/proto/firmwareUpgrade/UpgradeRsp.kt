/*
 * Empty reply to an upgrade request: it only names its command, ignores incoming bytes and encodes
 * to an empty array.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum

/**
 * 升级请求的响应
 */
class UpgradeRsp : CommonProtoBase() {

    override fun getCmd(): ByteArray {
        return FirmwareUpgradeEnum.UpgradeRspCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {

    }

    override fun toByteArray():ByteArray {
        return byteArrayOf()
    }

}
