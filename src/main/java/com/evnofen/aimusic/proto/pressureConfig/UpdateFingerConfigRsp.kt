/*
 * Response for the finger configuration update; it only supplies its command and inherits the
 * rest.
 */
package com.evnofen.aimusic.proto.pressureConfig

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.PressureConfigEnum

class UpdateFingerConfigRsp: CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return PressureConfigEnum.UpdateFingerConfigRspCMD.cmd
    }
}
