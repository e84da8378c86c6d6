/*
 * Seek request naming a block index and a status. It is encoded as JSON by default, or as two
 * fixed-width integers. The byte form is eight bytes: blockIndex at 0..3, then status at 4..7.
 * Null fields are written as 0 in the byte form and left out of JSON.
 */
package com.evnofen.aimusic.proto.aiplay

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import org.json.JSONObject

class ChordDataSeekReq: CommonProtoBase() {
    @Transient
    val TAG: String = "ChordDataSeekReq"

    var blockIndex: Int? = null
    var status: Int? = null

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val byteBuffer = byteArray.decodeToString()
            val json = JSONObject(byteBuffer)
            // optInt yields 0 for missing keys, so an absent blockIndex or status parses as 0, not
            // null.
            this.blockIndex = json.optInt("blockIndex")
            this.status = json.optInt("status")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                // A non-empty array shorter than 8 bytes throws from sliceArray and is logged.
                // With 4 to 7 bytes, blockIndex is set but status is not.
                this.blockIndex = ByteUtils.bytesToIntFromBytes(byteArray.sliceArray(0..3))
                this.status = ByteUtils.bytesToIntFromBytes(byteArray.sliceArray(4..7))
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
            // A null value removes the key, so an unset request serializes as "{}".
            json.put("blockIndex", this.blockIndex)
            json.put("status", this.status)
            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            ByteArray(0)
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        // The reader expects each int in four bytes, so this pair has to produce eight bytes in
        // total to round-trip.
        var array = ByteUtils.intToByteArray(this.blockIndex ?: 0)
        array += ByteUtils.intToByteArray(this.status ?: 0)
        return array
    }

    override fun getCmd(): ByteArray {
        return AiPlayEnum.ChordDataSeekReqCmd.cmd
    }
}
