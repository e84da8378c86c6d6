/*
 * Carries one optional integer, type, for the AI-play state check request, and turns it into and
 * out of a JSON object such as {"type":1}. fromByteArray and toByteArray both go through the JSON
 * form. The byte form reads nothing and writes an empty array. getCmd supplies the request's
 * command bytes from AiPlayEnum.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

open class CheckAiPlayStateReq : CommonProtoBase() {
    var type: Int? = null
    @Transient
    open val TAG: String = "CheckAiPlayStateReq"

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val byteBuffer = byteArray.decodeToString()
            val json = JSONObject(byteBuffer)
            // optInt gives 0 when the key is missing or not a number, so an absent type reads as 0
            // rather than null. Text that is not a JSON object throws in the constructor above and
            // leaves type as it was.
            this.type = json.optInt("type")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                // no byte-type fields to read
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val json = JSONObject()
            // A null type leaves the key out, so the output is "{}".
            this.type?.let { json.put("type", it) }
            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            // On any failure the caller gets a zero-length payload instead of an exception.
            ByteArray(0)
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray {
        return AiPlayEnum.CheckAiPlayStateReqCmd.cmd
    }
}
