/*
 * Serves Wi-Fi setting commands received over BLE, answering queries with a device Wi-Fi
 * description and forwarding or acknowledging updates and disconnects. send maps the header bytes
 * to an int, looks it up in the shared Wi-Fi command map and branches per command. Version-one
 * replies go out directly through BLEPeripheral, while version-two replies are sent with
 * sendReqWithRsp from an IO coroutine carrying the caller's seqId. Beans are filled from
 * WifiServiceHelper's connection flag and packed IPv4 int, and send resumes once dispatch ends, so
 * launched replies may still be pending.
 */
package com.evnofen.aimusic.debug

import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.DisconnectWifiRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.QueryWifiInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.QueryWifiInfoRspV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoReqV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoRspV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusReqV2
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.service.WifiServerHandler
import com.evnofen.aimusic.wifi.service.WifiServiceHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class WifiConfigManager : CmdSender {

    companion object {
        /**
         * Created on first access; Kotlin's default lazy is synchronized, so concurrent first
         * reads share one instance.
         */
        val instance by lazy { WifiConfigManager() }
    }

    private val tag: String = WifiConfigManager::class.java.simpleName

    /**
     * Dispatch and the V1 sends run inside the suspend block before resuming; the Boolean says
     * only whether the header was recognised and a branch taken, not whether a reply arrived.
     */
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        // 未识别的命令头和已识别但未处理的命令都返回 false
        var handled = true
        // Only a header found in wifiSettingCmdMap is dispatched. Any other header is reported as
        // not handled.
        val intHeaderCmd = ByteUtils.bytesToInt(headerCmd)
        val wifiSettingCmdEnum = BLEServiceRequestHandler.wifiSettingCmdMap[intHeaderCmd]
        if (wifiSettingCmdEnum != null) {
            when (wifiSettingCmdEnum) {
                WifiSettingCmdEnum.QueryWifiInfoReqCMD -> {
                    // V1 query: the reply carries a fixed account, password and port 8080 plus
                    // live connection status and IP, and is sent at once through sendProto.
                    val queryWifiInfoRsp = QueryWifiInfoRsp()
                    val deviceWifiBean = DeviceWifiBean()
                    deviceWifiBean.wifiAccount = "Demo-Staff"
                    deviceWifiBean.wifiPassword = "WIFI_PASSWORD_PLACEHOLDER"
                    deviceWifiBean.port = "8080"
                    if (WifiServiceHelper.isWifiConnected()) {
                        // connectStatus is 1 when connected and 0 otherwise.
                        deviceWifiBean.connectStatus = 1
                    } else {
                        deviceWifiBean.connectStatus = 0
                    }
                    // 按字节拆分 IP 地址
                    WifiServiceHelper.getWifiIpInt()?.let {
                        // shr and and are infix calls of equal precedence read left to right, so
                        // each line is (it shr n) and 0xFF; with it = 0x0100A8C0, ip3 = 192, ip2 =
                        // 168, ip1 = 0, ip0 = 1, and the mask keeps each value in 0..255. If
                        // getWifiIpInt returns null the four fields keep the bean's defaults.
                        deviceWifiBean.ip3 = it and 0xFF
                        deviceWifiBean.ip2 = it shr 8 and 0xFF
                        deviceWifiBean.ip1 = it shr 16 and 0xFF
                        deviceWifiBean.ip0 = it shr 24 and 0xFF
                    }
                    queryWifiInfoRsp.deviceWifiBean = deviceWifiBean
                    BLEPeripheral.instance.sendProto(queryWifiInfoRsp)
                }
                // V2 query builds the same bean but sends it from an IO coroutine with
                // sendReqWithRsp, tagged with the request's seqId, the V2 response command, CRC-16
                // and ENCRYPT_NO_GZIP; send resumes before this reply goes out.
                WifiSettingCmdEnum.QueryWifiInfoReqCMDV2 -> {
                    val queryWifiInfoRspV2 = QueryWifiInfoRspV2()
                    val deviceWifiBean = DeviceWifiBean()
                    deviceWifiBean.wifiAccount = "Demo-Staff"
                    deviceWifiBean.wifiPassword = "WIFI_PASSWORD_PLACEHOLDER"
                    deviceWifiBean.port = "8080"
                    if (WifiServiceHelper.isWifiConnected()) {
                        deviceWifiBean.connectStatus = 1
                    } else {
                        deviceWifiBean.connectStatus = 0
                    }
                    WifiServiceHelper.getWifiIpInt()?.let {
                        deviceWifiBean.ip3 = it and 0xFF
                        deviceWifiBean.ip2 = it shr 8 and 0xFF
                        deviceWifiBean.ip1 = it shr 16 and 0xFF
                        deviceWifiBean.ip0 = it shr 24 and 0xFF
                    }
                    queryWifiInfoRspV2.deviceWifiBean = deviceWifiBean

                    ScopeLauncher.launchIo {
                        BleSendDataHelper.instance.sendReqWithRsp(
                            queryWifiInfoRspV2,
                            WifiSettingCmdEnum.QueryWifiInfoRspCMDV2.cmd,
                            CheckTypeEnum.CRC_16,
                            EncryptTypeEnum.ENCRYPT_NO_GZIP,
                            seqId = seqId
                        )
                    }
                }
                // V1 update only decodes the body and hands the request to WifiServerHandler; this
                // branch sends no reply itself.
                WifiSettingCmdEnum.UpdateWifiInfoReqCMD -> {
                    val req = UpdateWifiInfoReq()
                    req.fromByteArray(body)
                    WifiServerHandler.onWifiUpdate(req)
                }
                // V2 update: decoding and reply both happen in the IO coroutine; the reply echoes
                // the requested account and password, which are null when the request has no
                // mConnectWifiBean.
                WifiSettingCmdEnum.UpdateWifiInfoReqCMDV2 -> {
                    ScopeLauncher.launchIo {
                        val rsp = UpdateWifiInfoRspV2()
                        val deviceWifiBean = DeviceWifiBean()

                        val updateWifiInfoReqV2 = UpdateWifiInfoReqV2()
                        updateWifiInfoReqV2.fromByteArray(body)

                        deviceWifiBean.wifiAccount = updateWifiInfoReqV2.mConnectWifiBean?.wifiAccount
                        deviceWifiBean.wifiPassword = updateWifiInfoReqV2.mConnectWifiBean?.wifiPassword
                        deviceWifiBean.port = "8080"
                        if (WifiServiceHelper.isWifiConnected()) {
                            deviceWifiBean.connectStatus = 1
                        } else {
                            deviceWifiBean.connectStatus = 0
                        }
                        WifiServiceHelper.getWifiIpInt()?.let {
                            deviceWifiBean.ip3 = it and 0xFF
                            deviceWifiBean.ip2 = it shr 8 and 0xFF
                            deviceWifiBean.ip1 = it shr 16 and 0xFF
                            deviceWifiBean.ip0 = it shr 24 and 0xFF
                        }
                        rsp.deviceWifiBean = deviceWifiBean
                        // Connection status and IP were read above, before this 2-second pause, so
                        // the reply reports the state from before the wait.
                        delay(2000L)
                        BleSendDataHelper.instance.sendReqWithRsp(
                            rsp,
                            WifiSettingCmdEnum.UpdateWifiInfoRspCMDV2.cmd,
                            CheckTypeEnum.CRC_16,
                            EncryptTypeEnum.ENCRYPT_NO_GZIP,
                            seqId = seqId
                        )
                    }
                }
                // Disconnect acknowledges at once with DisconnectWifiRsp, then pushes a V2 status
                // update whose bean sets only connectStatus = 0, other fields staying at defaults,
                // reusing the request's seqId.
                WifiSettingCmdEnum.DisconnectWifiReqCMD -> {
                    val rsp = DisconnectWifiRsp()
                    BLEPeripheral.instance.sendProto(rsp)
                    ScopeLauncher.launchIo {
                        val updateWifiStatusReqCmdV2 = UpdateWifiStatusReqV2()
                        val deviceWifiBean = DeviceWifiBean()
                        deviceWifiBean.connectStatus = 0
                        updateWifiStatusReqCmdV2.deviceWifiBean = deviceWifiBean
                        BleSendDataHelper.instance.sendReqWithRsp(
                            updateWifiStatusReqCmdV2,
                            WifiSettingCmdEnum.UpdateWifiStatusReqCmdV2.cmd,
                            CheckTypeEnum.CRC_16,
                            EncryptTypeEnum.ENCRYPT_NO_GZIP,
                            seqId = seqId
                        )
                    }
                }
                else -> handled = false
            }
        } else {
            handled = false
        }
        try {
            // Resumes only while the caller is still active, so a cancelled call gets no result;
            // any exception thrown by resume is caught and dropped.
            if (continuation.isActive) {
                continuation.resume(handled)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
