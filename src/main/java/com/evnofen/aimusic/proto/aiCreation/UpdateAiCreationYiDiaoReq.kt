/*
 * Carries a single one-byte value, yidiao, as the entire request body.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class UpdateAiCreationYiDiaoReq : CommonProtoBase() {

    var yidiao: Int = 0

    override fun fromByteArray(byteArray: ByteArray) {
        // An empty body leaves yidiao at its previous value, and any bytes after the first are
        // ignored.
        if (byteArray.isNotEmpty()) {
            yidiao = ByteUtils.byteToInt(byteArray[0])
        }
    }

    override fun getCmd(): ByteArray {
        return AiCreationEnum.UpdateAiCreationYiDiaoReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(yidiao))
    }
}
