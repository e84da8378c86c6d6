/*
 * Declares the test commands. Their codes use 0xFF as the first byte and otherwise follow the same
 * scheme: last byte 0x00 for a request and 0x01 for its reply.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.test.TestCancelReq
import com.evnofen.aimusic.proto.test.TestCancelRsp
import com.evnofen.aimusic.test.TestReq
import com.evnofen.aimusic.proto.test.TestRsp

enum class TestCmdEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {
    /**
     * 0xff is an Int above the Byte range, so toByte() is needed, and the value is stored as -1.
     */
    TestReqCMD(cmd = byteArrayOf(0xff.toByte(), 0x0, 0x0, 0x0), desc = "", clazz = TestReq::class.java),
    TestRspCMD(cmd = byteArrayOf(0xff.toByte(), 0x0, 0x0, 0x1), desc = "", clazz = TestRsp::class.java),


    TestCancelReqCMD(cmd = byteArrayOf(0xFF.toByte(), 0x01, 0x00, 0x00), desc = "", clazz = TestCancelReq::class.java, minVersionSupport = 0),
    TestCancelRspCMD(cmd = byteArrayOf(0xFF.toByte(), 0x01, 0x00, 0x01), desc = "", clazz = TestCancelRsp::class.java)
}
