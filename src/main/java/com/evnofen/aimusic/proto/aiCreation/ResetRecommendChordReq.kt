/*
 * Reuses UpdateRecommendChordReq's fields and encoding, changing only the command id sent.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class ResetRecommendChordReq : UpdateRecommendChordReq() {

    override fun getCmd(): ByteArray {
        return AiCreationEnum.ResetRecommendChordReqCMD.cmd
    }
}
