/*
 * Wraps app-level device requests over BLE: two authentication exchanges, a challenge-response
 * flow that chains them, and an app-info upload reported to APM. Authentication requests are sent
 * whole at Authentication priority and parsed only when the reply is a ResponseWrap with a body.
 * startAuthentication runs the query, encryption, verification and verify request in order, moving
 * between IO and main contexts, and turns the outcome into a Boolean. updateAppInfoReq sends in
 * chunks, may try a CRC-16 transport first, and reports each attempt's result.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.features.upgrade.UpgradeManager
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object AppInfoManagerService {
    suspend fun authenticationQueryReq(): AuthenticationQueryRsp? {
        val req = AuthenticationQueryReq()
        val result = SendDataWholeHelper.sendRequest(req, priorityEnum = PriorityEnum.Authentication)
        return if (result is ResponseWrap) {
            // The elvis return exits the whole function, so a reply without a body gives null
            // rather than an empty response.
            val data = result.body ?: return null
            AuthenticationQueryRsp().apply {
                this.fromByteArray(data)
                // A reply with no result code counts as Success, so a non-null response means
                // acceptance only after code is checked.
                this.code = result.resultCode ?: ErrorCodeEnum.Success
            }
        } else {
            null
        }
    }

    /**
     * Uses the same send and parse path as authenticationQueryReq, with the caller's bytes as the
     * verify payload.
     */
    suspend fun authenticationVerifyReq(data: ByteArray): AuthenticationVerifyRsp? {
        val req = AuthenticationVerifyReq()
        req.verifyData = data
        val result = SendDataWholeHelper.sendRequest(req, priorityEnum = PriorityEnum.Authentication)
        return if (result is ResponseWrap) {
            val data = result.body ?: return null
            AuthenticationVerifyRsp().apply {
                this.fromByteArray(data)
                this.code = result.resultCode ?: ErrorCodeEnum.Success
            }
        } else {
            null
        }
    }

    /**
     * Resolves true only when every step succeeds and the device answers Success. A null query, an
     * empty challenge, null from either BleConnectHelper step, or a non-success code all lead to
     * the resume(false) below.
     */
    suspend fun startAuthentication(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            ScopeLauncher.launchIo {
                //请求随机向量
                val queryRsp = authenticationQueryReq()
                val verifyData = queryRsp?.verifyData
                if (verifyData?.isNotEmpty() == true) {
                    // Encryption and verification run on the main context, and the verify request
                    // then goes back to IO.
                    ScopeLauncher.withMainContext {
                        //加密
                        val encryptData = BleConnectHelper.encryptData(verifyData) ?: return@withMainContext
                        //认证
                        val verifyData = BleConnectHelper.verifyData(encryptData) ?: return@withMainContext
                        // verifyData here is the result of BleConnectHelper.verifyData, which
                        // shadows the challenge from the query, and that result is what gets sent.
                        ScopeLauncher.withIoContext {
                            val verifyRsp = authenticationVerifyReq(verifyData)
                            if (null != verifyRsp && ErrorCodeEnum.Success == verifyRsp.code) {
                                try {
                                    if (continuation.isActive) {
                                        continuation.resume(true)
                                    }
                                } catch (e: Exception) {
                                    e.message
                                }
                            }
                        }
                    }
                }
                // This runs on every path, including after a true result. When the success branch
                // has already resumed, the continuation is no longer active and this false is
                // skipped.
                try {
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    suspend fun updateAppInfoReq(): UpdateAppInfoRsp {
        // Started once here, while endEvent is called after each attempt below with the same
        // extendMap.
        ApmReporter.startEvent(ApmEventNames.appInfoEvent)
        fun parseResult(result: ResponseWrap): UpdateAppInfoRsp {
            return UpdateAppInfoRsp().apply { fromResponseWrap(result) }
        }

        val appInfoBean = UpdateAppInfoReq.createDefaultBean()
        // Null string fields become empty strings so the map attached to the APM event holds only
        // non-null values.
        val extendMap = mutableMapOf(
            "appVersion" to appInfoBean.appVersion.toString(),
            "versionName" to (appInfoBean.versionName ?: ""),
            "userId" to (appInfoBean.userId ?: ""),
            "fr" to (appInfoBean.fr ?: ""),
            "castType" to appInfoBean.castType.toString(),
            "phoneNum" to (appInfoBean.phoneNum ?: ""),
            "st" to (appInfoBean.st ?: ""),
            "deviceName" to (appInfoBean.deviceName ?: ""),
            "buildType" to appInfoBean.buildType.toString()
        )
        // Try the new query first; fall back to the old request if it fails
        if (UpgradeManager.getCommonConfig().openNewQueryDevice == 1) {
            val newRsp = parseResult(SendDataInChunksHelper.sendInChunks(UpdateAppInfoReq(), CheckTypeEnum.CRC_16, EncryptTypeEnum.ENCRYPT_NO_GZIP))
            // The outcome is reported before the success check, so a failed new attempt is
            // recorded before the fallback runs.
            ApmReporter.endEvent(ApmEventNames.appInfoEvent, ErrorCodeEnum.Success == newRsp.code, newRsp.msg, extendMap)
            if (ErrorCodeEnum.Success == newRsp.code) {
                Logger.log(tag = "AppInfoManagerService", msg = "updateAppInfoReq new true")
                return newRsp
            }
        }
        Logger.log(tag = "AppInfoManagerService", msg = "updateAppInfoReq old true")
        // The old path uses the default check and encryption of sendInChunks, and its response is
        // returned whatever its code.
        val oldRsp = parseResult(SendDataInChunksHelper.sendInChunks(UpdateAppInfoReq()))
        ApmReporter.endEvent(ApmEventNames.appInfoEvent, oldRsp.code == ErrorCodeEnum.Success, oldRsp.msg, extendMap)
        return oldRsp
    }
}
