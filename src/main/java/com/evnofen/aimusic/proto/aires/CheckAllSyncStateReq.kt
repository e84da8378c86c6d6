/*
 * Request carrying only an optional integer type, sent as a JSON object because fromByteArray and
 * toByteArray delegate to the JSON-type methods. The byte-type pair has no effect on the fields:
 * decoding reads nothing and encoding gives an empty array.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONObject

open class CheckAllSyncStateReq : CommonProtoBase() {
    var type: Int? = null

    @Transient
    open val TAG: String = "CheckAllSyncStateReq"

    override fun getCmd(): ByteArray {
        return AiResEnum.CheckAllSyncStateReqCmd.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val length = byteArray.size
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        // Empty payload regardless of type.
        val byteArray = byteArrayOf()
        return byteArray
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            // 解析json对象
            val jsonString = byteArray.decodeToString()
            // 创建一个json对象
            val jsonObject = JSONObject(jsonString)
            // 从json对象中获取属性值
            // type
            type = jsonObject.optInt("type")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            // 创建一个json对象
            val jsonObject = JSONObject()
            // 设置json对象属性值
            // type
            type?.let {
                jsonObject.put("type", it)
            }
            // 返回json的byte数组
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
        }
        // Empty payload only when building the JSON threw.
        return byteArrayOf()
    }
}
