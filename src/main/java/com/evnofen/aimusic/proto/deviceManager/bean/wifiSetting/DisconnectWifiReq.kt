/*
 * A request with no payload: toByteArray returns an empty array, fromByteArray ignores its input,
 * and only getCmd's disconnect command identifies it.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum

class DisconnectWifiReq : CommonProtoBase() {
    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.DisconnectWifiReqCMD.cmd

    }

    override fun fromByteArray(byteArray: ByteArray) {

    }

    override fun toByteArray(): ByteArray {
        return ByteArray(0)
    }
}
