/*
 * Sends a disconnect request whose whole payload is the one-byte disconnectCode; incoming bytes
 * are not parsed.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum

class DisconnectReq : CommonProtoBase() {
    override fun fromByteArray(byteArray: ByteArray) {
    }

    override fun toByteArray(): ByteArray {
        // toByte keeps only the low 8 bits, so a code of 300 is sent as 44 and values 128 to 255
        // become negative bytes.
        return byteArrayOf(disconnectCode.toByte())
    }

    override fun getCmd(): ByteArray {
        return AppInfoManagerEnum.DisconnectReqCMD.cmd
    }

    // disconnect reason code, sent as a single byte
    var disconnectCode = 0;
}
