/*
 * Models a request with a status, an optional item id and a type, sent under the
 * aiPlayModeOptReqCmd command. toByteArray and fromByteArray both go through JSON, which writes
 * only non-null fields. A separate byte form packs status and item id but leaves out type. Errors
 * in either direction are caught and logged, so a failed decode leaves the fields as they were and
 * a failed encode yields an empty array.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

open class AiPlayModeOptReq : CommonProtoBase() {

    @Transient
    open val TAG: String = "AiPlayModeOptReq"

    var status: Int? = null

    var itemId: String? = null

    var type: Int? = null

    override fun getCmd(): ByteArray {
        return AiPlayEnum.aiPlayModeOptReqCmd.cmd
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
        // Byte layout is status as four bytes (0 when null), then the item id length, then its
        // UTF-8 bytes. For status 1 and itemId "ab", the decoder below reads status from bytes
        // 0..3, length 2 from byte 4 and "ab" from bytes 5..6.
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

                // The length is read as one unsigned byte, so 0..255. A zero length leaves itemId
                // unchanged. A body too short for these reads throws, which is only logged and
                // keeps any status already set.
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
            // optInt yields 0 for a missing key, so status and type are never null after a
            // successful parse.
            status = jsonObject.optInt("status")
            type = jsonObject.optInt("type")

            val strItemId = jsonObject.optString("itemId")
            // optString returns an empty string for a missing key, and this is mapped back to null
            // to match the writer leaving out a null itemId.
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
            itemId?.let { jsonObject.put("itemId", it) }
            type?.let { jsonObject.put("type", it) }
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }
}
