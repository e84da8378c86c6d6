/*
 * Drives the device's Wi‑Fi over the BLE request helpers: it disconnects, queries, scans and
 * updates the Wi‑Fi, then pushes the reported host, port and credentials into WifiClientHelper and
 * WifiClientHandler and the connection state into DeviceModel.bindingLive. loadWifiConfig sets
 * supportsV2, and query and update calls read that flag to pick whole-packet V1 requests or
 * chunked V2 requests with CRC-16 checks. Until loadWifiConfig runs, the flag stays false and V1
 * is used. Both query paths pass a successful bean to applyDeviceWifi, which may start the Wi‑Fi
 * client, and handleWifiInfo does the same for a WifiInfo. Failed query and update calls set
 * bindingLive to false.
 */
package com.evnofen.aimusic.proto.deviceManager

import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.base.cms.WifiConfig
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceVersionChecker
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ConnectWifiBean
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.WifiInfo
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.DisconnectWifiReq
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
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import logging.Logger

object WifiSettingService {

    /**
     * Routing flag for queryWifiInfoReq and updateWifiInfoReq; it is written only by
     * loadWifiConfig, from the device version check.
     */
    var supportsV2: Boolean = false

    /**
     * Returns true only when the device answers with ErrorCodeEnum.Success; a null result or any
     * other code returns false and leaves the Wi‑Fi client state untouched.
     */
    suspend fun disconnectWifiReq(): Boolean {
        val result = SendDataWholeHelper.sendRequest(DisconnectWifiReq(), timeoutMs = null)
        return when (val errEnum = result?.resultCode) {
            ErrorCodeEnum.Success -> {
                true
            }

            // Reached both when no result came back and when the result has no resultCode; the
            // toast shows only if an errCode is present.
            null -> {
                val errCode = result?.errCode
                if (errCode != null) {
                    ToastHelper.showShort("WIFI断开失败," + errCode.name)
                }
                false
            }

            else -> {
                ToastHelper.showShort("WIFI连接失败：" + errEnum.desc)
                false
            }
        }
    }

    /**
     * Starts the Wi‑Fi client only when at least one address octet is positive, so an all-zero
     * address just records credentials and binding state without connecting.
     */
    fun applyDeviceWifi(result: DeviceWifiBean) {
        if (result.ip0 > 0 || result.ip1 > 0 || result.ip2 > 0 || result.ip3 > 0) {
            val defaultHost = "${result.ip3}.${result.ip2}.${result.ip1}.${result.ip0}"
            // A non-empty ipAddress from the device wins over the host built from the octets.
            val host = result.ipAddress?.takeIf { it.isNotEmpty() } ?: defaultHost
            val port = result.port
            // A null port keeps whatever port WifiClientHelper already holds.
            if (port != null) {
                WifiClientHelper.port = port.toInt()
            }
            WifiClientHelper.setHost(host)
            // Credentials are set before start() so the client sees them when it launches.
            WifiClientHandler.wifiPassword = result.wifiPassword
            WifiClientHandler.deviceAddress = result.wifiAccount
            WifiClientHelper.start()
        }
        // Repeated outside the branch so the handler gets the credentials even when no address was
        // reported.
        WifiClientHandler.deviceAddress = result.wifiAccount
        WifiClientHandler.wifiPassword = result.wifiPassword

        // connectStatus 1 counts as bound; any other value, including null, clears the binding.
        DeviceModel.bindingLive.value = result.connectStatus == 1
        DeviceModel.lastFirmwareVersion = result.wifiPassword
        DeviceModel.lastDeviceName = result.wifiAccount
    }

    fun handleWifiInfo(wifiInfo: WifiInfo) {
        Logger.i(
            "WifiSettingService",
            "handleWifiReqSuccessByDeviceInfo account=${wifiInfo.wifiAccount} ip=${wifiInfo.ipAddress}" +
                " port=${wifiInfo.port} status=${wifiInfo.connectStatus}"
        )
        // toInt runs inside runCatching, so a non-numeric port such as "abc" gives hasPort = false
        // instead of throwing.
        val port = wifiInfo.port
        val hasPort =
            !port.isNullOrEmpty() && runCatching { WifiClientHelper.port = port.toInt() }.isSuccess
        val ipAddress = wifiInfo.ipAddress
        // The host is set whenever an address is present, even if the port turned out unusable;
        // only start() needs both.
        val hasHost = if (!ipAddress.isNullOrEmpty()) {
            WifiClientHelper.setHost(ipAddress)
            true
        } else {
            false
        }
        // The client is started only with both a parsed port and a host, and credentials are
        // assigned just before start.
        if (hasPort && hasHost) {
            WifiClientHandler.deviceAddress = wifiInfo.wifiAccount
            WifiClientHandler.wifiPassword = wifiInfo.wifiPassword
            WifiClientHelper.start()
        }
        DeviceModel.bindingLive.value = wifiInfo.connectStatus == 1
        DeviceModel.lastFirmwareVersion = wifiInfo.wifiPassword
        DeviceModel.lastDeviceName = wifiInfo.wifiAccount
    }

    fun loadWifiConfig(): WifiConfig {

        // Falls back to a default WifiConfig when no stored config can be read.
        var config: WifiConfig? =
            ConfigFacade.getConfigData(ConfigType.CMS_WIFI_CONFIG.key, WifiConfig::class.java)
        if (config == null) {
            config = WifiConfig()
        }

        // The threshold must be written before isAboveVersion157 is called, since that check reads
        // it to decide supportsV2.
        DeviceVersionChecker.versionThreshold157 = config.minDeviceVersion
        supportsV2 = DeviceVersionChecker.isAboveVersion157()

        Logger.i("WifiSettingService", "config $config")
        return config
    }

    /**
     * The timeout is passed through unchanged, and null is handed to the send helper as-is.
     */
    suspend fun queryWifiInfoReq(timeoutMs: Long? = null): DeviceWifiBean? {
        if (supportsV2) {
            return queryWifiInfoReqV2(timeoutMs)
        }
        val result = SendDataWholeHelper.sendRequest(
            QueryWifiInfoReq(),
            timeoutMs = timeoutMs
        )
        // The body is decoded only when the send produced one; a missing result or body falls
        // through to the failure path.
        result?.body?.let { bytes ->
            val rsp = QueryWifiInfoRsp().apply { fromByteArray(bytes) }
            if (rsp.code == ErrorCodeEnum.Success) {
                rsp.deviceWifiBean?.let {
                    applyDeviceWifi(it)
                }
                // A success response without a bean returns null here without clearing
                // bindingLive.
                return rsp.deviceWifiBean
            }
        }
        // Reached on no response, no body or a non-success code.
        DeviceModel.bindingLive.value = false
        return null
    }

    suspend fun queryWifiInfoReqV2(timeoutMs: Long?): DeviceWifiBean? {
        // Same flow as the V1 query, but sent in chunks with a CRC-16 check and
        // EncryptTypeEnum.ENCRYPT_NO_GZIP.
        val result = SendDataInChunksHelper.sendRequest(
            QueryWifiInfoReqV2(),
            CheckTypeEnum.CRC_16,
            EncryptTypeEnum.ENCRYPT_NO_GZIP,
            timeoutMs = timeoutMs
        )
        result?.body?.let { bytes ->
            val rsp = QueryWifiInfoRspV2().apply { fromByteArray(bytes) }
            if (rsp.code == ErrorCodeEnum.Success) {
                rsp.deviceWifiBean?.let {
                    applyDeviceWifi(it)
                }
                return rsp.deviceWifiBean
            }
        }
        DeviceModel.bindingLive.value = false
        return null
    }

    /**
     * Never returns null: when the send yields no result or body, a response with InnerError is
     * built whose msg is the send error name, or empty when none is known.
     */
    suspend fun scanWifiInfoReq(): ScanWifiInfoRsp {
        val result =
            SendDataInChunksHelper.sendRequest(ScanWifiInfoReq(), CheckTypeEnum.CRC_16)
        if (result != null && result.body != null) {
            val commonProtoBase = ScanWifiInfoRsp()
            commonProtoBase.fromResponseWrap(result)
            return commonProtoBase
        }
        return ScanWifiInfoRsp().apply {
            msg = result?.errCode?.name ?: ""
            code = ErrorCodeEnum.InnerError
        }
    }

    /**
     * The Boolean is true only when the device replies Success with a bean whose connectStatus is
     * 1; the V1 send waits up to 20 seconds.
     */
    suspend fun updateWifiInfoReq(mConnectWifiBean: ConnectWifiBean): Pair<CommonProtoBase, Boolean> {
        if (supportsV2) {
            return updateWifiInfoReqV2(mConnectWifiBean)
        }
        val req = UpdateWifiInfoReq()
        req.mConnectWifiBean = mConnectWifiBean
        val result =
            SendDataWholeHelper.sendRequest(req, timeoutMs = 20000L)
        var succ = false
        if (result != null && result.body != null) {
            val commonProtoBase = UpdateWifiInfoRsp()
            commonProtoBase.fromResponseWrap(result)
            // === on an enum entry compares the same single instance, so it matches exactly as ==
            // would.
            if (commonProtoBase.code === ErrorCodeEnum.Success) {
                // With a success code but no bean, succ stays false and bindingLive is not
                // changed.
                commonProtoBase.deviceWifiBean?.let {
                    WifiClientHandler.deviceAddress = it.wifiAccount
                    WifiClientHandler.wifiPassword = it.wifiPassword
                    succ = it.connectStatus == 1
                    DeviceModel.lastFirmwareVersion = it.wifiPassword
                    DeviceModel.lastDeviceName = it.wifiAccount
                    DeviceModel.bindingLive.value = succ
                    Logger.d("BleController", "设置WIFI连接成功 $succ")
                }
            } else {
                DeviceModel.bindingLive.value = false
                Logger.d("BleController", "设置WIFI连接失败 $succ")
            }
            return Pair(commonProtoBase, succ)
        } else {
            // Without a body the result code still decides side effects, but the pair's Boolean is
            // always false.
            val resultCode = result?.resultCode
            when (resultCode) {
                null -> {
                    result?.errCode
                    DeviceModel.bindingLive.value = false
                }

                // Success without a body stores the credentials the caller sent, since the device
                // returned none, yet leaves the binding false.
                ErrorCodeEnum.Success -> {
                    WifiClientHandler.deviceAddress = req.mConnectWifiBean?.wifiAccount
                    WifiClientHandler.wifiPassword = req.mConnectWifiBean?.wifiPassword
                    DeviceModel.lastFirmwareVersion = req.mConnectWifiBean?.wifiPassword
                    DeviceModel.lastDeviceName = req.mConnectWifiBean?.wifiAccount
                    DeviceModel.bindingLive.value = false
                }

                else -> {
                    DeviceModel.bindingLive.value = false
                }
            }
            // A fresh object carries the send error name and localSendErrorCode back to the
            // caller.
            val commonProtoBase = UpdateWifiInfoReq()
            commonProtoBase.msg = result?.errCode?.name ?: ""
            commonProtoBase.localSendErrorCode = result?.errCode
            return Pair(commonProtoBase, false)
        }
    }

    /**
     * Chunked V2 update with a CRC-16 check and a 15 second timeout; its success and failure
     * handling follows the V1 update.
     */
    suspend fun updateWifiInfoReqV2(mConnectWifiBean: ConnectWifiBean): Pair<CommonProtoBase, Boolean> {
        val req = UpdateWifiInfoReqV2().apply {
            this.mConnectWifiBean = mConnectWifiBean
        }
        val result = SendDataInChunksHelper.sendRequest(
            req,
            CheckTypeEnum.CRC_16,
            EncryptTypeEnum.ENCRYPT_NO_GZIP,
            timeoutMs = 15000L
        )

        if (result != null && result.body != null) {
            val commonProtoBase = UpdateWifiInfoRspV2()
            commonProtoBase.fromResponseWrap(result)
            var succ = false
            if (commonProtoBase.code === ErrorCodeEnum.Success) {
                commonProtoBase.deviceWifiBean?.let {
                    WifiClientHandler.deviceAddress = it.wifiAccount
                    WifiClientHandler.wifiPassword = it.wifiPassword
                    succ = it.connectStatus == 1
                    DeviceModel.lastFirmwareVersion = it.wifiPassword
                    DeviceModel.lastDeviceName = it.wifiAccount
                    DeviceModel.bindingLive.value = succ
                    Logger.d("BleController", "设置WIFI连接成功 $succ")
                }
            } else {
                DeviceModel.bindingLive.value = false
                Logger.d("BleController", "设置WIFI连接失败 $succ")
            }
            // msg is overwritten with the bean's reason, or empty when no bean came back, whatever
            // the response code was.
            commonProtoBase.msg = commonProtoBase.deviceWifiBean?.reason ?: ""
            return Pair(commonProtoBase, succ)
        } else {
            val resultCode = result?.resultCode
            when (resultCode) {
                null -> {
                    result?.errCode
                    DeviceModel.bindingLive.value = false
                }

                ErrorCodeEnum.Success -> {
                    // Uses the caller's bean directly, mirroring the V1 path that reads it back
                    // from req.
                    WifiClientHandler.deviceAddress = mConnectWifiBean.wifiAccount
                    WifiClientHandler.wifiPassword = mConnectWifiBean.wifiPassword
                    DeviceModel.lastFirmwareVersion = mConnectWifiBean.wifiPassword
                    DeviceModel.lastDeviceName = mConnectWifiBean.wifiAccount
                    DeviceModel.bindingLive.value = false
                }

                else -> {
                    DeviceModel.bindingLive.value = false
                }
            }
            // On failure the caller gets an empty V2 response carrying only the send error name
            // and code.
            val commonProtoBase = UpdateWifiInfoRspV2()
            commonProtoBase.msg = result?.errCode?.name ?: ""
            commonProtoBase.localSendErrorCode = result?.errCode
            return Pair(commonProtoBase, false)
        }
    }
}
