/*
 * Sends a list of integers as a one-byte count followed by three bytes per entry, and parses that
 * layout back into midiSize and midiList. UpdateDrumReq and UpdatePick2StyleReq inherit this exact
 * layout and override only the command code.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 请求
 *  byte midi_size	              1 				数量
    for (0..midi_size)
{
int midi									3B
}
 */
open class UpdatePick1StyleReq : CommonProtoBase() {
    val TAG = "UpdatePick1StyleReq"

    var midiSize = 0
    var midiList: List<Int> = ArrayList()

    override fun toByteArray(): ByteArray {
        var bytes = byteArrayOf()
        midiList.forEach {
            val intToThreeBytes = ByteUtils.intToThreeBytes(it)
            bytes += intToThreeBytes
        }
        // The count byte is taken from midiList.size, not midiSize, so midiSize changes only when
        // fromByteArray runs.
        return byteArrayOf(ByteUtils.intToByte(midiList.size)) + bytes
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            midiSize = ByteUtils.byteToInt(byteArray[0])
            val arr = ArrayList<Int>()

            // A count of 0 gives the empty range 0..-1, which produces an empty list.
            for (i in 0..(midiSize - 1)) {
                val start = i * 3 + 1
                // Entry i occupies bytes 3i+1 to 3i+3; for example, entry 1 sits at indices 4 to
                // 6. A payload shorter than the count requires throws at this slice.
                val bytes = byteArray.sliceArray(IntRange(start, start + 2))
                val midi = ByteUtils.threeBytesToInt(bytes)
                arr.add(midi)
            }
            // midiList is replaced only after all entries parse. On an exception it keeps its
            // previous value, although midiSize may already hold the new count.
            this.midiList = arr
        } catch (ex: Exception) {
            ex.toString()
        }
    }
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdatePick1StyleReqCMD.cmd
}
