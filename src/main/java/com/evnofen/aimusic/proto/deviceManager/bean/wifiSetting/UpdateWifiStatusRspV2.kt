/*
 * Handles the second version of the WiFi status response, which has no payload fields. The public
 * fromByteArray and toByteArray route to the byte-type methods, so incoming bytes are accepted
 * without being stored and outgoing bytes are always empty. The JSON-type methods only check that
 * incoming text parses and send "{}", logging any exception instead of throwing it.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import org.json.JSONObject

class UpdateWifiStatusRspV2 : CommonProtoRsp()  {
    @Transient
    override val TAG = "UpdateWifiStatusRspV2"

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.UpdateWifiStatusRspCmdV2.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonStr = byteArray.decodeToString()
            // The result is discarded; only a parse failure has an effect, which is the log line
            // below.
            JSONObject(jsonStr)
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val json = JSONObject()

            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            ByteArray(0)
        }
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val datLen = byteArray.size
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        return byteArrayOf()
    }

}
