/*
 * Wraps the device's Wi-Fi scan result as JSON: fromByteArray decodes it into scanWifiInfo,
 * toByteArray re-encodes it, and a null result encodes as an empty array.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum

open class ScanWifiInfoRsp : CommonProtoBase() {
    open val TAG = ScanWifiInfoRsp::class.java.simpleName

    var scanWifiInfo: ScanWifiInfo? = null
    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.ScanWifiInfoRspCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // Parse errors are caught and logged, and the raw text is logged afterwards whatever
            // the outcome.
            scanWifiInfo = Gson().fromJson(String(byteArray), ScanWifiInfo::class.java)

        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
        AppLogger.logWarn(TAG,"ScanWifiInfoRsp:"+String(byteArray))
    }

    override fun toByteArray(): ByteArray {
        return if (scanWifiInfo != null) {
            Gson().toJson(scanWifiInfo).toByteArray()
        } else {
            ByteArray(0)
        }

    }
}
