/*
 * Holds a device's preset configuration and converts it to and from a fixed byte layout. The
 * layout is two single bytes, then 28 two-byte values in four groups of seven, then three single
 * bytes and a three-byte note. After that come three lists, each written as a one-byte count
 * followed by three bytes per entry. toByteArray and fromByteArray walk the fields in the same
 * order, so a change to one must be mirrored in the other. Decoding errors are swallowed, so the
 * fields decoded before the failure keep their new values.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * Int fields start at zero and the three trailing lists start empty, so a decode that fails early
 * leaves the later fields at these defaults or at values from an earlier decode.
 */
open class GetPreSetConfigRsp : CommonProtoRsp() {
    // 修改预整键位
    var modifyIndex: Int = 0

    // 和弦模式
    var chordMode: Int = 0

    // 七和弦模式
    var chordSeven: MutableList<Int> = arrayListOf<Int>().apply {
        // Prefills seven zeros so the list has a fixed length of seven from construction.
        for (i in 0 until 7) {
            this.add(0)
        }
    }

    // 21和弦模式
    var chordTwentyOne: MutableList<Int> = arrayListOf<Int>().apply {
        // Same prefill with 21 zeros.
        for (i in 0 until 21) {
            this.add(0)
        }
    }

    // 高X＋预整
    var highP1: Int = 0
    var highP2: Int = 0
    var highP3: Int = 0
    var highP4: Int = 0
    var highP5: Int = 0
    var highP6: Int = 0
    var highP7: Int = 0

    // 中X＋预整
    var middleP1: Int = 0
    var middleP2: Int = 0
    var middleP3: Int = 0
    var middleP4: Int = 0
    var middleP5: Int = 0
    var middleP6: Int = 0
    var middleP7: Int = 0

    // 低X＋预整
    var lowP1: Int = 0
    var lowP2: Int = 0
    var lowP3: Int = 0
    var lowP4: Int = 0
    var lowP5: Int = 0
    var lowP6: Int = 0
    var lowP7: Int = 0

    // 7键预整
    var key7P1: Int = 0
    var key7P2: Int = 0
    var key7P3: Int = 0
    var key7P4: Int = 0
    var key7P5: Int = 0
    var key7P6: Int = 0
    var key7P7: Int = 0

    // BPM
    var bpm: Int = 0

    // khoá
    var tonality: Int = 0

    // 句调
    var bassSwitch: Int = 0

    // note
    var note: Int = 0

    // joystickA
    var joystickA: MutableList<Int> = arrayListOf()

    // joystickB
    var joystickB: MutableList<Int> = arrayListOf()

    // Drum
    var drum: MutableList<Int> = arrayListOf()

    /**
     * Returns the command bytes from DeviceConfigCmdEnum that this message is tagged with.
     */
    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.GetPreSetConfigRspCMD.cmd
    }

    /**
     * Writes a one-byte count and then three bytes per entry, the shape fromByteArray reads back;
     * for example, two entries give 1 + 2 × 3 = 7 bytes.
     */
    private fun getDrivingDrumToByteArray(infoList: MutableList<Int>): ByteArray {
        var buffer = byteArrayOf()
        buffer += ByteUtils.encodeByte(infoList.size)
        infoList.forEach {
            buffer += ByteUtils.encodeThreeBytes(it)
        }
        return buffer
    }

    /**
     * Order and widths must match the offsets fromByteArray uses: bytes 0–1 are single bytes and
     * 2–57 hold the four groups of two-byte values.
     */
    override fun toByteArray(): ByteArray {
        var buffer = byteArrayOf()
        buffer += ByteUtils.encodeByte(modifyIndex)
        buffer += ByteUtils.encodeByte(chordMode)
        buffer += ByteUtils.encodeShort(highP1)
        buffer += ByteUtils.encodeShort(highP2)
        buffer += ByteUtils.encodeShort(highP3)
        buffer += ByteUtils.encodeShort(highP4)
        buffer += ByteUtils.encodeShort(highP5)
        buffer += ByteUtils.encodeShort(highP6)
        buffer += ByteUtils.encodeShort(highP7)
        buffer += ByteUtils.encodeShort(middleP1)
        buffer += ByteUtils.encodeShort(middleP2)
        buffer += ByteUtils.encodeShort(middleP3)
        buffer += ByteUtils.encodeShort(middleP4)
        buffer += ByteUtils.encodeShort(middleP5)
        buffer += ByteUtils.encodeShort(middleP6)
        buffer += ByteUtils.encodeShort(middleP7)

        // The low group fills bytes 30–43.
        buffer += ByteUtils.encodeShort(lowP1)
        buffer += ByteUtils.encodeShort(lowP2)
        buffer += ByteUtils.encodeShort(lowP3)
        buffer += ByteUtils.encodeShort(lowP4)
        buffer += ByteUtils.encodeShort(lowP5)
        buffer += ByteUtils.encodeShort(lowP6)
        buffer += ByteUtils.encodeShort(lowP7)

        // The seven-key group fills bytes 44–57, and bpm follows as a single byte at 58.
        buffer += ByteUtils.encodeShort(key7P1)
        buffer += ByteUtils.encodeShort(key7P2)
        buffer += ByteUtils.encodeShort(key7P3)
        buffer += ByteUtils.encodeShort(key7P4)
        buffer += ByteUtils.encodeShort(key7P5)
        buffer += ByteUtils.encodeShort(key7P6)
        buffer += ByteUtils.encodeShort(key7P7)
        buffer += ByteUtils.encodeByte(bpm)


        buffer += ByteUtils.encodeByte(tonality)
        buffer += ByteUtils.encodeByte(bassSwitch)

        // The note takes three bytes, 61–63, which places the first list's count byte at offset
        // 64.
        buffer += ByteUtils.encodeThreeBytes(note)

        // Lists go in the order joystickA, joystickB, drum, and each count prefix lets the decoder
        // find where the next list begins.
        buffer += getDrivingDrumToByteArray(joystickA)
        buffer += getDrivingDrumToByteArray(joystickB)

        buffer += getDrivingDrumToByteArray(drum)

        return buffer
    }

    /**
     * Reads fixed offsets up to byte 63, then walks the lists with a running index. Any read past
     * the end throws and is caught, which leaves a list partially filled if the failure happens
     * inside it.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // toUByte keeps bytes 128–255 positive, so 0xFF reads as 255 rather than -1.
            modifyIndex = byteArray[0].toUByte().toInt()
            chordMode = byteArray[1].toUByte().toInt()

            highP1 = ByteUtils.decodeShort(byteArrayOf(byteArray[2], byteArray[3]))
            highP2 = ByteUtils.decodeShort(byteArrayOf(byteArray[4], byteArray[5]))
            highP3 = ByteUtils.decodeShort(byteArrayOf(byteArray[6], byteArray[7]))
            highP4 = ByteUtils.decodeShort(byteArrayOf(byteArray[8], byteArray[9]))
            highP5 = ByteUtils.decodeShort(byteArrayOf(byteArray[10], byteArray[11]))
            highP6 = ByteUtils.decodeShort(byteArrayOf(byteArray[12], byteArray[13]))
            highP7 = ByteUtils.decodeShort(byteArrayOf(byteArray[14], byteArray[15]))

            middleP1 = ByteUtils.decodeShort(byteArrayOf(byteArray[16], byteArray[17]))
            middleP2 = ByteUtils.decodeShort(byteArrayOf(byteArray[18], byteArray[19]))
            middleP3 = ByteUtils.decodeShort(byteArrayOf(byteArray[20], byteArray[21]))
            middleP4 = ByteUtils.decodeShort(byteArrayOf(byteArray[22], byteArray[23]))
            middleP5 = ByteUtils.decodeShort(byteArrayOf(byteArray[24], byteArray[25]))
            middleP6 = ByteUtils.decodeShort(byteArrayOf(byteArray[26], byteArray[27]))
            middleP7 = ByteUtils.decodeShort(byteArrayOf(byteArray[28], byteArray[29]))
            lowP1 = ByteUtils.decodeShort(byteArrayOf(byteArray[30], byteArray[31]))
            lowP2 = ByteUtils.decodeShort(byteArrayOf(byteArray[32], byteArray[33]))
            lowP3 = ByteUtils.decodeShort(byteArrayOf(byteArray[34], byteArray[35]))
            lowP4 = ByteUtils.decodeShort(byteArrayOf(byteArray[36], byteArray[37]))
            lowP5 = ByteUtils.decodeShort(byteArrayOf(byteArray[38], byteArray[39]))
            lowP6 = ByteUtils.decodeShort(byteArrayOf(byteArray[40], byteArray[41]))
            lowP7 = ByteUtils.decodeShort(byteArrayOf(byteArray[42], byteArray[43]))
            key7P1 = ByteUtils.decodeShort(byteArrayOf(byteArray[44], byteArray[45]))
            key7P2 = ByteUtils.decodeShort(byteArrayOf(byteArray[46], byteArray[47]))
            key7P3 = ByteUtils.decodeShort(byteArrayOf(byteArray[48], byteArray[49]))
            key7P4 = ByteUtils.decodeShort(byteArrayOf(byteArray[50], byteArray[51]))
            key7P5 = ByteUtils.decodeShort(byteArrayOf(byteArray[52], byteArray[53]))
            key7P6 = ByteUtils.decodeShort(byteArrayOf(byteArray[54], byteArray[55]))
            key7P7 = ByteUtils.decodeShort(byteArrayOf(byteArray[56], byteArray[57]))
            bpm = byteArray[58].toUByte().toInt()
            tonality = byteArray[59].toUByte().toInt()
            bassSwitch = byteArray[60].toUByte().toInt()
            note = ByteUtils.decodeThreeBytes(byteArrayOf(byteArray[61], byteArray[62], byteArray[63]))
            // 64 is the first byte after the fixed header.
            var sIndex: Int = 64
            val joystickA_size = byteArray[sIndex].toUByte().toInt()
            // skip the count byte even when the list is empty
            sIndex++
            joystickA = arrayListOf()
            if (joystickA_size > 0) {
                for (i in 0 until joystickA_size) {
                    // Entry i spans three bytes from sIndex + 3i, with both ends of the range
                    // inclusive; with sIndex at 65, entry 1 spans 68–70.
                    val bytes = byteArray.sliceArray(IntRange(sIndex + i*3, sIndex+2 + i *3))
                    val value: Int = ByteUtils.decodeThreeBytes(bytes)
                    joystickA.add(value)
                }
            }
            // Reads joystickB's count before sIndex is advanced past joystickA's entries; with two
            // joystickA entries, 65 + 2 × 3 gives offset 71.
            val joystickB_size = byteArray[sIndex + joystickA.size*3].toUByte().toInt()
            sIndex+=joystickA.size*3
            sIndex++
            joystickB = arrayListOf()
            if (joystickB_size > 0) {
                for (i in 0 until joystickB_size) {
                    val bytes = byteArray.sliceArray(IntRange(sIndex + i *3, sIndex+2 + i *3))
                    val value: Int = ByteUtils.decodeThreeBytes(bytes)
                    joystickB.add(value)
                }
            }
            // This lands sIndex on drum's count byte; with one joystickB entry at 72–74, that is
            // offset 75.
            sIndex+=joystickB.size*3
            val Drum_size = byteArray[sIndex].toUByte().toInt()
            drum = arrayListOf()
            // Unlike the first two lists, the count byte is skipped only when drum is non-empty,
            // which changes nothing because drum is the last field.
            if (Drum_size > 0) {
                sIndex++
                for (i in 0 until Drum_size) {
                    val bytes = byteArray.sliceArray(IntRange(sIndex + i*3, sIndex+2 + i*3))
                    val value: Int = ByteUtils.decodeThreeBytes(bytes)
                    drum.add(value)
                }
            }
        } catch (e: Exception) {
            // malformed payloads are ignored
        }
    }


    /**
     * Includes every field, including both chord lists, in an order that differs from the wire
     * layout.
     */
    override fun toString(): String {
        return "GetPreSetConfigRsp(modifyIndex=$modifyIndex, chordMode=$chordMode, chordSeven=$chordSeven, chordTwentyOne=$chordTwentyOne, highP1=$highP1, highP2=$highP2, highP3=$highP3, highP4=$highP4, highP5=$highP5, highP6=$highP6, highP7=$highP7, middleP1=$middleP1, middleP2=$middleP2, middleP3=$middleP3, middleP4=$middleP4, middleP5=$middleP5, middleP6=$middleP6, middleP7=$middleP7, lowP1=$lowP1, lowP2=$lowP2, lowP3=$lowP3, lowP4=$lowP4, lowP5=$lowP5, lowP6=$lowP6, lowP7=$lowP7, key7P1=$key7P1, key7P2=$key7P2, key7P3=$key7P3, key7P4=$key7P4, key7P5=$key7P5, key7P6=$key7P6, key7P7=$key7P7, bassSwitch=$bassSwitch, tonality=$tonality, note=$note, joystickA=$joystickA, joystickB=$joystickB, drum=$drum, bpm=$bpm)"
    }
}
