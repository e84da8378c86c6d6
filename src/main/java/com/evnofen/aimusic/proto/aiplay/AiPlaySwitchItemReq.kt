/*
 * Models a request to switch to another item, with a status, an optional item id and a type, sent
 * under aiPlaySwitchItemReqCmd. toByteArray and fromByteArray use JSON, writing only non-null
 * fields. The byte form holds status and item id but not type. Errors in either direction are
 * caught and logged, and a failed encode yields an empty array.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

open class AiPlaySwitchItemReq : CommonProtoBase() {

    @Transient
    open val TAG: String = "AiPlaySwitchItemReq"

    var status: Int? = null
    var itemId: String? = null

    var type: Int? = null

    override fun getCmd(): ByteArray {
        return AiPlayEnum.aiPlaySwitchItemReqCmd.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun toByteArrayByteType(): ByteArray {
        val targetByteArray = ByteArray(0)
        val itemIdArray: ByteArray = itemId?.toByteArray() ?: byteArrayOf()
        // Status goes first as four bytes, defaulting to 0, then the item id length and its UTF-8
        // bytes. For itemId "ab" with status 2, the decoder reads status from bytes 0..3, length 2
        // at byte 4 and "ab" from bytes 5..6.
        return targetByteArray +
                ByteUtils.intToBytes(status ?: 0) +
                ByteUtils.lengthToBytes(itemIdArray.size) +
                itemIdArray
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val length = byteArray.size
            if (length > 0) {

                var index = 0
                val statusArray = byteArray.sliceArray(IntRange(index, index + 3))
                status = ByteUtils.bytesToInt(statusArray)
                index += 4

                // Read as an unsigned byte, so ids longer than 255 bytes cannot be described. A
                // length of 0 keeps the current itemId.
                val needByteArrayLen = byteArray[index].toUByte().toInt()
                if (needByteArrayLen > 0) {
                    val itemIdArray =
                        byteArray.sliceArray(IntRange(index + 1, index + needByteArrayLen))
                    itemId = itemIdArray.decodeToString()
                }
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "${e}")
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            val jsonObject = JSONObject(jsonString)
            // Both numbers fall back to 0 through optInt when absent, unlike itemId, which becomes
            // null.
            status = jsonObject.optInt("status")
            type = jsonObject.optInt("type")

            val strItemId = jsonObject.optString("itemId")
            itemId = if (strItemId.isEmpty()) {
                null
            } else {
                strItemId
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            val jsonObject = JSONObject()
            status?.let { jsonObject.put("status", it) }
            type?.let { jsonObject.put("type", it) }
            itemId?.let { jsonObject.put("itemId", it) }
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }
}
