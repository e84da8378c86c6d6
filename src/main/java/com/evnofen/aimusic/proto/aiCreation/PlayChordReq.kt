/*
 * Play chord request laid out as chordLevel in byte 0, a two-byte chord value in bytes 1 and 2,
 * and bogangIndex in byte 3. chordStr is not sent; it is derived from value only when parsing.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum
import com.evnofen.aimusic.setting.FingerChordHelper

class PlayChordReq : CommonProtoBase() {
    var chordLevel: Int = 0
    var value: Int = 0
    var chordStr: String = ""
    var bogangIndex: Int = 0

    override fun toByteArray(): ByteArray {
        var byteArray = byteArrayOf()
        byteArray += ByteUtils.intToByte(chordLevel)
        byteArray += ByteUtils.intToBytes(value)
        byteArray += ByteUtils.intToByte(bogangIndex)
        return byteArray
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // Arrays shorter than four bytes leave every field unchanged.
        if (byteArray.size > 3) {
            // Byte 0 is read unsigned, so 0xFF becomes 255 rather than -1.
            chordLevel = byteArray[0].toUByte().toInt()
            value = ByteUtils.bytesToInt(byteArrayOf(byteArray[1], byteArray[2]))
            bogangIndex = ByteUtils.byteToInt(byteArray[3])
            chordStr = FingerChordHelper.indexToName(value)
        }
    }

    override fun getCmd(): ByteArray {
        return AiCreationEnum.PlayChordReqCMD.cmd
    }
}
