/*
 * Inherits the device manager's pick-2 style request and swaps in the chord pick-2 style request
 * command; all else is inherited.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq

class ChordUpdatePick2StyleReq() : UpdatePick2StyleReq() {
    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordPick2StyleReqCMD.cmd
    }
}
