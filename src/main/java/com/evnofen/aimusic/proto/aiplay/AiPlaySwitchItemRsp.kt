/*
 * Models the reply to an item switch, carrying a nullable result code under
 * aiPlaySwitchItemRspCmd. toByteArray and fromByteArray exchange it as JSON, where a null result
 * produces {}. The byte form is the result as four bytes, 0 when null. Failures are logged rather
 * than thrown.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

open class AiPlaySwitchItemRsp : CommonProtoRsp() {

    @Transient
    override val TAG: String = "AiPlaySwitchItemRsp"

    var result: Int? = null

    override fun getCmd(): ByteArray {
        return AiPlayEnum.aiPlaySwitchItemRspCmd.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun toByteArrayByteType(): ByteArray {
        return byteArrayOf() +
                ByteUtils.intToBytes(result ?: 0)
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val length = byteArray.size
            if (length > 0) {
                // Only bytes 0..3 are read, so any extra bytes are ignored. Fewer than four bytes
                // make the slice throw, which the catch logs while result keeps its old value.
                result = ByteUtils.bytesToInt(byteArray.sliceArray(IntRange(0, 3)))
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "${e}")
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            val jsonObject = JSONObject(jsonString)
            // optInt gives 0 when the key is missing or cannot be read as a number.
            result = jsonObject.optInt("result")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            val jsonObject = JSONObject()
            result?.let { jsonObject.put("result", it) }
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }
}
