/*
 * Empty response to a chord click. It carries no fields, so fromByteArray and toByteArray both
 * take the byte path, which reads nothing and writes an empty array. The JSON pair only checks
 * that the input parses, logs when it does not, and writes "{}". getCmd supplies the response
 * command bytes.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

class ChordDataClickRsp : CommonProtoRsp() {
    override val TAG: String = "ChordDataClickRsp"

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val byteBuffer = byteArray.decodeToString()
            // The parsed object is discarded. The call's only effect is to throw, and so log, on
            // text that is not a JSON object.
            val json = JSONObject(byteBuffer)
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
        // Uses the byte form, so the payload sent is zero bytes long rather than "{}".
        return toByteArrayByteType()
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val json = JSONObject()
            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            ByteArray(0)
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray {
        return AiPlayEnum.ChordDataClickRspCmd.cmd
    }
}
