/*
 * Inherits the device manager's YiDiao update request and overrides only getCmd, so it goes out
 * under the chord YiDiao request command.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq

class ChordUpdateYiDiaoReq() : UpdateYiDiaoReq() {

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordYiDiaoReqCMD.cmd
    }
}
