/*
 * Response that adds only its command id; all body handling comes from CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class UpdateAiCreationBpmRsp : CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return AiCreationEnum.UpdateAiCreationBpmRspCMD.cmd
    }
}
