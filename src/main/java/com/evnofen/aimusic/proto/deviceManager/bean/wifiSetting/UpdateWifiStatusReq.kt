/*
 * Reuses the payload handling of QueryWifiInfoRsp unchanged, overriding only the command bytes and
 * the log tag.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum

class UpdateWifiStatusReq : QueryWifiInfoRsp() {

    @Transient
    override val TAG = "UpdateWifiStatusReq"

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.UpdateWifiStatusReqCmd.cmd
    }
}
