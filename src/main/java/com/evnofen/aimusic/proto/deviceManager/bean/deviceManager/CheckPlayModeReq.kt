/*
 * Defines the request asking the device to check its play mode; it carries only its command code
 * and no payload fields, and fromByteArray and toByteArray both go through the byte-type methods.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import org.json.JSONObject

class CheckPlayModeReq : CommonProtoRsp() {
    override val TAG = "CheckPlayModeReq"
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.CheckPlayModeReqCmd.cmd

    override fun fromByteArray(byteArray: ByteArray) = fromByteArrayByteType(byteArray)

    override fun toByteArray(): ByteArray = toByteArrayByteType()

    /**
     * Reads nothing from the input, so any bytes received are accepted and leave no state on the
     * object.
     */
    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val length = byteArray.size
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "$e")
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            val jsonObject = JSONObject(jsonString)


        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    /**
     * The encoded request has no body bytes, so only the command from getCmd identifies it.
     */
    override fun toByteArrayByteType(): ByteArray = byteArrayOf()

    /**
     * Produces the text of an empty JSON object, {}; if an exception occurs it logs it and returns
     * an empty array.
     */
    override fun toByteArrayJsonType(): ByteArray {
        try {
            val jsonObject = JSONObject()


            val jsonString = jsonObject.toString()
            return jsonString.toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }
}
