/*
 * Response to the sync-state check, carrying the resource id and an integer result. toByteArray
 * and fromByteArray use the JSON form. The byte form is a length-prefixed id followed by a 4-byte
 * result, and its writer and reader must agree on that order.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONObject

open class CheckSyncStateRsp : CommonProtoRsp() {
    @Transient
    override val TAG = "CheckSyncStateRsp"
    var itemId: String? = null
    var result: Int? = null

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun getCmd(): ByteArray {
        return AiResEnum.CheckSyncStateRspCmd.cmd
    }

    override fun toByteArrayByteType(): ByteArray {
        var data: ByteArray
        val tempId: ByteArray
        if (null != itemId) {
            tempId = itemId!!.toByteArray()
        } else {
            tempId = byteArrayOf()
        }
        data = byteArrayOf()
        // The reader takes this prefix as one unsigned byte placed before the id bytes.
        data = data.plus(ByteUtils.writeLength(tempId.size))
        data = data.plus(tempId)
        // A null result is written as 0.
        data = data.plus(ByteUtils.writeInt32(result ?: 0))
        return data
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                var startIndex = 0
                // toUByte keeps the prefix unsigned, so the byte 0xC8 means 200, not -56.
                val tempIdLen = byteArray[startIndex].toUByte().toInt()
                startIndex += 1
                if (tempIdLen > 0) {
                    // From index 1, the inclusive range 1..tempIdLen spans exactly tempIdLen
                    // bytes; for example, length 2 takes indexes 1 and 2.
                    val tempIdByteArray = byteArray.sliceArray(startIndex..tempIdLen)
                    itemId = tempIdByteArray.decodeToString()
                    startIndex += tempIdLen
                }
                // Four bytes must follow the id; a shorter array throws in sliceArray, the error
                // is logged and result keeps its old value.
                result = ByteUtils.readInt32(
                    byteArray.sliceArray(startIndex..startIndex + 3)
                )
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val json = JSONObject().apply {
                itemId?.let { put("itemId", it) }
                // Null fields are left out of the JSON rather than written as null.
                result?.let { put("result", it) }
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
            // 解析字段
            itemId =  json.optString("itemId").let {
                if (it.isNotEmpty()) it else null
            }
            // A missing result decodes as 0, not null.
            result = json.optInt("result")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }
}
