/*
 * Encodes and decodes a preset request body: a fixed 20-byte header followed by two lever blocks.
 * The header holds seven two-byte values, then one byte each for bpm, tonality and bassSwitch,
 * then three bytes for singleToneModel. Each lever block is a one-byte count plus three bytes per
 * entry. toByteArray and fromByteArray walk this layout in the same order, so any field that is
 * added or resized must be changed in both.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class UpdateAiCreationPresetReq : CommonProtoBase() {
    @Transient
    val TAG = UpdateAiCreationPresetReq::class.java.simpleName

    /**
     * The seven values sit at byte offsets 0-1, 2-3, and so on up to 12-13, in order P1 to P7.
     */
    var key7P1: Int = 0
    var key7P2: Int = 0
    var key7P3: Int = 0
    var key7P4: Int = 0
    var key7P5: Int = 0
    var key7P6: Int = 0
    var key7P7: Int = 0//种子和弦7个（左

    /**
     * bpm, tonality and bassSwitch each take one byte and are decoded as unsigned, so only values
     * 0 to 255 can come back from a decode.
     */
    var bpm: Int = 0//bpm

    var tonality: Int = 0//调性

    var bassSwitch: Int = 0//低音开关

    var singleToneModel: Int = 0//固化音色

    var drivingLever1: MutableList<Int> = arrayListOf()//左摇杆

    var drivingLever2: MutableList<Int> = arrayListOf()//右摇杆

    /**
     * Builds one lever block: the count byte comes first, then each entry as three bytes. An empty
     * list produces just the count byte.
     */
    private fun getDrivingDrumToByteArray(infoList: List<Int>): ByteArray {
        var _return = byteArrayOf()
        _return += ByteUtils.intToByte(infoList.size)
        infoList.forEach {
            _return += ByteUtils.intToThreeBytes(it)
        }

        return _return
    }

    /**
     * Example: with both lever lists empty the body is 22 bytes, made of the header at 0..19 plus
     * a count at 20 and another at 21. If lever1 has two entries, they fill 21..26, the second
     * count moves to index 27, and the body grows to 29 bytes.
     */
    override fun fromByteArray(body: ByteArray) {
        try {
            key7P1 = ByteUtils.twoBytesToInt(byteArrayOf(body[0], body[1]))
            key7P2 = ByteUtils.twoBytesToInt(byteArrayOf(body[2], body[3]))
            key7P3 = ByteUtils.twoBytesToInt(byteArrayOf(body[4], body[5]))
            key7P4 = ByteUtils.twoBytesToInt(byteArrayOf(body[6], body[7]))
            key7P5 = ByteUtils.twoBytesToInt(byteArrayOf(body[8], body[9]))
            key7P6 = ByteUtils.twoBytesToInt(byteArrayOf(body[10], body[11]))
            key7P7 = ByteUtils.twoBytesToInt(byteArrayOf(body[12], body[13]))

            bpm = body[14].toUByte().toInt()
            tonality = body[15].toUByte().toInt()
            bassSwitch = body[16].toUByte().toInt()
            // Bytes 17 to 19 are gathered explicitly into a three-byte array for singleToneModel.
            singleToneModel = ByteUtils.threeBytesToInt(byteArrayOf().plus(body[17]).plus(body[18]).plus(body[19]))

            // The lever blocks start right after the fixed header, so this offset must equal the
            // header size written by toByteArray.
            var currentIndex = 20

            val drivingLever1Count = body[currentIndex].toUByte().toInt()
            currentIndex += 1//摇杆1数量
            // The list is reset before it is filled, so each decode replaces earlier contents.
            drivingLever1 = arrayListOf()
            if (drivingLever1Count > 0) {
                repeat(drivingLever1Count) { index ->
                    drivingLever1.add(
                        ByteUtils.threeBytesToInt(
                            body.sliceArray(
                                IntRange(
                                    currentIndex + 3 * index,
                                    currentIndex + 3 * (index + 1) - 1
                                )
                            )
                        )
                    )
                }
            }
            // Skips past lever1's entries. The list's size equals the count read above because the
            // list was cleared first.
            currentIndex += drivingLever1.size * 3//摇杆1节拍
            val drivingLever2Count = body[currentIndex].toUByte().toInt()
            currentIndex += 1//摇杆2数量
            drivingLever2 = arrayListOf()
            if (drivingLever2Count > 0) {
                repeat(drivingLever2Count) { index ->
                    drivingLever2.add(
                        ByteUtils.threeBytesToInt(
                            body.sliceArray(
                                IntRange(
                                    currentIndex + 3 * index,
                                    currentIndex + 3 * (index + 1) - 1
                                )
                            )
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    override fun getCmd(): ByteArray {
        return AiCreationEnum.UpdateAiCreationPresetReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        var _return = byteArrayOf()

        // The write order must mirror the offsets read in fromByteArray.
        _return += ByteUtils.intToTwoBytes(key7P1)
        _return += ByteUtils.intToTwoBytes(key7P2)
        _return += ByteUtils.intToTwoBytes(key7P3)
        _return += ByteUtils.intToTwoBytes(key7P4)
        _return += ByteUtils.intToTwoBytes(key7P5)
        _return += ByteUtils.intToTwoBytes(key7P6)
        _return += ByteUtils.intToTwoBytes(key7P7)

        _return += ByteUtils.intToByte(bpm)

        _return += ByteUtils.intToByte(tonality)

        _return += ByteUtils.intToByte(bassSwitch)

        _return += ByteUtils.intToThreeBytes(singleToneModel)

        _return += getDrivingDrumToByteArray(drivingLever1)
        _return += getDrivingDrumToByteArray(drivingLever2)

        return _return
    }
}
