/*
 * Inherits the device manager's drum update request and changes only the command, sending it as
 * the chord drum request.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq

class ChordUpdateDrumReq() : UpdateDrumReq() {
    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordDrumReqCMD.cmd
    }
}
