/*
 * Handles exception-report frames. It looks up the little-endian header value in
 * BLEServiceRequestHandler.exceptionReportMap and parses the body as an ExceptionReportReq for the
 * one recognized command. Only that case yields true, and anything else, including a thrown error,
 * yields false.
 */
package com.evnofen.aimusic.ble.client.receive

import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.cmd.ExceptionReportEnum
import com.evnofen.aimusic.proto.exceptionReport.ExceptionReportReq

object ExceptionReportCommandHandler : CommandHandler {
    override suspend fun handleCommand(
        headerCmd: ByteArray, body: ByteArray,
        data: ByteArray, headerCmdIntLittleEndian: Int,
        bigCmd: Byte, isReq: Boolean, mSeqId: Int?
        , characteristicType: CharacteristicType?
    ): Boolean {
        try {
            // A header with no entry in exceptionReportMap leaves ret false, as a mapped enum
            // other than ExceptionReportReqCMD does.
            val cmd = BLEServiceRequestHandler.exceptionReportMap[headerCmdIntLittleEndian]
            var ret = false
            if (cmd != null) {
                ret = true
                when (cmd) {
                    ExceptionReportEnum.ExceptionReportReqCMD -> {
                        ExceptionReportReq().fromByteArray(body)
                    }
                    else -> ret = false
                }
            }
            return ret
        } catch (e: Throwable) {
            return false
        }
    }
}
