/*
 * Inherits the device manager's BPM update response and changes only the command, answering with
 * the chord BPM response.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmRsp

class ChordUpdateBpmRsp() : UpdateBpmRsp() {
    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordBpmRspCMD.cmd
    }
}
