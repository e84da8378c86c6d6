/*
 * Holds the answer to the AI-play state check: an optional item id and an integer status. It
 * encodes them either as JSON or as a compact byte layout. fromByteArray and toByteArray use JSON.
 * The byte methods use a one-byte length, then the item id bytes, then the status. Parse errors
 * are only logged, so any fields already assigned before the failure keep their values.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

open class CheckAiPlayStateRsp : CommonProtoRsp() {
    var itemId: String? = null
    var status: Int? = null
    @Transient
    override val TAG: String = "CheckAiPlayStateRsp"

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val byteBuffer = byteArray.decodeToString()
            val json = JSONObject(byteBuffer)
            val itemId = json.optString("itemId")
            // optString returns an empty string for a missing key, so both a missing id and an
            // empty id become null.
            this.itemId = if (itemId.isNotEmpty()) itemId else null
            // A missing or non-numeric status reads as 0.
            this.status = json.optInt("status")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            var startIndex = 0
            if (byteArray.isNotEmpty()) {
                // The first byte is the id length, read unsigned, so it ranges from 0 to 255. For
                // bytes [3,'a','b','c',s], the id is "abc" and the status starts at index 4.
                val itemIdLength = byteArray[startIndex].toInt().and(0xFF)
                startIndex += 1
                if (itemIdLength > 0) {
                    // A length that runs past the end of the array throws from sliceArray and is
                    // caught below, which leaves itemId unset.
                    this.itemId = byteArray.sliceArray(startIndex..(startIndex + itemIdLength - 1)).toString(Charsets.UTF_8)
                    startIndex += itemIdLength
                }
                // Only the single byte at startIndex is passed to bytesToInt. An array that ends
                // right after the id throws here, after itemId has already been set.
                this.status = ByteUtils.bytesToInt(byteArray.sliceArray(startIndex..startIndex))
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val json = JSONObject()
            this.itemId?.let { json.put("itemId", it) }
            // A null status removes the key instead of writing a null value.
            json.put("status", this.status)
            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            ByteArray(0)
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        // Without an item id, the output starts with a zero length byte, which the reader treats
        // as "no id".
        var array = byteArrayOf(0)
        this.itemId?.let {
            val length = it.toByteArray().size
            // The length byte holds the UTF-8 size of the id, so only ids of up to 255 bytes fit.
            array = byteArrayOf(length.toByte())
            array += it.toByteArray()
        }
        array += ByteUtils.intToBytes(this.status ?: 0)
        return array
    }

    override fun getCmd(): ByteArray {
        return AiPlayEnum.CheckAiPlayStateRspCmd.cmd
    }
}
