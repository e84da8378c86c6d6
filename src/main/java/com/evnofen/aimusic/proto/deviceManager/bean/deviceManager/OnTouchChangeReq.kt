/*
 * Carries a touch mode and a list of positions, encoded as one byte for the mode followed by one
 * byte per position with no count, so decoding treats every byte after the first as a position.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class OnTouchChangeReq : CommonProtoBase() {
    @Transient
    val TAG = "OnTouchChangeReq"
    // Q2.设置触摸模式
    var model: Int = 0
    // position
    var positionList: MutableList<Int> = arrayListOf()

    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.OnTouchChangeReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        var buffer = byteArrayOf()
        buffer += ByteUtils.encodeByte(model)
        positionList.forEach {
            buffer += ByteUtils.encodeByte(it)
        }
        return buffer
    }

    /**
     * An empty payload leaves both fields unchanged, and a one-byte payload updates only model and
     * keeps the previous positionList.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty()) {
            model = ByteUtils.decodeByte(byteArray[0])
        }
        try {
            if (byteArray.size > 1) {
                val byteArrayPosition = arrayListOf<Int>()
                // Takes bytes 1 through the last byte inclusive; for a four-byte payload, that
                // gives three positions.
                var sortArray = byteArray.sliceArray(IntRange(1, byteArray.size-1))
                sortArray.forEach {
                    byteArrayPosition.add(ByteUtils.decodeByte(it))
                }
                positionList = byteArrayPosition
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }

    }
}
