/*
 * Handles BLE commands from the app-info group. A query gets an app info reply, and two disconnect
 * requests close the link with different follow-up steps. handleCommand looks up the little-endian
 * header command in BLEServiceRequestHandler.appInfoManagerMap, runs the matching branch inline
 * and resumes with whether it was handled. Replies are sent from an IO coroutine, so the result is
 * returned before the reply is written. One shared instance comes from getInstance.
 */
package com.evnofen.aimusic.ble.client.receive

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.appInfoManager.QueryAppInfoRsp
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

//App信息相关指令处理
class OnAppInfoReqHandler private constructor() : CommandHandler {

    val tag = "DeviceConfigHandler"

    val task: Task = Task.create()

    /**
     * The suspension never really waits: the body runs inline and resumes once, giving true only
     * for a known command whose branch finishes without throwing.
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
        var handled = true
        try {
            // Commands that are not in the map skip every branch and report false.
            if (BLEServiceRequestHandler.appInfoManagerMap[headerCmdIntLittleEndian] == null) handled = false
            BLEServiceRequestHandler.appInfoManagerMap[headerCmdIntLittleEndian]
                ?.let { ValidCMD ->
                    //是有效指令
                    when (ValidCMD) {
                        AppInfoManagerEnum.QueryAppInfoReqCMD -> {
                            //查询手机App信息
                            ScopeLauncher.launchIo {
                                // The reply passes withoutRsp = true and echoes the request's
                                // mSeqId, which may be null.
                                SendDataInChunksHelper.sendRequest(
                                    QueryAppInfoRsp(), withoutRsp = true, seqId = mSeqId
                                )
                            }
                        }

                        AppInfoManagerEnum.DisconnectReqCMD -> {
                            //对方被占用,需要断开
                            BleController.markOccupiedTime(System.currentTimeMillis())
                            BleController.disconnect()
                            ToastHelper.showShort("吉他被其他设备占用，请断开重试")
                        }
                        AppInfoManagerEnum.DeviceBleDisconnectReqReqCMD ->{
                            //对方断连
                            BleController.recentConnectTimes.clear()
                            task.startDelayedRunnable(1000L, EmptyRunnable)
                            BleController.disconnect()
                            DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.BLE_AUTO_CONNECT, false, true)
                            BleController.handleDeviceDisconnect()
                        }
                        else -> {
                            handled = false
                        }
                    }
                }
        } catch (e: Exception) {
            // Any exception from these steps is logged and reported as unhandled instead of being
            // thrown to the caller.
            AppLogger.logInfo(tag, e.toString())
            handled = false
        }

        try {
            // The result is delivered only while the caller is still waiting; after a cancellation
            // it is dropped, and any exception from resume is caught here.
            if (continuation.isActive) {
                continuation.resume(handled)
            }
        } catch (e: Exception) {
            e.message
        }
    }

    object EmptyRunnable : Runnable {
        override fun run() {}
    }

    companion object {
        /**
         * lazy is synchronized by default, so first calls to getInstance from several threads
         * still create only one handler.
         */
        private val instance: Lazy<OnAppInfoReqHandler> =
            lazy {
                OnAppInfoReqHandler()
            }

        fun getInstance(): OnAppInfoReqHandler {
            return instance.value
        }

    }
}
