/*
 * Inherits the device manager's BPM update request and changes only the command, sending it as the
 * chord BPM request.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmReq

class ChordUpdateBpmReq() : UpdateBpmReq() {

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordBpmReqCMD.cmd
    }
}
