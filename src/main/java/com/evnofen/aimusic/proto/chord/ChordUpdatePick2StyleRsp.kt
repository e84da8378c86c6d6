/*
 * Inherits the device manager's pick-2 style response and swaps in the chord pick-2 style response
 * command; all else is inherited.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleRsp

class ChordUpdatePick2StyleRsp() : UpdatePick2StyleRsp() {

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordPick2StyleRspCMD.cmd
    }
}
