/*
 * Sends a full chord configuration: one model byte followed by up to 28 two-byte values. Encoding
 * trims the list to 28 entries. Decoding clears values, sets the model from byte 0 (0 gives
 * CHORD_21, anything else CHORD_7) and then reads byte pairs until the payload or the 28-entry
 * limit runs out.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.setting.ChordTypeEnum

/**
 * 1B model，后接最多 28 个 2B 的值
 */
class UpdateChordItemsReq : CommonProtoBase() {
    // 1B
    var chordModel: ChordTypeEnum = ChordTypeEnum.CHORD_21
    var values: MutableList<Int> = mutableListOf()

    override fun toByteArray(): ByteArray {
        // Lists longer than 28 are cut to their first 28 entries, so the payload is at most 1 + 28
        // × 2 = 57 bytes.
        val trueValues: List<Int> = if (values.size > 28) {
            values.subList(0, 28)
        } else {
            values
        }

        var result = byteArrayOf(chordModel.value)

        for (value in trueValues) {
            val valueToBytes =
                ByteUtils.intToTwoBytes(value)

            result += valueToBytes
        }
        return result
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // The list is cleared before the emptiness check, so an empty payload yields an empty list
        // while chordModel keeps its previous value.
        values.clear()
        if (byteArray.isEmpty()) return
        this.chordModel = if (ByteUtils.byteToInt(byteArray[0]) == 0) {
            ChordTypeEnum.CHORD_21
        } else {
            ChordTypeEnum.CHORD_7
        }

        var index = 1
        var count = 0
        // Pairs are read only while both bytes exist. For example, a 6-byte payload yields values
        // from indices 1-2 and 3-4, and the odd byte at index 5 is ignored.
        while (index + 1 < byteArray.size && count < 28) {
            values.add(
                ByteUtils.twoBytesToInt(
                    byteArrayOf(
                        byteArray[index],
                        byteArray[index + 1]
                    )
                )
            )
            index += 2;
            count++;
        }
    }

    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateChordCompleteConfigModelReqCMD.cmd
}
