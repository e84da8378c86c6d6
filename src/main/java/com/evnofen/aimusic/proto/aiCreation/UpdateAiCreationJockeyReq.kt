/*
 * Encodes and decodes a request body holding two lists of integers, one per lever. Each list is
 * packed as a one-byte count followed by three bytes per entry. toByteArray writes drivingLever1's
 * block and then drivingLever2's, and fromByteArray reads them back in that same order, so the two
 * methods must change together. getCmd supplies the command bytes that go with this body.
 */
package com.evnofen.aimusic.proto.aiCreation

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum

class UpdateAiCreationJockeyReq : CommonProtoBase() {
    @Transient
    val TAG = UpdateAiCreationJockeyReq::class.java.simpleName

    var drivingLever1: MutableList<Int> = arrayListOf()//左摇杆
    var drivingLever2: MutableList<Int> = arrayListOf()//右摇杆

    /**
     * Builds one lever block. An empty list still yields a single count byte. fromByteArray reads
     * the count as an unsigned byte, so a list longer than 255 entries cannot be described by it.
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
     * Example: lever1 = [a, b] and lever2 = [c] arrive as 11 bytes. The count 2 is at index 0, the
     * entries are at 1..3 and 4..6, the count 1 is at 7, and its entry is at 8..10.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            var currentIndex = 0

            val drivingLever1Count = byteArray[currentIndex].toUByte().toInt()
            currentIndex += 1//摇杆1数量
            // The list is reset before it is filled, so each decode replaces earlier contents
            // instead of appending to them.
            drivingLever1 = arrayListOf()
            if (drivingLever1Count > 0) {
                repeat(drivingLever1Count) { index ->
                    drivingLever1.add(
                        ByteUtils.threeBytesToInt(
                            byteArray.sliceArray(
                                IntRange(
                                    currentIndex + 3 * index,
                                    currentIndex + 3 * (index + 1) - 1
                                )
                            )
                        )
                    )
                }
            }
            // Skips past the entries just read. The list's size equals the count here because the
            // list was cleared above.
            currentIndex += drivingLever1.size * 3//摇杆1节拍
            val drivingLever2Count = byteArray[currentIndex].toUByte().toInt()
            currentIndex += 1//摇杆2数量
            drivingLever2 = arrayListOf()
            if (drivingLever2Count > 0) {
                repeat(drivingLever2Count) { index ->
                    drivingLever2.add(
                        ByteUtils.threeBytesToInt(
                            byteArray.sliceArray(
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
        return AiCreationEnum.UpdateAiCreationJockeyReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        var _return = byteArrayOf()

        _return += getDrivingDrumToByteArray(drivingLever1)
        _return += getDrivingDrumToByteArray(drivingLever2)


        return _return
    }
}
