/*
 * Holds a cast type and a chord mode for the reset-chord-items request and encodes or decodes them
 * either as fixed binary or as JSON. The toByteArray and fromByteArray overrides route to the JSON
 * form, while the byte-type methods use an eight-byte layout. Both decoders write straight into
 * the same two nullable fields.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import org.json.JSONObject

class ResetChordItemsReq: CommonProtoBase() {
    @Transient
    val TAG = "RestChordItemsReq"

    var castType: Int? = null
    var chordMode: Int? = null

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.RestChordItemsReqCmd.cmd
    }

    // 二进制数组编码
    override fun toByteArrayByteType(): ByteArray {
        // Fixed eight-byte layout: castType fills bytes 0 to 3 and chordMode bytes 4 to 7, with a
        // null field sent as 0.
        return ByteUtils.intToBytes(castType?: 0) +
                ByteUtils.intToBytes(chordMode?: 0)
    }

    // Json字符串编码
    override fun toByteArrayJsonType(): ByteArray {
        try {
            val jsonObject = JSONObject()
            // A null field leaves its key out of the JSON object.
            jsonObject.put("castType", castType)
            jsonObject.put("chordMode", chordMode)
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    // 二进制数组解码
    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            // An empty array leaves both fields untouched. A non-empty array shorter than eight
            // bytes makes a slice throw, which is only logged, and castType may already have been
            // set by then.
            if (byteArray.size > 0) {
                castType = ByteUtils.bytesToInteger(
                    byteArray.sliceArray(
                    IntRange(
                    0, 3
                )
                )
                )
                chordMode = ByteUtils.bytesToInteger(
                    byteArray.sliceArray(
                        IntRange(
                        4,
                        7
                    )
                    )
                )
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "$e")
        }
    }

    // Json字符串解码
    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val byteArrayString = String(byteArray, Charsets.UTF_8)
            val jsonObject = JSONObject(byteArrayString)

            // optInt gives 0 for a missing or non-numeric key, so absent values come back as 0
            // rather than null.
            castType = jsonObject.optInt("castType")
            chordMode = jsonObject.optInt("chordMode")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }
}
