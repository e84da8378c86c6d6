/*
 * Response that declares no fields of its own; the wire uses the byte-type methods, so decoding
 * reads nothing from the payload and encoding yields an empty array. The JSON-type methods only
 * parse their input or emit an empty object.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONObject

open class CancelResRsp : CommonProtoRsp() {
    @Transient
    override val TAG: String = "CancelResRsp"

    override fun getCmd(): ByteArray {
        return AiResEnum.CancelResRspCmd.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val length = byteArray.size
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        // The encoded response body is empty no matter the object's state.
        val byteArray = byteArrayOf()
        return byteArray
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            // 解析json对象
            val jsonString = byteArray.decodeToString()
            // 创建一个json对象
            JSONObject(jsonString)
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            // 创建一个json对象
            val jsonObject = JSONObject()

            // 返回json的byte数组
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
        }
        return byteArrayOf()
    }
}
