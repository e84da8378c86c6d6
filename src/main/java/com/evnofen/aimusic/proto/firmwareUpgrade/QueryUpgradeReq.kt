/*
 * Builds the upgrade query request. It sends the command from FirmwareUpgradeEnum with an empty
 * payload, and ignores any bytes it receives.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum

class QueryUpgradeReq : CommonProtoBase() {

    override fun getCmd(): ByteArray = FirmwareUpgradeEnum.QueryUpgradeReqCMD.cmd

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun fromByteArray(byteArray: ByteArray) {
    }
}
