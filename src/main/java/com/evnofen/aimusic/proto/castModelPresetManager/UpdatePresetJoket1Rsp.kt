/*
 * Response for the first joystick update that supplies only its command bytes and inherits the
 * rest from CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum

class UpdatePresetJoket1Rsp:CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.UpdatePresetJoket1RspCMD.cmd
    }
}
