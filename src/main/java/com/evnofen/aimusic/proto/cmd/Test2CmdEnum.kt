/*
 * Pairs Test2Req and Test2Rsp with the codes FE 00 00 00 and FE 00 00 01. 0xFE needs toByte()
 * because it is above Byte's maximum of 127.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.test.Test2Req
import com.evnofen.aimusic.proto.test.Test2Rsp

enum class Test2CmdEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {

    TestReqCMD(cmd = byteArrayOf(0xFE.toByte(), 0x00, 0x00, 0x00), desc = "", clazz = Test2Req::class.java),
    TestRspCMD(cmd = byteArrayOf(0xFE.toByte(), 0x00, 0x00, 0x01), desc = "", clazz = Test2Rsp::class.java),
}
