/*
 * Empty acknowledgement of a seek. It has no fields, and fromByteArray and toByteArray take the
 * byte path, which reads nothing and writes zero bytes. The JSON methods only parse and then
 * discard the result, logging invalid input, and write "{}". getCmd supplies the response command
 * bytes.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

class ChordDataSeekRsp : CommonProtoRsp() {
    override val TAG: String = "ChordDataSeekRsp"

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val byteBuffer = byteArray.decodeToString()
            // The result is unused. Only a parse failure has an effect, through the log below.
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
        // Sends a zero-length payload, not the "{}" that the JSON method would produce.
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
        return AiPlayEnum.ChordDataSeekRspCmd.cmd
    }
}
