/*
 * Receives the touched chord positions as a JSON integer array and stores them 0-based in
 * touchArray. Parsing uses Gson with a TypeToken for List<Int>. Writing serializes touchArray back
 * to JSON as it is. fromByteArray and toByteArray both use the JSON form.
 */
package com.evnofen.aimusic.proto.aiplay

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AiPlayEnum

class ChordDataClickReq : CommonProtoBase() {
    @Transient
    val TAG: String = "ChordDataClickReq"

    var touchArray = mutableListOf<Int>()

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val gson = Gson()
            val jsonString = byteArray.decodeToString()
            // Empty input leaves touchArray as it was.
            if (jsonString.isNotEmpty()) {
                val intArray: List<Int> = gson.fromJson(jsonString, object : TypeToken<List<Int>>() {}.type)
                this.touchArray.addAll(intArray)
                // incoming indices are 1-based; store them 0-based
                val shifted = this.touchArray.map { it - 1 }
                this.touchArray.clear()
                this.touchArray.addAll(shifted)
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val gson = Gson()
            // Values are written as stored, so [0,2] goes out as "[0,2]" with no shift back to
            // 1-based.
            val jsonString = gson.toJson(this.touchArray)
            jsonString.toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            ByteArray(0)
        }
    }

    override fun getCmd(): ByteArray {
        return AiPlayEnum.ChordDataClickReqCmd.cmd
    }
}
