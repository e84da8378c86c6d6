/*
 * Response for the chord bass-update command; only its command bytes differ from the
 * CommonProtoRsp base.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordUpdateBassRsp :  CommonProtoRsp() {

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordUpdateBassRspCMD.cmd
    }
}
