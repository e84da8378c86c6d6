/*
 * Request for the Test2 request command that carries no payload: encoding yields an empty array
 * and any received bytes are ignored.
 */
package com.evnofen.aimusic.proto.test

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.Test2CmdEnum

open class Test2Req : CommonProtoBase() {
    override fun fromByteArray(byteArray: ByteArray) {

    }

    override fun getCmd(): ByteArray {
        return Test2CmdEnum.TestReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }
}
