/*
 * Same empty-payload shape as QueryWifiInfoReq; the only difference is that getCmd returns the V2
 * query command from WifiSettingCmdEnum.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum

class QueryWifiInfoReqV2 : CommonProtoBase() {
    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.QueryWifiInfoReqCMDV2.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
    }

    override fun toByteArray(): ByteArray {
        return ByteArray(0)
    }
}
