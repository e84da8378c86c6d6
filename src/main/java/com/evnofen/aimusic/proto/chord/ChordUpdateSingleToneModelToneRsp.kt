/*
 * Inherits the device manager's single-tone model tone response unchanged, overriding only getCmd
 * to return the chord single-tone model tone response command.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneRsp

class ChordUpdateSingleToneModelToneRsp() : UpdateSingleToneModelToneRsp() {

    override fun getCmd(): ByteArray {
        return  ChordCmdEnum.ChordSingleToneModelToneRspCMD.cmd
    }
}
