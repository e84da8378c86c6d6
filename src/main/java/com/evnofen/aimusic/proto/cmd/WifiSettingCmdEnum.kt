/*
 * Maps each Wi-Fi setting command code to a description and to the bean class that command
 * carries, so one table ties wire bytes to message types. Entries come in request/response pairs.
 * The two entries of a pair share their first three bytes and differ only in the last byte: 0x00
 * for the Req entry and 0x01 for the Rsp entry. The V2 entries take second bytes of their own
 * instead of reusing those of the first-version pairs.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.DisconnectWifiReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.DisconnectWifiRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.QueryWifiInfoReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.QueryWifiInfoReqV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.QueryWifiInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.QueryWifiInfoRspV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.ScanWifiInfoReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.ScanWifiInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoReqV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoRspV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusReqV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusRspV2

/**
 * cmd is a four-byte code. desc is readable text and is empty for several entries. clazz defaults
 * to null, but every entry here supplies one. minVersionSupport defaults to 0, and no entry
 * overrides it. Because cmd is a ByteArray, comparing two codes needs a content check such as
 * contentEquals, since == compares references.
 */
enum class WifiSettingCmdEnum(val cmd: ByteArray, val desc: String, val clazz: Class<*>? = null, val minVersionSupport: Int = 0){
    QueryWifiInfoReqCMD(byteArrayOf(0x01, 0x01, 0x00, 0x00), "", QueryWifiInfoReq::class.java),
    QueryWifiInfoRspCMD(byteArrayOf(0x01, 0x01, 0x00, 0x01), "", QueryWifiInfoRsp::class.java),
    UpdateWifiInfoReqCMD(byteArrayOf(0x01, 0x02, 0x00, 0x00), "WIFI账号信息下发指令", UpdateWifiInfoReq::class.java),
    UpdateWifiInfoRspCMD(byteArrayOf(0x01, 0x02, 0x00, 0x01), "WIFI账号信息下发指令", UpdateWifiInfoRsp::class.java),
    DisconnectWifiReqCMD(byteArrayOf(0x01, 0x03, 0x00, 0x00), "断开设备的WIFI连接", DisconnectWifiReq::class.java),
    DisconnectWifiRspCMD(byteArrayOf(0x01, 0x03, 0x00, 0x01), "断开设备的WIFI连接", DisconnectWifiRsp::class.java),
    UpdateWifiStatusReqCmd(byteArrayOf(0x01, 0x04, 0x00, 0x00), "设备同步WIFI连接状态Req", UpdateWifiStatusReq::class.java),
    UpdateWifiStatusRspCmd(byteArrayOf(0x01, 0x04, 0x00, 0x01), "", UpdateWifiStatusRsp::class.java),

    /**
     * The V2 pairs keep the same last-byte Req/Rsp scheme and use second bytes 0x05 through 0x07.
     */
    QueryWifiInfoReqCMDV2(byteArrayOf(0x01, 0x05, 0x00, 0x00), "", QueryWifiInfoReqV2::class.java),
    QueryWifiInfoRspCMDV2(byteArrayOf(0x01, 0x05, 0x00, 0x01), "", QueryWifiInfoRspV2::class.java),

    UpdateWifiInfoReqCMDV2(byteArrayOf(0x01, 0x06, 0x00, 0x00), "", UpdateWifiInfoReqV2::class.java),
    UpdateWifiInfoRspCMDV2(byteArrayOf(0x01, 0x06, 0x00, 0x01), "", UpdateWifiInfoRspV2::class.java),
    UpdateWifiStatusReqCmdV2(byteArrayOf(0x01, 0x07, 0x00, 0x00), "设备同步WIFI连接状态ReqV2", UpdateWifiStatusReqV2::class.java),
    UpdateWifiStatusRspCmdV2(byteArrayOf(0x01, 0x07, 0x00, 0x01), "", UpdateWifiStatusRspV2::class.java),
    ScanWifiInfoReqCMD(byteArrayOf(0x01, 0x08, 0x00, 0x00), "扫描周边可用wifi列表指令Req", ScanWifiInfoReq::class.java),
    ScanWifiInfoRspCMD(byteArrayOf(0x01, 0x08, 0x00, 0x01), "", ScanWifiInfoRsp::class.java),
}
