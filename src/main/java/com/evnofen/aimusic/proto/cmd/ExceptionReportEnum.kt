/*
 * Pairs the exception-report request and response classes with the codes 09 01 00 00 and 09 01 00
 * 01, which differ only in the last byte.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.exceptionReport.ExceptionReportReq
import com.evnofen.aimusic.proto.exceptionReport.ExceptionReportRsp

/**
 * 异常上报通讯Cmd
 */
enum class ExceptionReportEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {

    ExceptionReportReqCMD(cmd = byteArrayOf(0x09, 0x01, 0x00, 0x00), desc = "", clazz = ExceptionReportReq::class.java),
    ExceptionReportRspCMD(cmd = byteArrayOf(0x09, 0x01, 0x00, 0x01), desc = "", clazz = ExceptionReportRsp::class.java),
}
