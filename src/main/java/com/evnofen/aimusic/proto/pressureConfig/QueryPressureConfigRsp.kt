/*
 * Holds a full pressure configuration of thirty integers: a version, seven groups of three finger
 * values, then drum, stop and six tone values. toByteArray and fromByteArray fix the layout at two
 * bytes per value in field order, 60 bytes in all. Each position helper serializes the current
 * fields, reads or patches one two-byte slot, and for updates parses the whole array back into the
 * fields. The class is open, and UpdatePressureConfigReq reuses this layout under its own command.
 */
package com.evnofen.aimusic.proto.pressureConfig

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.PressureConfigEnum
import logging.Logger

open class QueryPressureConfigRsp : CommonProtoRsp() {
    /**
     * Value index 0, bytes 0–1; the finger helpers step past it by adding one to their position.
     */
    var version = 0

    //1
    var i_a = 0
    var i_b = 0
    var i_c = 0

    //2
    var ii_a = 0
    var ii_b = 0
    var ii_c = 0

    //3
    var iii_a = 0
    var iii_b = 0
    var iii_c = 0

    //4
    var iv_a = 0
    var iv_b = 0
    var iv_c = 0

    //5
    var v_a = 0
    var v_b = 0
    var v_c = 0

    //6
    var vi_a = 0
    var vi_b = 0
    var vi_c = 0

    //7
    var vii_a = 0
    var vii_b = 0
    var vii_c = 0

    //single tone
    var drum = 0
    /**
     * Drum is value index 22 and stop is index 23 (bytes 44–47); the single-tone helpers begin at
     * index 24, so neither is reachable through them, only through finger positions 21 and 22.
     */
    var stop = 0
    var tone1 = 0
    var tone2 = 0
    var tone3 = 0
    var tone4 = 0
    var tone5 = 0
    var tone6 = 0

    // Each value takes two bytes; position 0 is the first value after version
    fun updateFingerByPosition(position: Int, value: Int) {
        // Slot index is position+1, so position 0 patches bytes 2–3 (i_a) and 20 patches bytes
        // 42–43 (vii_c); higher positions run into the single-tone fields, and 29 or more
        // overflows the 60-byte array, which is caught and logged with nothing changed.
        try {
            val bytes = this.toByteArray()
            val update = ByteUtils.intToBytes(value)
            bytes[(position+1)*2] = update[0]
            bytes[(position+1)*2+1] = update[1]
            // Parsing the patched bytes back is what updates the field, since toByteArray builds a
            // new array on every call.
            fromByteArray(bytes)
        } catch (e: Exception) {
            Logger.d(TAG, e)
        }
    }

    // Single tone values start at value index 24 (drum)
    fun updateSingleToneByPosition(position: Int, value: Int) {
        // Slot index is position+24, so position 0 writes bytes 48–49, which fromByteArray reads
        // into tone1, and position 5 reaches tone6; position 6 or more overflows and is caught and
        // logged.
        try {
            val bytes = this.toByteArray()
            val update = ByteUtils.intToBytes(value)
            bytes[(position+24)*2] = update[0]
            bytes[(position+24)*2+1] = update[1]
            fromByteArray(bytes)
        } catch (e: Exception) {
            Logger.d(TAG, e)
        }
    }


    /**
     * Reads the slot that updateFingerByPosition writes; an out-of-range position is logged and
     * yields 0, which cannot be told apart from a stored 0.
     */
    fun getFingerByPosition(position: Int): Int {
        try {
            val valueBytes = this.toByteArray().sliceArray(((position+1)*2)..((position+1)*2+1))
            return ByteUtils.bytesToInt(valueBytes)
        } catch (e: Exception) {
            Logger.d(TAG, e)
        }
        return 0
    }

    /**
     * Reads at index position+24, so position 0 returns tone1; out-of-range positions are logged
     * and return 0.
     */
    fun getSingleToneByPosition(position: Int): Int {
        try {
            val raw = this.toByteArray()
            val valueBytes = raw.sliceArray(((position+24)*2)..((position+24)*2+1))
            return ByteUtils.bytesToInt(valueBytes)
        } catch (e: Exception) {
            Logger.d(TAG, e)
        }
        return 0
    }


    override fun getCmd(): ByteArray {
        return PressureConfigEnum.QueryPressureConfigRspCMD.cmd
    }

    /**
     * Field order here is the wire order and must match the byte offsets in fromByteArray and the
     * +1 and +24 slot arithmetic in the helpers.
     */
    override fun toByteArray(): ByteArray {
        return byteArrayOf() +
                ByteUtils.shortToBytes(version) +
                ByteUtils.shortToBytes(i_a) +
                ByteUtils.shortToBytes(i_b) +
                ByteUtils.shortToBytes(i_c) +
                ByteUtils.shortToBytes(ii_a) +
                ByteUtils.shortToBytes(ii_b) +
                ByteUtils.shortToBytes(ii_c) +
                ByteUtils.shortToBytes(iii_a) +
                ByteUtils.shortToBytes(iii_b) +
                ByteUtils.shortToBytes(iii_c) +
                ByteUtils.shortToBytes(iv_a) +
                ByteUtils.shortToBytes(iv_b) +
                ByteUtils.shortToBytes(iv_c) +
                ByteUtils.shortToBytes(v_a) +
                ByteUtils.shortToBytes(v_b) +
                ByteUtils.shortToBytes(v_c) +
                ByteUtils.shortToBytes(vi_a) +
                ByteUtils.shortToBytes(vi_b) +
                ByteUtils.shortToBytes(vi_c) +
                ByteUtils.shortToBytes(vii_a) +
                ByteUtils.shortToBytes(vii_b) +
                ByteUtils.shortToBytes(vii_c) +
                ByteUtils.shortToBytes(drum) +
                ByteUtils.shortToBytes(stop) +
                ByteUtils.shortToBytes(tone1) +
                ByteUtils.shortToBytes(tone2) +
                ByteUtils.shortToBytes(tone3) +
                ByteUtils.shortToBytes(tone4) +
                ByteUtils.shortToBytes(tone5) +
                ByteUtils.shortToBytes(tone6)
    }

    override fun fromByteArray(byteArray: ByteArray) {
        // Fields are assigned one at a time, so a short array updates only the leading fields
        // whose bytes are present; for example, 10 bytes sets version through ii_a and leaves the
        // rest unchanged. Bytes past index 59 are ignored.
        try {
            version = ByteUtils.bytesToInt(byteArrayOf(byteArray[0], byteArray[1]))
            i_a = ByteUtils.bytesToInt(byteArrayOf(byteArray[2], byteArray[3]))
            i_b = ByteUtils.bytesToInt(byteArrayOf(byteArray[4], byteArray[5]))
            i_c = ByteUtils.bytesToInt(byteArrayOf(byteArray[6], byteArray[7]))
            ii_a = ByteUtils.bytesToInt(byteArrayOf(byteArray[8], byteArray[9]))
            ii_b = ByteUtils.bytesToInt(byteArrayOf(byteArray[10], byteArray[11]))
            ii_c = ByteUtils.bytesToInt(byteArrayOf(byteArray[12], byteArray[13]))
            iii_a = ByteUtils.bytesToInt(byteArrayOf(byteArray[14], byteArray[15]))
            iii_b = ByteUtils.bytesToInt(byteArrayOf(byteArray[16], byteArray[17]))
            iii_c = ByteUtils.bytesToInt(byteArrayOf(byteArray[18], byteArray[19]))
            iv_a = ByteUtils.bytesToInt(byteArrayOf(byteArray[20], byteArray[21]))
            iv_b = ByteUtils.bytesToInt(byteArrayOf(byteArray[22], byteArray[23]))
            iv_c = ByteUtils.bytesToInt(byteArrayOf(byteArray[24], byteArray[25]))
            v_a = ByteUtils.bytesToInt(byteArrayOf(byteArray[26], byteArray[27]))
            v_b = ByteUtils.bytesToInt(byteArrayOf(byteArray[28], byteArray[29]))
            v_c = ByteUtils.bytesToInt(byteArrayOf(byteArray[30], byteArray[31]))
            vi_a = ByteUtils.bytesToInt(byteArrayOf(byteArray[32], byteArray[33]))
            vi_b = ByteUtils.bytesToInt(byteArrayOf(byteArray[34], byteArray[35]))
            vi_c = ByteUtils.bytesToInt(byteArrayOf(byteArray[36], byteArray[37]))
            vii_a = ByteUtils.bytesToInt(byteArrayOf(byteArray[38], byteArray[39]))
            vii_b = ByteUtils.bytesToInt(byteArrayOf(byteArray[40], byteArray[41]))
            vii_c = ByteUtils.bytesToInt(byteArrayOf(byteArray[42], byteArray[43]))
            drum = ByteUtils.bytesToInt(byteArrayOf(byteArray[44], byteArray[45]))
            stop = ByteUtils.bytesToInt(byteArrayOf(byteArray[46], byteArray[47]))
            tone1 = ByteUtils.bytesToInt(byteArrayOf(byteArray[48], byteArray[49]))
            tone2 = ByteUtils.bytesToInt(byteArrayOf(byteArray[50], byteArray[51]))
            tone3 = ByteUtils.bytesToInt(byteArrayOf(byteArray[52], byteArray[53]))
            tone4 = ByteUtils.bytesToInt(byteArrayOf(byteArray[54], byteArray[55]))
            tone5 = ByteUtils.bytesToInt(byteArrayOf(byteArray[56], byteArray[57]))
            tone6 = ByteUtils.bytesToInt(byteArrayOf(byteArray[58], byteArray[59]))

        } catch (e: Exception) {
            TAG to e.toString()
        }
    }
}
