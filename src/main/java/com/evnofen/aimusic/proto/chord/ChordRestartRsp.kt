/*
 * Response for the chord restart command; it adds only its command bytes and an empty body to the
 * CommonProtoRsp base.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordRestartRsp : CommonProtoRsp() {

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordRestartRspCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }
}
