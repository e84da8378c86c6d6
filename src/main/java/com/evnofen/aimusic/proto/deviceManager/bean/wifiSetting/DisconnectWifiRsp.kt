/*
 * A reply tied to the disconnect reply command; it overrides only getCmd and inherits payload
 * handling from CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum

class DisconnectWifiRsp : CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.DisconnectWifiRspCMD.cmd
    }
}
