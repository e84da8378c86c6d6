/*
 * Response to a delete request with no fields beyond CommonProtoRsp. toByteArray and fromByteArray
 * use the byte form, which is empty in both directions.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONObject

open class DeleteResRsp : CommonProtoRsp() {
    @Transient
    override val TAG = "DeleteResRsp"

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun getCmd(): ByteArray {
        return AiResEnum.DeleteResRspCmd.cmd
    }

    override fun toByteArrayByteType(): ByteArray {
        // No payload, so the byte form is always an empty array.
        return byteArrayOf()
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            byteArray.size
            
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val json = JSONObject()
            // Always the empty object {}.
            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            byteArrayOf()
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            // Parsing only checks that the text is valid JSON; errors are logged and nothing is
            // stored.
            val json = JSONObject(jsonString)

        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }
}
