/*
 * Response for lyric dragging that supplies its command bytes and always encodes to an empty
 * payload.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordLyricDragRsp : CommonProtoRsp() {


    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordLyricDragRspCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

}
