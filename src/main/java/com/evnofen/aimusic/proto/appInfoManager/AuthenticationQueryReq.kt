/*
 * Defines a request with no payload: it always encodes to zero bytes and ignores any incoming
 * bytes, and only its command identifies it.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum

class AuthenticationQueryReq : CommonProtoBase() {
    override fun fromByteArray(byteArray: ByteArray) {
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray {
        return AppInfoManagerEnum.AuthenticationQueryReqCMD.cmd
    }

}
