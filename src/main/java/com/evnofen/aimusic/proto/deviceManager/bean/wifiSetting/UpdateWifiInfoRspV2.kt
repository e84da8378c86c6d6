/*
 * Carries the WiFi connection report as JSON. fromByteArray parses the bytes into deviceWifiBean
 * with Gson, and toByteArray serializes that bean back. Malformed JSON is only logged and leaves
 * deviceWifiBean unchanged, and the raw payload is logged after every decode. When no bean is set,
 * toByteArray returns an empty array.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean

class UpdateWifiInfoRspV2 : CommonProtoBase() {
    var deviceWifiBean: DeviceWifiBean? = null
    val TAG = "UpdateWifiInfoRspV2"

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.UpdateWifiInfoRspCMDV2.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            deviceWifiBean = Gson().fromJson(jsonString, DeviceWifiBean::class.java)
        } catch (exc: Exception) {
            AppLogger.logWarn(TAG, exc.toString())
        }
        AppLogger.logWarn(TAG, "UpdateWifiInfoRspV2:${byteArray.decodeToString()}")
    }

    override fun toByteArray(): ByteArray {
        deviceWifiBean?.let {
            return Gson().toJson(deviceWifiBean).toByteArray()
        }
        return ByteArray(0)
    }
}
