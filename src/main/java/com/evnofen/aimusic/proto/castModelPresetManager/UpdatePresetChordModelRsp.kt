/*
 * Supplies only the reply command id for update-preset-chord-model; all other behaviour comes from
 * CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum

class UpdatePresetChordModelRsp: CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetChordModelRspCMD.cmd
    }
}
