/*
 * Runs the authentication step that follows a BLE connection. It first reads from the cloud config
 * whether authentication is enabled and skips it for whitelisted users. If enabled, it retries
 * AppInfoManagerService.startAuthentication for as long as the link stays Connected. A success, or
 * a skipped check, marks BleController authenticated and restarts both the whole-data and chunked
 * send queues. The caller's refs receive the retry count and, only when retries are exhausted, a
 * false result flag.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.DeviceBindLimitHelper
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.apm.HuaweiCloudConfigService
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.appInfoManager.AppInfoManagerService
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import logging.Logger
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal class AuthenticationRetryTask(private val count: Ref.IntRef, private val checkOpenAuthenticationResult: Ref.BooleanRef) {

    suspend fun run() {
        val ext = LinkedHashMap<String, String>()
        // The count is reset here, so the caller reads only this run's retries through the shared
        // ref.
        count.element = 0
        // This overwrites the global BleController flag, which every later branch reads, including
        // the whitelist override just below.
        BleController.openAuthentication = HuaweiCloudConfigService.isOpenAuthentication()
        Logger.write(BleController.logTagName, "HuaweiCloudConfigService.isOpenAuthentication:${BleController.openAuthentication}")
        if (BleController.openAuthentication) {//检测是否属于设备用户白名单内，是的话直接放行，不进行校验
            val isInWhiteList = DeviceBindLimitHelper.isCurrentUserInDeviceAuthenticationWhitelist()
            if (isInWhiteList) {
                Logger.write(BleController.logTagName, "isCurrentUserInDeviceAuthenticationWhitelist")
                BleController.openAuthentication = false
            }
        }
        if (BleController.openAuthentication) {
            ApmReporter.startEvent(ApmEventNames.authenticationEvent)
            BleController.isAuthenticating = true
            // Retries authentication while the device stays connected
            var result = AppInfoManagerService.startAuthentication()
            // Traced: the first call is not counted, and each failure adds one before the next
            // call. After six failed calls the count reaches 6, which is above 5, so the run gives
            // up after about 10 ms between tries.
            while (!result && BleController.connectStatus == ConnectStatusEnum.Connected) {
                delay(10)
                count.element++
                if (count.element > 5) {
                    AppLogger.logInfo(BleController.logTagName, "Authentication error")
                    ext["connectStatus"] = BleController.connectStatus.desc
                    ext["retryCount"] = count.element.toString()
                    BleController.isAuthenticating = false
                    ApmReporter.endEvent(ApmEventNames.authenticationEvent, false, "超过最大重试次数失败", ext)
                    BleController.disconnect()
                    DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.BLE_AUTO_CONNECT, false, true)
                    BleController.onAuthenticationFailed()
                    checkOpenAuthenticationResult.element = false
                    return
                }
                result = AppInfoManagerService.startAuthentication()
            }
            // This is reached on success or when the link leaves Connected. In the latter case the
            // result is false, and the method returns below without disconnecting.
            ext["connectStatus"] = BleController.connectStatus.desc
            ext["retryCount"] = count.element.toString()
            BleController.isAuthenticating = false
            ApmReporter.endEvent(ApmEventNames.authenticationEvent, result, params = ext)
            if (!result) return
        }
        // authenticated is set only after afterAuthentication returns, and the send queues are
        // polled after that.
        BleController.afterAuthentication()
        BleController.authenticated = true
        SendDataWholeHelper.pollData()
        SendDataInChunksHelper.scheduleNext()
    }

}
