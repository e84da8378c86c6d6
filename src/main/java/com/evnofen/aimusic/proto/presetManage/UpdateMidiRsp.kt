/*
 * Reply that defines only its command code and inherits all body handling from CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.presetManage

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.PresetManagerEnum

/**
 * 音频资源更新
 */
class UpdateMidiRsp : CommonProtoRsp() {

    override fun getCmd(): ByteArray {
        return PresetManagerEnum.UpdateMidiRspCMD.cmd
    }

}
