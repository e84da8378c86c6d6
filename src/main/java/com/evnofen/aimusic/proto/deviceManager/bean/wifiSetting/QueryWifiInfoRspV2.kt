/*
 * JSON form of the Wi-Fi info reply: fromByteArray decodes the bytes into deviceWifiBean with
 * Gson, toByteArray encodes it back, and a null bean encodes as an empty array.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean

open class QueryWifiInfoRspV2 : CommonProtoBase() {
    var deviceWifiBean: DeviceWifiBean? = null
    open val TAG = QueryWifiInfoRspV2::class.java.simpleName

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.QueryWifiInfoRspCMDV2.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // Malformed JSON throws, is logged, and leaves deviceWifiBean unchanged. With Gson,
            // empty input yields null.
            deviceWifiBean = Gson().fromJson(String(byteArray), DeviceWifiBean::class.java)

        } catch (e: Exception) {
            AppLogger.logWarn(TAG, e.toString())
        }
        // The payload carries the Wi-Fi password, so only its size is logged
        AppLogger.logWarn(TAG,"QueryWifiInfoRspV2:" + byteArray.size + " bytes")
    }

    override fun toByteArray(): ByteArray {
        return if (deviceWifiBean != null) {
            Gson().toJson(deviceWifiBean).toByteArray()
        } else {
            ByteArray(0)
        }
    }
}
