/*
 * Exception-report response that only supplies its command bytes; all other behaviour comes from
 * CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.exceptionReport

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.ExceptionReportEnum

class ExceptionReportRsp : CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return ExceptionReportEnum.ExceptionReportRspCMD.cmd
    }
}
