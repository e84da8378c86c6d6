/*
 * Test message that decodes nothing and encodes a 5000-byte random payload under the test response
 * command.
 */
package com.evnofen.aimusic.proto.test

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.TestCmdEnum

class TestRsp : CommonProtoBase() {

    override fun fromByteArray(byteArray: ByteArray) {

    }

    override fun getCmd(): ByteArray {
        return TestCmdEnum.TestRspCMD.cmd
    }

    // 5000的数据准备
    override fun toByteArray(): ByteArray {
        // Each byte is drawn from 0..255 and then narrowed, so values above 127 wrap to negatives,
        // e.g. 200 becomes -56.
        val byteArray = ByteArray(5000) { (0..255).random().toByte() }
        return byteArray
    }
}
