/*
 * Test request that encodes a fixed 30-byte payload under the cancel-request command and ignores
 * bytes it receives.
 */
package com.evnofen.aimusic.proto.test

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.TestCmdEnum

class Test30ByteReq : CommonProtoBase() {
    override fun fromByteArray(byteArray: ByteArray) {

    }

    override fun getCmd(): ByteArray {
        return TestCmdEnum.TestCancelReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // Element i holds i as a byte, so the payload is 0, 1, 2 … 29 in order.
        val byteArray = ByteArray(30) { i -> i.toByte() }
        return byteArray
    }
}
