/*
 * Binds the switch-mode reply to its command id and inherits parsing from CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.presetEdit

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.PresetEditEnum

class SwitchPresetEditModelRsp : CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return PresetEditEnum.SwitchPresetEditModelRspCMD.cmd
    }
}
