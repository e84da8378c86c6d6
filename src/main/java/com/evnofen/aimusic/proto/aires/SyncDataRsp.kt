/*
 * Defines the sync-data response for its command id. fromByteArray and toByteArray use the byte
 * encoding, whose encoder returns an empty array, so this response is sent with no body. Decoding
 * reads no fields, so an instance carries nothing beyond what CommonProtoRsp holds.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONObject

open class SyncDataRsp : CommonProtoRsp() {
    @Transient
    override val TAG = "SyncDataRsp"

    override fun getCmd() = AiResEnum.SyncDataRspCmd.cmd

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val len = byteArray.size
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        return byteArrayOf()
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = String(byteArray)
            JSONObject(jsonString)
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        var bytes = byteArrayOf()
        try {
            val jsonObject = JSONObject()
            // An empty JSONObject serializes to "{}", so this yields those two bytes.
            bytes = jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
        }
        return bytes
    }
}
