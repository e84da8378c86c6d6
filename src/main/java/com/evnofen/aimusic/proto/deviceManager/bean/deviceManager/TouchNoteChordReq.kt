/*
 * Sends a list of integers as one byte per entry, in list order, and parses each received byte
 * back into an integer in a new list.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 每个值占单字节
 */
class TouchNoteChordReq : CommonProtoBase() {
    @Transient
    val TAG = TouchNoteChordReq::class.java.simpleName

    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.TouchNoteChordReqCMD.cmd

    var touchNoteChordList: List<Int> = ArrayList()

    override fun toByteArray(): ByteArray {
        var bytes = byteArrayOf()
        for (item in touchNoteChordList) {
            // Each entry goes through ByteUtils.intToByte, so the payload length equals the list
            // size; an empty list gives an empty payload.
            bytes += ByteUtils.intToByte(item)
        }
        return bytes
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            val size = byteArray.size
            // An empty payload returns early and leaves the previous list in place.
            if (size == 0) return
            // The range 0 to size-1 spans the whole input, so this is a full copy of the payload.
            val bytes = byteArray.sliceArray(IntRange(0, byteArray.size - 1))
            val arr = ArrayList<Int>()
            for (item in bytes) {
                arr.add(ByteUtils.byteToInt(item))
            }
            // The list is swapped in only after every byte is converted; if an exception occurs,
            // the old list stays and the error is logged.
            touchNoteChordList = arr
        } catch (ex: Exception) {
            AppLogger.logInfo(TAG, ex.toString())
        }
    }
}
