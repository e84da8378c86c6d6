/*
 * Empty reply to the update status report: it only supplies its command, ignores incoming bytes
 * and always encodes to an empty array.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum

/**
 * 更新状态上报的响应
 */
class UpdateUpgradeRsp : CommonProtoBase() {

    override fun getCmd(): ByteArray {
        return FirmwareUpgradeEnum.UpdateUpgradeRspCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {

    }


    override fun toByteArray():ByteArray {
        return byteArrayOf()
    }

}
