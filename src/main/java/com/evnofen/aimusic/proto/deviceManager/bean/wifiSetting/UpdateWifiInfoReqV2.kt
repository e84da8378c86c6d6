/*
 * JSON form of the credential request: toByteArray serializes mConnectWifiBean with Gson, or
 * returns an empty array when it is null, and fromByteArray rebuilds it from JSON text.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ConnectWifiBean

class UpdateWifiInfoReqV2 : CommonProtoBase() {
    val TAG = UpdateWifiInfoReqV2::class.java.simpleName
    var mConnectWifiBean: ConnectWifiBean? = null

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.UpdateWifiInfoReqCMDV2.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // Empty input is skipped, so an earlier bean survives. Malformed JSON is caught and
            // logged.
            if (byteArray.isNotEmpty()) {
                mConnectWifiBean = Gson().fromJson(String(byteArray), ConnectWifiBean::class.java)
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }

    }

    override fun toByteArray(): ByteArray {
        return if (mConnectWifiBean != null) {
            Gson().toJson(mConnectWifiBean).toByteArray()
        } else {
            ByteArray(0)
        }

    }
}
