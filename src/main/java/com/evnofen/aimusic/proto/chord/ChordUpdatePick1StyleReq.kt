/*
 * Open for subclassing; inherits the device manager's pick-1 style request and swaps in the chord
 * pick-1 style request command.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq

open class ChordUpdatePick1StyleReq() : UpdatePick1StyleReq() {
    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordPick1StyleReqCMD.cmd
    }
}
