/*
 * Holds the reply to a reset-chord-items request: the cast type and chord mode plus two integer
 * lists, chordSeven and chordTwentyOne. It offers a binary form, where each list is preceded by a
 * one-byte item count, and a JSON form with arrays. The toByteArray and fromByteArray overrides
 * use the JSON form. The decoders fill the same mutable fields that the encoders read.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import org.json.JSONArray
import org.json.JSONObject

class ResetChordItemsRsp: CommonProtoRsp() {
    /**
     * Overrides the tag declared by CommonProtoRsp for this class's log lines.
     */
    override val TAG = "RestChordItemsRsp"
    var castType: Int? = null
    var chordMode: Int? = null
    var chordSeven: MutableList<Int>? = null
    var chordTwentyOne: MutableList<Int>? = null

    override fun getCmd(): ByteArray {
        return CastModelPresetManagerEnum.RestChordItemsRspCmd.cmd
    }

    // 二进制数组编码
    override fun toByteArrayByteType(): ByteArray {
        // Layout built here: castType (4 bytes), chordMode (4), the chordSeven count (1), 4 bytes
        // per chordSeven item, the chordTwentyOne count (1), then 4 bytes per item. For example,
        // two chordSeven items and an empty chordTwentyOne give 4+4+1+8+1 = 18 bytes.
        var byteArray = ByteArray(0)

        byteArray += ByteUtils.intToBytes(castType?: 0)
        byteArray += ByteUtils.intToBytes(chordMode?: 0)

        // The count is a single byte that the decoder reads back as 0 to 255. A null list is
        // written as count 0 with no items.
        byteArray += byteArrayOf((chordSeven?.size ?: 0).toByte())
        chordSeven?.let {
            it.forEach {
                byteArray += ByteUtils.intToBytes(it)
            }
        }

        byteArray += byteArrayOf((chordTwentyOne?.size ?: 0).toByte())
        chordTwentyOne?.let {
            it.forEach {
                byteArray += ByteUtils.intToBytes(it)
            }
        }

        return byteArray
    }

    // Json字符串编码
    override fun toByteArrayJsonType(): ByteArray {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("castType", castType)
            jsonObject.put("chordMode", chordMode)

            // A null list is left out of the JSON entirely rather than written as an empty array.
            chordSeven?.let { chordSev ->
                val jsonArray = JSONArray()

                for (it in chordSev) {
                    jsonArray.put(it)
                }

                jsonObject.put("chordSeven", jsonArray)
            }

            chordTwentyOne?.let { chordTwentyOne ->
                val jsonArray = JSONArray()

                for (it in chordTwentyOne) {
                    jsonArray.put(it)
                }

                jsonObject.put("chordTwentyOne", jsonArray)
            }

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
            if (byteArray.size > 0) {
                // positionIndex is the read cursor. Each step advances it by exactly the number of
                // bytes just consumed, so it stays aligned with the encoder's layout.
                var positionIndex = 0
                castType = ByteUtils.bytesToInteger(byteArray.sliceArray(IntRange(positionIndex,3)))

                // IntRange(0,3).last + 1 is 4, the first byte of chordMode.
                positionIndex = IntRange(positionIndex,3).last + 1
                chordMode = ByteUtils.bytesToInteger(byteArray.sliceArray(IntRange(positionIndex,positionIndex + 3)))

                positionIndex += 4
                // Masking with 0xFF reads the count as unsigned, so a stored byte 0xC8, which is
                // -56 as a signed byte, becomes 200.
                val chordSevenCount = byteArray[positionIndex].toInt() and 0xFF

                // Each list is replaced with a fresh one before filling, so items from an earlier
                // decode never mix in.
                chordSeven = mutableListOf()

                positionIndex += 1

                for (i in 0 until chordSevenCount) {
                    val chordSevenTemp = ByteUtils.bytesToInt(byteArray.sliceArray(IntRange(positionIndex,positionIndex + 3)))
                    chordSeven?.add(chordSevenTemp)
                    positionIndex += 4
                }

                // In the 18-byte example, the two chordSeven items sit at indices 9 to 16, so this
                // count is read from index 17.
                val chordTwentyOneCount = byteArray[positionIndex].toInt() and 0xFF

                chordTwentyOne = mutableListOf()

                positionIndex += 1

                for (i in 0 until chordTwentyOneCount) {
                    val chordTemp = ByteUtils.bytesToInt(byteArray.sliceArray(IntRange(positionIndex,positionIndex + 3)))
                    chordTwentyOne?.add(chordTemp)
                    positionIndex += 4
                }
            }
        } catch (e: Exception) {
            // If the array ends early, a slice or index read throws. The exception is only logged,
            // and fields or list items decoded before the failure keep their new values.
            AppLogger.logInfo(TAG, "$e")
        }
    }

    // Json字符串解码
    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val byteArrayString = String(byteArray, Charsets.UTF_8)
            val jsonObject = JSONObject(byteArrayString)

            castType = jsonObject.optInt("castType")
            chordMode = jsonObject.optInt("chordMode")

            val chordSevenJsonArray = jsonObject.optJSONArray("chordSeven")
            // A missing array keeps the previous list instead of clearing it, while missing
            // integers become 0 through optInt.
            if (chordSevenJsonArray != null) {
                chordSeven = mutableListOf()

                for (i in 0 until chordSevenJsonArray.length()) {
                    chordSeven?.add(chordSevenJsonArray.optInt(i))
                }
            }

            val chordTwentyOneJsonArray = jsonObject.optJSONArray("chordTwentyOne")
            if (chordTwentyOneJsonArray != null) {
                chordTwentyOne = mutableListOf()

                for (i in 0 until chordTwentyOneJsonArray.length()) {
                    chordTwentyOne?.add(chordTwentyOneJsonArray.optInt(i))
                }
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }
}
