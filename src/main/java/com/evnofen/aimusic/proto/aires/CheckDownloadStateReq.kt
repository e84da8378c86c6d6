/*
 * Holds a resource's download status (id, state, progress, current size, rate and error code) and
 * converts it to and from bytes. toByteArray and fromByteArray both use the compact byte layout.
 * The JSON pair is a separate form that leaves out errorCode. The byte writer and reader must keep
 * the same field order, and any conversion failure is logged under TAG rather than thrown.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONObject

open class CheckDownloadStateReq : CommonProtoBase() {
    @Transient
    val TAG = "CheckDownloadStateReq"
    var itemId: String? = null // 资源ID
    var state: Int? = null // 下载状态
    var progress: Int? = null // 下载进度
    var curProgresSize: Int? = null // 当前下载大小
    var throughputRate: Int? = null // 下载速率
    var errorCode: Int = 0

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun getCmd(): ByteArray {
        return AiResEnum.CheckDownloadStateReqCmd.cmd
    }

    override fun toByteArrayByteType(): ByteArray {
        var data: ByteArray
        val tempId: ByteArray
        // A null id is written as a single zero length byte, which the reader takes as no id,
        // leaving itemId as it was.
        if (null != itemId) {
            tempId = itemId!!.toByteArray()
            // 单字节长度前缀 + 资源ID
            data = byteArrayOf(tempId.size.toByte())
            data = data.plus(tempId)
        } else {
            data = byteArrayOf(0)
        }
        // Null numeric fields are written as 0, so a round trip turns null into 0.
        data = data.plus(ByteUtils.writeByte(state ?: 0))
        data = data.plus(ByteUtils.writeByte(progress ?: 0))
        data = data.plus(ByteUtils.writeInt32(curProgresSize ?: 0))
        data = data.plus(ByteUtils.writeInt16(throughputRate ?: 0))
        data = data.plus(ByteUtils.writeByte(errorCode))
        return data
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                var startIndex = 0
                // Masking with 0xff reads the prefix as unsigned, so a byte of -56 gives a length
                // of 200.
                val tempIdLen = byteArray[startIndex].toInt() and 0xff
                startIndex += 1
                if (tempIdLen > 0) {
                    // With startIndex at 1, the inclusive range 1..tempIdLen spans exactly
                    // tempIdLen bytes; for example, length 3 takes indexes 1 to 3.
                    val tempIdByteArray = byteArray.sliceArray(startIndex..tempIdLen)
                    itemId =String(tempIdByteArray)
                    startIndex += tempIdLen
                }
                // After the id the reader expects state (1 byte), progress (1), curProgresSize
                // (4), throughputRate (2) and errorCode (1), so a 3-byte id means 13 bytes in all.
                state= ByteUtils.readByte(
                    byteArray.sliceArray(startIndex .. startIndex)
                )
                startIndex += 1
                progress = ByteUtils.readByte(
                    byteArray.sliceArray(startIndex .. startIndex)
                )
                startIndex += 1
                curProgresSize= ByteUtils.readInt32(
                    byteArray.sliceArray(startIndex .. startIndex + 3)
                )
                startIndex += 4
                throughputRate= ByteUtils.readInt16(
                    byteArray.sliceArray(startIndex .. startIndex + 1)
                )
                startIndex += 2
                errorCode= ByteUtils.readByte(
                    byteArray.sliceArray(startIndex .. startIndex)
                )
            }
        } catch (e: Exception) {
            // A too-short array makes sliceArray throw; fields parsed before that point stay
            // assigned and the rest keep their old values.
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            val json = JSONObject().apply {
                itemId?.let { put("itemId", it) }
                // In org.json, put with a null value removes the key, so null fields are absent
                // from the output.
                put("state", state)
                put("progress", progress)
                put("curProgresSize", curProgresSize)
                put("throughputRate", throughputRate)
            }
            return json.toString().toByteArray()

        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            val json = JSONObject(jsonString)

            // optString gives an empty string for a missing key, and that is mapped back to null.
            this.itemId = json.optString("itemId").let {
                if (it.isNotEmpty()) it else null
            }
            // optInt yields 0 for a missing key, so absent numeric fields decode as 0, not null.
            this.state = json.optInt("state")
            this.progress = json.optInt("progress")
            this.curProgresSize = json.optInt("curProgresSize")
            this.throughputRate = json.optInt("throughputRate")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }
}
