/*
 * Holds a JSON string as the body of the sync-data request command. fromByteArray and toByteArray
 * use the plain JSON form, where the payload is just the UTF-8 text. The byte-type methods use a
 * one-byte length prefix instead. Decode failures are logged rather than thrown, so json keeps its
 * earlier value.
 */
package com.evnofen.aimusic.proto.aires

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiResEnum
import logging.Logger

open class SyncDataReq : CommonProtoBase() {
    @Transient
    open val TAG = "SyncDataReq"

    /**
     * Null until set or decoded; both encoders turn null into an empty payload.
     */
    var json: String? = null

    override fun getCmd() = AiResEnum.SyncDataReqCmd.cmd

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                // First byte holds the length of the JSON payload that follows
                var index = 0
                // Masked with 0xff so a prefix byte such as -56 reads as 200, not as a negative
                // length.
                val len = byteArray[index++].toInt().and(0xff)
                if (len > 0) {
                    // The range 1..len takes exactly len bytes after the prefix; a len past the
                    // array end throws and is logged below.
                    json = String(byteArray.sliceArray(index..len))
                }
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        val bytesJson = json?.toByteArray() ?: byteArrayOf()
        // The size goes in one byte ahead of the text, e.g. "{}" becomes [2, '{', '}'].
        return byteArrayOf(bytesJson.size.toByte()) + bytesJson
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            json = String(byteArray)
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        var bytes = byteArrayOf()
        try {
            Logger.log(TAG, "json:${json}")
            bytes = json?.toByteArray() ?: byteArrayOf()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
        }
        return bytes
    }
}
