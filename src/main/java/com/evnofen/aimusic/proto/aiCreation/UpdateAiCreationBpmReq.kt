/*
 * Tempo update request whose body is the bpm packed into a single byte by ByteUtils.intToByte.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class UpdateAiCreationBpmReq : CommonProtoBase() {
    var bpm: Int = 0

    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(bpm))
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // An empty body leaves bpm unchanged; bytes after the first are ignored.
        if (byteArray.isNotEmpty()) {
            bpm = ByteUtils.byteToInt(byteArray[0])
        }
    }

    override fun getCmd(): ByteArray {
        return AiCreationEnum.UpdateAiCreationBpmReqCMD.cmd
    }
}
