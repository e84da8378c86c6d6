/*
 * Carries a three-byte body: one position byte and a two-byte chord value. Decoding also derives a
 * chord name from that value.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum
import com.evnofen.aimusic.setting.FingerChordHelper

open class UpdateRecommendChordReq : CommonProtoBase() {

    var position: Int = 0 // 左右
    var value: Int = 0 // 和弦int
    var chordStr: String = "" // 和弦名称

    override fun fromByteArray(byteArray: ByteArray) {
        // Bodies shorter than three bytes leave all three fields unchanged, and any extra bytes
        // are ignored.
        if (byteArray.size > 2) {
            position = ByteUtils.byteToInt(byteArray[0])
            value = ByteUtils.twoBytesToInt(byteArrayOf(byteArray[1], byteArray[2]))
            // chordStr is derived locally from value, and toByteArray does not write it.
            chordStr = FingerChordHelper.indexToName(value)
        }
    }

    override fun getCmd(): ByteArray {
        return AiCreationEnum.UpdateRecommendChordReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        var _return = byteArrayOf()
        _return += ByteUtils.intToByte(position)
        _return += ByteUtils.intToTwoBytes(value)
        return _return
    }
}
