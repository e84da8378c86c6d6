/*
 * Sends the WiFi status request as JSON built from deviceWifiBean by Gson, or as an empty array
 * when no bean is set. Decoding goes the other way. A parse failure is logged and keeps the
 * earlier bean, and the raw text is logged on every call, whether or not parsing succeeded.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean

class UpdateWifiStatusReqV2: CommonProtoBase() {
    @Transient
    val TAG = "UpdateWifiStatusReqV2"

    var deviceWifiBean: DeviceWifiBean? = null

    override fun getCmd(): ByteArray = WifiSettingCmdEnum.UpdateWifiStatusReqCmdV2.cmd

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
