/*
 * Response for the preset config update that supplies only its command bytes; everything else
 * comes from CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.PresetEditEnum

class UpdatePresetConfigRsp : CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return PresetEditEnum.UpdatePresetConfigRspCMD.cmd
    }
}
