/*
 * Response to the download-state check that carries no fields beyond what CommonProtoRsp holds.
 * toByteArray and fromByteArray use the byte form, which writes nothing and reads nothing.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONObject

open class CheckDownloadStateRsp: CommonProtoRsp() {
    @Transient
    override val TAG = "CheckDownloadStateRsp"

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun getCmd(): ByteArray {
        return AiResEnum.CheckDownloadStateRspCmd.cmd
    }

    override fun toByteArrayByteType(): ByteArray {
        // Always empty, because this response adds no payload in byte form.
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
            // An empty object, so the JSON form is always the two characters {}.
            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            byteArrayOf()
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            // Parsed only so that malformed JSON reaches the catch and is logged; no field is
            // read.
            val json = JSONObject(jsonString)

        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }
}
