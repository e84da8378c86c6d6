/*
 * Defines the app info query request, which has no payload: it encodes to nothing and ignores
 * input.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum

class QueryAppInfoReq : CommonProtoBase()
{
    override fun fromByteArray(byteArray: ByteArray) {

    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray {
        return AppInfoManagerEnum.QueryAppInfoReqCMD.cmd
    }
}
