/*
 * Request packet that carries a midi value for the single-tone model, read from the first three
 * bytes and written out by ByteUtils.intToBytes.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

open class UpdateSingleToneModelToneReq : CommonProtoBase() {
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdateSingleToneModelToneReqCMD.cmd
    val TAG = "UpdatePick1StyleReq"
    var midi: Int = 0

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // sliceArray(0..2) takes indices 0, 1 and 2, so a payload shorter than three bytes
            // throws; the catch then leaves midi unchanged.
            midi = ByteUtils.bytesToInt(byteArray.sliceArray(0..2))
        } catch (e: Exception) {
            e.toString()
        }
    }

    override fun toByteArray(): ByteArray {
        return ByteUtils.intToBytes(midi)
    }
}
