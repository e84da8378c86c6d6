/*
 * A scan request with an empty payload; only getCmd distinguishes it, and fromByteArray discards
 * whatever bytes it receives.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum

class ScanWifiInfoReq : CommonProtoBase() {
    val TAG = ScanWifiInfoReq::class.java.simpleName

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.ScanWifiInfoReqCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
    }

    override fun toByteArray(): ByteArray {
        return ByteArray(0)
    }
}
