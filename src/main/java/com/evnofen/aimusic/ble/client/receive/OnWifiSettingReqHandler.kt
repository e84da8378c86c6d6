/*
 * Handles Wi-Fi setting requests that arrive over BLE: the command is looked up by its
 * little-endian header value, and the body is decoded as a V1 or V2 Wi-Fi status request. When the
 * status carries an address, the Wi-Fi client is pointed at that host and port and started. The
 * Wi-Fi account and password are stored in the shared WifiClientHandler and DeviceModel
 * singletons, and the connected flag is posted to DeviceModel.bindingLive. A status other than 1
 * launches a background task that gathers permission, scan and signal data into a map for an APM
 * disconnect report. V2 also shows a dialog and reports an event when connected without internet.
 * Each handled status command is answered on an IO coroutine, and the suspend call resumes with
 * whether the command was found in the map.
 */
package com.evnofen.aimusic.ble.client.receive

import android.util.Base64
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusReqV2
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusRspV2
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import com.evnofen.aimusic.wifi.client.WifiScanner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Keeps no state of its own; everything it changes lives in WifiClientHelper, WifiClientHandler,
 * DeviceModel and the APM reporter.
 */
object OnWifiSettingReqHandler : CommandHandler {

    /**
     * Only body, headerCmdIntLittleEndian and mSeqId are read here. The work inside the block runs
     * synchronously, and the continuation is resumed exactly once at the end. Coroutines started
     * with ScopeLauncher are not awaited, so the Boolean can be returned before the reply or the
     * APM report has gone out.
     */
    override suspend fun handleCommand(
        headerCmd: ByteArray,
        body: ByteArray,
        data: ByteArray,
        headerCmdIntLittleEndian: Int,
        bigCmd: Byte,
        isReq: Boolean,
        mSeqId: Int?,
        characteristicType: CharacteristicType?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        try {
            // The key is the header command read as a little-endian Int; a miss yields null, the
            // request is skipped and the caller sends the error reply.
            val wifiSettingCmdEnum =
                BLEServiceRequestHandler.wifiSettingCmdMap[headerCmdIntLittleEndian]
            // A command missing from the map does nothing here and resumes with false at the end.
            wifiSettingCmdEnum?.let {
                when (it) {
                    WifiSettingCmdEnum.UpdateWifiStatusReqCmd -> {
                        // A null deviceWifiBean skips every state update and report, but the empty
                        // response below is still sent.
                        val updateWifiStatusReq =
                            UpdateWifiStatusReq().apply { fromByteArray(body) }
                        updateWifiStatusReq.deviceWifiBean?.apply {
                            // The client is started if any octet is above zero; with all four at 0
                            // there is no address and only the credentials and status are handled.
                            if (ip0 > 0 || ip1 > 0 || ip2 > 0 || ip3 > 0) {
                                val host = "$ip3.$ip2.$ip1.$ip0".let {
                                    if (!ipAddress.isNullOrEmpty()) ipAddress else it
                                }

                                val port = port

                                // A null port leaves WifiClientHelper.port at its previous value.
                                port?.toInt()?.let { WifiClientHelper.port = it }
                                WifiClientHelper.setHost(host)

                                WifiClientHandler.wifiPassword = this.wifiPassword
                                WifiClientHandler.deviceAddress = this.wifiAccount

                                // Host, port and both credentials are all assigned before start()
                                // is called.
                                WifiClientHelper.start()
                            }


                            // Stored again outside the address check, so a status with no address
                            // still updates the credentials.
                            WifiClientHandler.deviceAddress = this.wifiAccount
                            WifiClientHandler.wifiPassword = this.wifiPassword

                            // Report parameters. The map is captured by the background lambda
                            // below, which adds more keys after this method has moved on.
                            val mapP = mutableMapOf<String, String>()
                            mapP.put("connectStatus", connectStatus.toString())
                            mapP.put("reason", reason ?: "")


                            // connectStatus 1 is treated as connected: the account and password
                            // become DeviceModel.lastDeviceName and lastFirmwareVersion. Any other
                            // value starts a disconnect report.
                            if (this.connectStatus == 1) {
                                DeviceModel.lastDeviceName = this.wifiAccount
                                DeviceModel.lastFirmwareVersion = this.wifiPassword
                            } else {

                                // Runs later on an IO coroutine, so it reads whatever
                                // DeviceModel.lastDeviceName holds at that time.
                                ScopeLauncher.launchIo {


                                    // Missing location permission and disabled Wi-Fi both set
                                    // "noPermission" to "1" and skip every scan-based key.
                                    if (!WifiScanner.hasLocationPermission(AppManager.get())) {
                                        mapP.put("noPermission", "1")
                                    } else if (!WifiScanner.isWifiEnabled(AppManager.get())) {
                                        mapP.put("noPermission", "1")
                                    } else {
                                        // Scan results are fetched before cachedResults is read.
                                        WifiScanner.fetchScanResults(AppManager.get(), true)


                                        // Looks for the first scan entry whose SSID equals the
                                        // last stored device name; null if none matches.
                                        val lastDeviceUiBean = WifiScanner.cachedResults
                                            .find { it.wifiAccount == DeviceModel.lastDeviceName }


                                        mapP.put("inScanList", if (lastDeviceUiBean == null) "0" else "1")

                                        // Any exception from the encoding is ignored here. The
                                        // same "w" key is written again after this block for every
                                        // branch.
                                        try {
                                            mapP.put(
                                                "w",
                                                Base64.encodeToString(
                                                    (DeviceModel.lastDeviceName
                                                        ?: "").toByteArray(),
                                                    Base64.NO_WRAP
                                                )
                                            )
                                        } catch (t: Exception) {

                                        }

                                        // With no match, capabilities is an empty string.
                                        mapP.put(
                                            "capabilities",
                                            lastDeviceUiBean?.capabilities ?: ""
                                        )

                                        // wifiMHz and rssi have values only for a matched network;
                                        // without one, both are empty strings.
                                        if (lastDeviceUiBean != null) {
                                            mapP.put(
                                                "wifiMHz",
                                                if (lastDeviceUiBean.is2_4GHz()) "2.4G" else "5G"
                                            )
                                            mapP.put(
                                                "rssi",
                                                lastDeviceUiBean.rssi.toString()
                                            )
                                        } else {
                                            mapP.put(
                                                "wifiMHz",
                                                ""
                                            )
                                            mapP.put(
                                                "rssi",
                                                ""
                                            )
                                        }
                                        // -1 marks that no scan entry matched.
                                        mapP.put(
                                            "frequencyMz",
                                            if (lastDeviceUiBean == null) "-1" else lastDeviceUiBean.frequencyMz.toString()
                                        )

                                    }
                                    // Set on every path, including the permission and Wi-Fi-off
                                    // cases.
                                    mapP.put("type", "2")
                                    mapP.put(
                                        "w",
                                        Base64.encodeToString(
                                            (DeviceModel.lastDeviceName
                                                ?: "").toByteArray(),
                                            Base64.NO_WRAP
                                        )
                                    )

                                    // reason is nullable, so a missing reason is passed as the
                                    // text "null" here. In the map it is stored as an empty
                                    // string.
                                    ApmReporter.reportEventWithSampling(
                                        ApmEventNames.wifiDisconnectEvent,
                                        mapP,
                                        true,
                                        0L,
                                        reason.toString()
                                    )
                                }
                            }
                            // Posted from the calling path (an IO thread), so it can change before
                            // the background disconnect report runs.
                            DeviceModel.bindingLive.postValue(connectStatus == 1)

                            // Runs after the post above, so for a connected status the name and
                            // version are written a second time with the same values.
                            if (connectStatus == 1) {
                                DeviceModel.lastDeviceName = this.wifiAccount
                                DeviceModel.lastFirmwareVersion = this.wifiPassword
                            }
                        }


                        // Sent even when the bean was null. V1 replies with an empty
                        // UpdateWifiStatusRsp in one piece.
                        ScopeLauncher.launchIo {
                            val rsp = UpdateWifiStatusRsp()
                            SendDataWholeHelper.sendRequest(rsp)
                        }
                    }
                    // V2 follows the same address and credential steps as V1 and adds
                    // internetStatus to the report and to the dialogs.
                    WifiSettingCmdEnum.UpdateWifiStatusReqCmdV2 -> {
                        val updateWifiStatusReq =
                            UpdateWifiStatusReqV2().apply { fromByteArray(body) }
                        updateWifiStatusReq.deviceWifiBean?.apply {
                            if (ip0 > 0 || ip1 > 0 || ip2 > 0 || ip3 > 0) {
                                val host = "$ip3.$ip2.$ip1.$ip0".let {
                                    if (!ipAddress.isNullOrEmpty()) ipAddress else it
                                }

                                val port = port

                                port?.toInt()?.let { WifiClientHelper.port = it }
                                WifiClientHelper.setHost(host)

                                WifiClientHandler.wifiPassword = this.wifiPassword
                                WifiClientHandler.deviceAddress = this.wifiAccount

                                WifiClientHelper.start()
                            }


                            WifiClientHandler.deviceAddress = this.wifiAccount
                            WifiClientHandler.wifiPassword = this.wifiPassword

                            // For V2, connectStatus, internetStatus, reason and "w" are all filled
                            // in before the branch below.
                            val mapP = mutableMapOf<String, String>()
                            mapP.put("connectStatus", connectStatus.toString())
                            mapP.put("internetStatus", internetStatus.toString())
                            mapP.put("reason", reason ?: "")
                            // Encoded before lastDeviceName is updated at the connected branch, so
                            // on a connect the report names the previously stored network.
                            mapP.put(
                                "w",
                                Base64.encodeToString(
                                    (DeviceModel.lastDeviceName
                                        ?: "").toByteArray(),
                                    Base64.NO_WRAP
                                )
                            )
                            // When connected, internetStatus 1 means nothing more is done. Values
                            // 0 and 2 each show a dialog. Every value other than 1, including
                            // unlisted ones, is reported as wifiInternetStatusError.
                            if (connectStatus == 1) {
                                DeviceModel.lastDeviceName = wifiAccount
                                DeviceModel.lastFirmwareVersion = wifiPassword
                                if (internetStatus != 1) {
                                    when (internetStatus) {
                                        // 0 shows a message that the network just joined cannot
                                        // reach the internet; the name shown is the account stored
                                        // just above.
                                        0 -> {
                                            // No dialog is shown when there is no top activity.
                                            // Otherwise it is launched on the main thread from
                                            // that activity's context.
                                            AppManager.getTopActivity()?.let { activity ->
                                                ScopeLauncher.launchMainFromContext(activity) {
                                                    CommonVerticalBottomDialog.showConfirmDialog(
                                                        AppManager.getTopActivity(),
                                                        "网络不可用",
                                                        "乐器刚刚连接的网络“${DeviceModel.lastDeviceName}”无法访问互联网，请检查路由器是否已联网，或更换其他网络后重试。",
                                                        "我知道了",
                                                        "",
                                                        true
                                                    )
                                                }
                                            }
                                        }
                                        // 2 shows a message that the network needs web
                                        // authentication, which the instrument does not support.
                                        2 -> {
                                            AppManager.getTopActivity()?.let { activity ->
                                                ScopeLauncher.launchMainFromContext(activity) {
                                                    CommonVerticalBottomDialog.showConfirmDialog(
                                                        AppManager.getTopActivity(),
                                                        "网络无法连接",
                                                        "乐器刚刚连接的网络“${DeviceModel.lastDeviceName}”需要网页认证，乐器暂不支持此类网络。为了正常使用曲谱同步等功能，请更换其他无需认证的2.4GHz网络。",
                                                        "我知道了",
                                                        "",
                                                        true
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // Sent right away, not in the background, with the map built
                                    // above.
                                    ApmReporter.reportEvent(
                                        ApmEventNames.wifiInternetStatusError,
                                        "",
                                        mapP
                                    )
                                }
                            } else {
                                // V2 disconnect report; "type" is set first, so it appears even
                                // when permission or Wi-Fi checks fail.
                                ScopeLauncher.launchIo {
                                    mapP.put("type", "2")


                                    if (!WifiScanner.hasLocationPermission(AppManager.get())) {
                                        mapP.put("noPermission", "1")
                                    } else if (!WifiScanner.isWifiEnabled(AppManager.get())) {
                                        mapP.put("noPermission", "1")
                                    } else {


                                        WifiScanner.fetchScanResults(AppManager.get(), true)


                                        val lastDeviceUiBean = WifiScanner.cachedResults
                                            .find { it.wifiAccount == DeviceModel.lastDeviceName }


                                        // "inScanList" is "1" only when the stored name was found
                                        // among the scan results.
                                        mapP.put("inScanList", if (lastDeviceUiBean == null) "0" else "1")

                                        // -200 is written for no match, but the put at 303 to 307
                                        // replaces it with an empty string. A match ends with its
                                        // rssi either way.
                                        mapP.put(
                                            "rssi",
                                            if (lastDeviceUiBean == null) "-200" else lastDeviceUiBean.rssi.toString()
                                        )
                                        try {
                                            mapP.put(
                                                "w",
                                                Base64.encodeToString(
                                                    (DeviceModel.lastDeviceName
                                                        ?: "").toByteArray(),
                                                    Base64.NO_WRAP
                                                )
                                            )
                                        } catch (t: Exception) {

                                        }
                                        mapP.put(
                                            "capabilities",
                                            lastDeviceUiBean?.capabilities ?: ""
                                        )

                                        if (lastDeviceUiBean != null) {
                                            mapP.put(
                                                "wifiMHz",
                                                if (lastDeviceUiBean.is2_4GHz()) "2.4G" else "5G"
                                            )
                                            mapP.put(
                                                "rssi",
                                                lastDeviceUiBean.rssi.toString()
                                            )
                                        } else {
                                            mapP.put(
                                                "wifiMHz",
                                                ""
                                            )
                                            mapP.put(
                                                "rssi",
                                                ""
                                            )
                                        }

                                        // frequencyMz is -1 when there is no matching scan entry.
                                        mapP.put(
                                            "frequencyMz",
                                            if (lastDeviceUiBean == null) "-1" else lastDeviceUiBean.frequencyMz.toString()
                                        )
                                    }

                                    // Both branches send the same wifiDisconnectEvent with the
                                    // same map, so the report does not depend on bindingLive. That
                                    // value may already reflect the post below.
                                    if (DeviceModel.bindingLive.value == true) {
                                        ApmReporter.reportEvent(
                                            ApmEventNames.wifiDisconnectEvent,
                                            "",
                                            mapP
                                        )
                                    } else {
                                        ApmReporter.reportEvent(
                                            ApmEventNames.wifiDisconnectEvent,
                                            "",
                                            mapP
                                        )
                                    }
                                }
                            }
                            // postValue is asynchronous, so observers see the new connected flag
                            // later than this line runs.
                            DeviceModel.bindingLive.postValue(connectStatus == 1)
                        }


                        // V2 replies with an empty UpdateWifiStatusRspV2 sent in chunks with
                        // CRC-16 and ENCRYPT_NO_GZIP, echoing the request's sequence id.
                        ScopeLauncher.launchIo {
                            val rsp = UpdateWifiStatusRspV2()
                            SendDataInChunksHelper.sendRequest(
                                rsp,
                                CheckTypeEnum.CRC_16,
                                EncryptTypeEnum.ENCRYPT_NO_GZIP,
                                true,
                                seqId = mSeqId
                            )
                        }
                    }
                    else -> {

                    }
                }
            }
        } catch (t: Throwable) {
            // Handling errors are ignored; a mapped request is still answered with true below
        }
        // The isActive check avoids resuming a cancelled continuation. The result is looked up in
        // the map again, so a mapped command gives true even if its handling threw or fell into
        // the empty else branch.
        try {
            if (continuation.isActive) {
                continuation.resume(BLEServiceRequestHandler.wifiSettingCmdMap[headerCmdIntLittleEndian] != null)
            }
        } catch (e: Exception) {
            // An exception from resume is swallowed; its message is read and discarded.
            e.message
        }
    }
}
