/*
 * Inherits the device manager's drum update response and changes only the command, answering with
 * the chord drum response.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumRsp

class ChordUpdateDrumRsp() : UpdateDrumRsp() {
    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordDrumRspCMD.cmd
    }
}
