/*
 * Sends the id of the preset to reset as plain string bytes under the chord preset-reset command.
 * Received bytes are not kept in any field.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordPresetResetReq : CommonProtoBase() {

    var TAG = "ChordPresetResetReq"

    var itemId: String? = null

    override fun fromByteArray(byteArray: ByteArray) {
        val str = String(byteArray)
        val sb = StringBuilder()
        sb.append("fromByteArray:").append(str)
    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordPresetResetReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        // A null itemId and an empty one both give an empty payload; otherwise the id is UTF-8
        // encoded, so "12" becomes two bytes.
        return (itemId ?: "").let {
            if (it.isEmpty()) byteArrayOf() else it.toByteArray()
        }
    }
}
