/*
 * Models the reply to a reset request under aiPlayResetRspCmd. The reply has no fields, so it is
 * identified only by its command. Unlike the other replies here, toByteArray and fromByteArray go
 * through the byte form, which writes an empty body and reads nothing from one.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

open class AiPlayResetRsp : CommonProtoRsp() {
    @Transient
    override val TAG: String = "AiPlayResetRsp"

    override fun getCmd(): ByteArray {
        return AiPlayEnum.aiPlayResetRspCmd.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    override fun toByteArrayByteType(): ByteArray {
        return byteArrayOf()
    }

    /**
     * Only the body size is taken and no field is set, so any body is accepted.
     */
    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            //协议体长度
            val length = byteArray.size
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "${e}")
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

    override fun toByteArrayJsonType(): ByteArray {
        try {
            // Serializes to the two-character text {} because the object is empty.
            val jsonObject = JSONObject()
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }
}
