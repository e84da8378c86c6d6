/*
 * Status query request with an empty body; parsing reads nothing, so the command id alone
 * identifies it.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class QueryAiCreationStatusReq : CommonProtoBase() {
    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun fromByteArray(byteArray: ByteArray) {
    }

    override fun getCmd(): ByteArray {
        return AiCreationEnum.QueryAiCreationStatusReqCMD.cmd
    }
}
