/*
 * Inherits the device manager's pick-1 style response and swaps in the chord pick-1 style response
 * command; all else is inherited.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleRsp

class ChordUpdatePick1StyleRsp() : UpdatePick1StyleRsp() {
    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordPick1StyleRspCMD.cmd
    }
}
