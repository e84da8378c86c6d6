/*
 * Response for the drum update that overrides only getCmd; all other behaviour is inherited from
 * CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum

class UpdatePresetDrumpRsp:CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetDrumpRspCMD.cmd
    }
}
