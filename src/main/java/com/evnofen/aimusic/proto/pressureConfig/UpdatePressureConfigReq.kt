/*
 * Sends a full pressure configuration, reusing QueryPressureConfigRsp's 60-byte layout and helpers
 * under its own command.
 */
package com.evnofen.aimusic.proto.pressureConfig

import com.evnofen.aimusic.proto.cmd.PressureConfigEnum

class UpdatePressureConfigReq : QueryPressureConfigRsp() {
    override fun getCmd(): ByteArray {
        return PressureConfigEnum.UpdatePressureConfigReqCMD.cmd
    }
}
