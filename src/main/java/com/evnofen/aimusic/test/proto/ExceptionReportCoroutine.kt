/*
 * Sends one fixed exception report, with the literal type and message strings, through
 * BleSendDataHelper as request type F1F8. run suspends, so it must be called from a coroutine.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.exceptionReport.ExceptionBean
import com.evnofen.aimusic.proto.exceptionReport.ExceptionReportReq

class ExceptionReportCoroutine {

    suspend fun run() {
        BleSendDataHelper.instance.dispatchByType(
            ExceptionReportReq().apply {
                exception = ExceptionBean().apply {
                    type = "type"
                    message = "message"
                }
            }, RequestType.F1F8
        )
    }

}
