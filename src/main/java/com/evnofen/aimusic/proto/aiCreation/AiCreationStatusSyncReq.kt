/*
 * Request carrying one status value for AI creation status sync, encoded as a single byte.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class AiCreationStatusSyncReq : CommonProtoBase() {
    var status: Int = 0
    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(status))
    }

    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty())
            // An empty body keeps the previous status; bytes after the first are ignored.
            status = ByteUtils.byteToInt(byteArray[0])
    }

    override fun getCmd(): ByteArray {
        return AiCreationEnum.AiCreationStatusSyncReqCMD.cmd
    }
}
