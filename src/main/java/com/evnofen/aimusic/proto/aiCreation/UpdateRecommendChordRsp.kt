/*
 * Identifies the recommend-chord response by its command bytes and adds no fields of its own.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class UpdateRecommendChordRsp : CommonProtoRsp() {

    override fun getCmd(): ByteArray {
        return AiCreationEnum.UpdateRecommendChordRspCMD.cmd
    }
}
