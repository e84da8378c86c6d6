/*
 * Carries the device's reply to a cancel-upgrade request as a single status value, with both a
 * binary and a JSON encoding. The plain toByteArray and fromByteArray delegate to the binary
 * forms. The JSON forms are used only when called directly. Every conversion catches its own
 * exceptions and logs them, so a bad payload never throws to the caller.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum
import org.json.JSONObject

class CancelUpgradeRsp: CommonProtoBase() {

    @Transient
    val TAG = "UpdateUpgradeRsp"

    /**
     * Keeps its default of 0 until a payload is parsed, and is unchanged by an empty or unparsable
     * payload.
     */
    var status = 0

    override fun getCmd(): ByteArray = FirmwareUpgradeEnum.CancelUpgradeRspCMD.cmd

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    override fun toByteArrayByteType(): ByteArray {
        return ByteUtils.intToBytes(status)
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("status",status)
            return jsonObject.toString().toByteArray()
        } catch (e:Exception){
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
        }
        // An empty array is also what the caller gets when JSON building fails.
        return byteArrayOf()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()){
                // Only the first byte is passed to ByteUtils.bytesToInt, and any further bytes are
                // ignored.
                status = ByteUtils.bytesToInt(byteArray.sliceArray(0..0))
            }
        } catch (e:Exception){
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val str = String(byteArray)
            val jsonObject = JSONObject(str)
            // optInt yields 0 when the key is missing or not numeric, so a JSON body without
            // status resets the value to 0.
            status = jsonObject.optInt("status")
        } catch (e:Exception){
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

}
