/*
 * Request asking for a resource's sync state by id and type. toByteArray and fromByteArray use the
 * JSON form, which carries both fields, while the byte form carries only the id.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONObject

open class CheckSyncStateReq : CommonProtoBase() {
    @Transient
    open val TAG = "CheckSyncStateReq"
    var itemId: String? = null
    var type: Int? = null // 资源类型

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun getCmd(): ByteArray {
        return AiResEnum.CheckSyncStateReqCmd.cmd
    }

    override fun toByteArrayByteType(): ByteArray {
        // The byte form is the bare UTF-8 bytes of itemId with no length prefix, so type is
        // dropped and a null id gives an empty array.
        val data = itemId?.toByteArray() ?: byteArrayOf()
        return byteArrayOf().plus(data)
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            // The whole array is taken as the id, so an empty array gives an empty string rather
            // than null.
            this.itemId = byteArray.decodeToString()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val json = JSONObject().apply {
                itemId?.let { put("itemId", it) }
                // type is written only when non-null.
                type?.let { put("type", it) }
            }
            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            byteArrayOf()
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            val json = JSONObject(jsonString)

            this.itemId = json.optString("itemId").let {
                if (it.isNotEmpty()) it else null
            }
            // On reading, a missing type becomes 0 through optInt, not null.
            this.type = json.optInt("type")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }
}
