/*
 * Models a reset request for an item, holding an optional item id and a type, under the
 * aiPlayResetReqCmd command. toByteArray and fromByteArray use the JSON form. The byte form
 * carries only the item id, so type is lost on that path. Decode errors are caught and logged.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

open class AiPlayResetReq : CommonProtoBase() {

    @Transient
    open val TAG: String = "AiPlayResetReq"

    var itemId: String? = null
    var type: Int? = null

    override fun getCmd(): ByteArray {
        return AiPlayEnum.aiPlayResetReqCmd.cmd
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
        // Byte layout is the item id length followed by its UTF-8 bytes. For itemId "xyz", the
        // decoder reads length 3 from byte 0 and the id from bytes 1..3.
        return targetByteArray +
                ByteUtils.lengthToBytes(itemIdArray.size) +
                itemIdArray
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val length = byteArray.size
            if (length > 0) {
                // The length is one unsigned byte, 0..255. Zero leaves itemId as it was. A length
                // larger than the remaining body makes the slice throw, which is only logged.
                val needByteArrayLen = byteArray[0].toUByte().toInt()
                if (needByteArrayLen > 0) {
                    val itemIdArray = byteArray.sliceArray(IntRange(1, needByteArrayLen))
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
            val strItemId = jsonObject.optString("itemId")
            // optString returns an empty string for an absent key, and this is turned into null,
            // matching toByteArrayJsonType leaving null fields out.
            itemId = if (strItemId.isEmpty()) {
                null
            } else {
                strItemId
            }
            type = jsonObject.optInt("type")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            val jsonObject = JSONObject()
            itemId?.let { jsonObject.put("itemId", it) }
            type?.let { jsonObject.put("type", it) }
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }
}
