/*
 * Models the reply to the mode request, which is one nullable result code under the
 * aiPlayModeOptRspCmd command. fromByteArray and toByteArray use the JSON form {"result": n} and
 * leave result out when it is null. The byte form is a single four-byte integer.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

open class AiPlayModeOptRsp : CommonProtoRsp() {

    @Transient
    override val TAG: String = "AiPlayModeOptRsp"

    var result: Int? = null

    override fun getCmd(): ByteArray {
        return AiPlayEnum.aiPlayModeOptRspCmd.cmd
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

    /**
     * Needs at least four bytes. A body of one to three bytes throws inside the slice and is only
     * logged, leaving result unchanged, and an empty body is skipped.
     */
    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val length = byteArray.size
            if (length > 0) {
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
            // A missing key reads as 0, so an empty object cannot be told apart from result 0.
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
