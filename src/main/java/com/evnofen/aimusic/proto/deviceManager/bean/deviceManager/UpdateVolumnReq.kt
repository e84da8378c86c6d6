/*
 * Request packet that carries the volume as one byte: fromByteArray takes byte 0 into volumn and
 * toByteArray writes it back as a single byte.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import logging.Logger

class UpdateVolumnReq : CommonProtoBase() {
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateVolumnReqCMD.cmd
    @Transient
    val TAG = UpdateVolumnReq::class.java.simpleName

    var volumn: Int = 0

    /**
     * An empty payload leaves volumn at its current value (0 on a new object), and any error from
     * ByteUtils is logged instead of being thrown.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                volumn = ByteUtils.byteToInt(byteArray[0])
            }
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, e.toString())
        }
    }

    /**
     * The output length is fixed at one byte.
     */
    override fun toByteArray(): ByteArray {
        var resultArray = ByteArray(0)

        resultArray += ByteUtils.intToByte(volumn)

        return resultArray
    }

}
