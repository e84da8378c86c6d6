/*
 * Asks for the whole pressure configuration; the request has no payload, so toByteArray returns an
 * empty array and fromByteArray ignores its input.
 */
package com.evnofen.aimusic.proto.pressureConfig

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PressureConfigEnum

class QueryPressureConfigReq : CommonProtoBase() {
    override fun getCmd(): ByteArray {
        return PressureConfigEnum.QueryPressureConfigReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun fromByteArray(byteArray: ByteArray) {
    }
}
