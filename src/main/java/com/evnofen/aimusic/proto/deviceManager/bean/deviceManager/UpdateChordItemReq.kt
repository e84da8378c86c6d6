/*
 * Updates one chord entry using a four-byte payload: byte 0 is the chord model, byte 1 is the
 * position, and bytes 2 and 3 hold the value.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.setting.ChordTypeEnum

/**
 * 1B	1B		2B
 * model	position		value
 */
open class UpdateChordItemReq : CommonProtoBase() {
    var chordModel = ChordTypeEnum.CHORD_21 // 读取时 0 为 CHORD_21，其余为 CHORD_7
    var position = 0
    var value = 0

    override fun toByteArray(): ByteArray {
        // The order here must match fromByteArray, which reads model, position and value at
        // indices 0, 1 and 2-3.
        return byteArrayOf(chordModel.value) +
            ByteUtils.intToByte(position) +
            ByteUtils.intToTwoBytes(value)
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // At least four bytes are needed; a shorter payload leaves all three fields unchanged, and
        // any bytes after index 3 are ignored.
        if (byteArray.size > 3) {
            chordModel = if (ByteUtils.byteToInt(byteArray[0]) == 0) {
                ChordTypeEnum.CHORD_21
            } else {
                ChordTypeEnum.CHORD_7
            }

            position = ByteUtils.byteToInt(byteArray[1])
            // Bytes 2 and 3 are passed in their received order to twoBytesToInt, the decoding
            // counterpart of the intToTwoBytes call used when writing.
            value = ByteUtils.twoBytesToInt(byteArrayOf(byteArray[2], byteArray[3]))
        }
    }

    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateChordItemReqCMD.cmd
}
