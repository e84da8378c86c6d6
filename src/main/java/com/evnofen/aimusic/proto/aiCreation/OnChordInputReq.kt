/*
 * Chord input request laid out as position in byte 0, a two-byte chord value in bytes 1 and 2, and
 * bogangIndex in byte 3, the same order toByteArray writes. chordStr is never serialized; it is
 * derived from value through FingerChordHelper only when parsing.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum
import com.evnofen.aimusic.setting.FingerChordHelper

class OnChordInputReq : CommonProtoBase() {
    var position: Int = 0
    var value: Int = 0
    var chordStr: String = ""
    var bogangIndex: Int = 0

    override fun toByteArray(): ByteArray {
        var byteArray = byteArrayOf()
        byteArray += ByteUtils.intToByte(position)
        byteArray += ByteUtils.intToBytes(value)
        byteArray += ByteUtils.intToByte(bogangIndex)
        return byteArray
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // Arrays shorter than four bytes are skipped, leaving every field at its previous value.
        if (byteArray.size > 3) {
            position = ByteUtils.byteToInt(byteArray[0])
            value = ByteUtils.bytesToInt(byteArrayOf(byteArray[1], byteArray[2]))
            bogangIndex = ByteUtils.byteToInt(byteArray[3])
            chordStr = FingerChordHelper.indexToName(value)
        }
    }

    override fun getCmd(): ByteArray {
        return AiCreationEnum.OnChordInputReqCMD.cmd
    }
}
