/*
 * Inherits the device manager's single-tone model tone request unchanged, overriding only getCmd
 * to return the chord single-tone model tone request command.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq

class ChordUpdateSingleToneModelToneReq() : UpdateSingleToneModelToneReq() {

    override fun getCmd(): ByteArray {
        return  ChordCmdEnum.ChordSingleToneModelToneReqCMD.cmd
    }
}
