/*
 * Request packet that carries one switch value for the pick sound setting as a single byte, read
 * by fromByteArray and written back by toByteArray.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import logging.Logger

class UpdatePickSoundSwitchReq : CommonProtoBase() {
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdatePickSoundSwitchReqCMD.cmd
    /**
     * Marked transient so that field-based serialisers leave the log tag out of the packet's data.
     */
    @Transient
    val TAG = UpdatePickSoundSwitchReq::class.java.simpleName

    var switch = 0

    /**
     * Only the first byte is read and any extra bytes are ignored; an empty payload leaves switch
     * at its current value, and a conversion error is logged rather than thrown.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                switch = ByteUtils.byteToInt(byteArray[0])
            }
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, e.toString())
        }
    }

    /**
     * The result is always exactly one byte.
     */
    override fun toByteArray(): ByteArray {
        var resultArray = ByteArray(0)

        resultArray += ByteUtils.intToByte(switch)

        return resultArray
    }

}
