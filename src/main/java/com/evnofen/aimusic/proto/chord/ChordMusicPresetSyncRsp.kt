/*
 * Response for preset sync that encodes to an empty payload; on decode it first lets
 * CommonProtoRsp handle the wrapper, then, only if isSuccess is set, copies the body into data as
 * a UTF-8 string. Data stays null on failure or when the body is null.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordMusicPresetSyncRsp : CommonProtoRsp() {




    var data : String ?= null


    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordMusicPresetSyncRspCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }


    override fun fromResponseWrap(responseWrap: ResponseWrap?) {
        super.fromResponseWrap(responseWrap)
        if (isSuccess) {
            data = responseWrap?.body?.let { String(it) }
        }

    }
}
