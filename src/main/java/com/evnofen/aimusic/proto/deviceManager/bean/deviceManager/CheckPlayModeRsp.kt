/*
 * Models the device's reply to a play-mode check: an item id and a cast type. A length-prefixed
 * binary form and a JSON form are both implemented, but fromByteArray and toByteArray use the JSON
 * form. Parse errors are caught and logged, keeping any fields already set.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import org.json.JSONObject

class CheckPlayModeRsp : CommonProtoRsp() {
    var castType: Int? = null
    var itemId: String? = null

    @Transient
    override val TAG = "CheckPlayModeRsp"
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.CheckPlayModeRspCmd.cmd

    override fun fromByteArray(byteArray: ByteArray) = fromByteArrayJsonType(byteArray)

    override fun toByteArray(): ByteArray = toByteArrayJsonType()

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {

            if (byteArray.isNotEmpty()) {
                // The first byte is an unsigned length from 0 to 255 for the id bytes; a length of
                // 0 leaves itemId as it was.
                var length = byteArray[0].toInt().and(0xFF)
                var pos = 0+1
                if (length > 0) {
                    val itemId = byteArray.sliceArray(pos until pos+length)
                    this.itemId = String(itemId)
                    pos += length
                }

                // The next four bytes hold castType; if fewer remain, sliceArray throws, the catch
                // logs it, and itemId may already have been set.
                castType = ByteUtils.bytesToInt(byteArray.sliceArray(pos until pos+4))
                pos += 4
            }

        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "$e")
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            val jsonObject = JSONObject(jsonString)

            // optString gives an empty string for a missing key, which is stored as null so absent
            // and empty ids match.
            jsonObject.optString("itemId").let {
                this.itemId = if (it.length > 0) it else null
            }
            this.castType = jsonObject.optInt("castType")

        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        // Writes [length byte][id bytes][4-byte castType]; for example, "ab" with castType 1 gives
        // 0x02, 'a', 'b', then intToBytes(1). A null id writes a single 0 byte, and a null
        // castType is written as 0.
        var ret = this.itemId?.let {
            val length = it.toByteArray().size
            var bytes = byteArrayOf(length.toByte())
            bytes += it.toByteArray()

             bytes
        }

        if (null == ret){
            ret = byteArrayOf(0x0)
        }

        return ret + ByteUtils.intToBytes(castType ?: 0)
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            val jsonObject = JSONObject()
            this.itemId?.let { jsonObject.put("itemId", it) }
            jsonObject.put("castType", this.castType)

            val jsonString = jsonObject.toString()
            return jsonString.toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            return byteArrayOf()
        }
    }

}
