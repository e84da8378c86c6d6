/*
 * Handles firmware upgrade pushes from the device, reached from OnRequestHandler for main command
 * 7. handleCommand looks up the little-endian header in
 * BLEServiceRequestHandler.firmwareUpgradeMap and acts only on UpdateUpgradeReqCMD, parsing the
 * body into UpdateUpgradeReq and posting status, progress, network delay and error code to
 * UpgradeStateHolder. The sub-statuses installDone and cancelORfail also post an
 * UpgradeSubStatusEvent on EventBus, each guarded by a BleController task so the block runs only
 * while that task is not scheduled. Any other command, or an exception, resumes false so the
 * dispatcher sends an error reply.
 */
package com.evnofen.aimusic.ble.client.receive

import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum
import com.evnofen.aimusic.proto.firmwareUpgrade.PushUpgradeStatusEnum
import com.evnofen.aimusic.proto.firmwareUpgrade.UpdateUpgradeReq
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStateHolder
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStatusEnum
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeSubStatus
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import events.UpgradeSubStatusEvent
import logging.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.resume

class OnUpgradeReqHandler private constructor() : CommandHandler {
    val tag  = OnUpgradeReqHandler::class.java.simpleName
    /**
     * Fixed at true, so every isEnabled() gate below passes; setting it false would stop
     * installProgress, errorCode and the sub-status handling, but not status, download progress or
     * delay.
     */
    private val enabled = true

    companion object{
        private val instanceLazy = lazy { OnUpgradeReqHandler() }
        fun getInstance(): OnUpgradeReqHandler {
            return instanceLazy.value
        }

    }

    /**
     * Both runnables are empty: they are scheduled below only for their 15000 ms delay, and
     * running them has no effect.
     */
    object InstallDoneTimeoutTask  :Runnable {
        override fun run() {
            // nothing to do when the timeout elapses
        }
    }

    object CancelFailTimeoutTask :Runnable {
        override fun run() {
            // nothing to do when the timeout elapses
        }
    }

    /**
     * All work runs synchronously inside suspendCancellableCoroutine, and the continuation is
     * resumed once at the end with handled, which becomes false for unmapped commands or
     * exceptions.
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
            // A header missing from the map gives null, and any other mapped FirmwareUpgradeEnum
            // falls to else; both report the command as not handled.
            when (BLEServiceRequestHandler.firmwareUpgradeMap[headerCmdIntLittleEndian]) {
                FirmwareUpgradeEnum.UpdateUpgradeReqCMD -> {
                    val updateUpgradeReq = UpdateUpgradeReq()
                    updateUpgradeReq.fromByteArray(body)
                    val status = updateUpgradeReq.status
                    val subStatus = updateUpgradeReq.subStatus
                    val installProgress = updateUpgradeReq.installProgress
                    val errorCode = updateUpgradeReq.errorCode
                    // Status values other than Downloading, DownloadFinish and DownloadFail post
                    // nothing here, but the sub-status checks below still run for them.
                    if (status == PushUpgradeStatusEnum.Downloading.index){
                        UpgradeStateHolder.upgradeStatus.postValue(mapToUpgradeStatus(status))
                        UpgradeStateHolder.downloadProgress.postValue(updateUpgradeReq.downloadProgress)
                        UpgradeStateHolder.neworkDelay.postValue(updateUpgradeReq.neworkDelay)
                    } else if (status == PushUpgradeStatusEnum.DownloadFinish.index) {
                        // DownloadFinish is published as Upgrading, with installProgress posted
                        // right after it.
                        UpgradeStateHolder.upgradeStatus.postValue(mapToUpgradeStatus(status))
                        if (isEnabled()){
                            UpgradeStateHolder.installProgress.postValue(installProgress)
                        }
                    } else if (status == PushUpgradeStatusEnum.DownloadFail.index) {
                        // The error code is posted before the status, so an observer reacting to
                        // the DownloadFail status can already read it if both posts are delivered
                        // in order.
                        if (isEnabled()) {
                            UpgradeStateHolder.errorCode.postValue(errorCode)
                        }
                        UpgradeStateHolder.upgradeStatus.postValue(mapToUpgradeStatus(status))
                    }
                    //广播监听进行后续操作
                    if (isEnabled()){
                      // The installDone block runs only if authTask is not scheduled; it then
                      // schedules the task for 15000 ms, so repeated installDone pushes in that
                      // window are skipped as long as isScheduled reports the pending delay.
                      if (subStatus==UpgradeSubStatus.installDone.code){
                            val bleController = BleController
                            bleController.authTask.takeIf { !it.isScheduled() }?.run {
                                bleController.authTask.startDelayedRunnable(
                                    15000L,
                                   InstallDoneTimeoutTask
                                 )
                                UpgradeStateHolder.subStatus.postValue(subStatus)
                                Logger.warn(tag, "disconnect $subStatus")
                                EventBus.getDefault().post(UpgradeSubStatusEvent(subStatus))
                            }
                        } else if (subStatus==UpgradeSubStatus.cancelORfail.code){
                            val bleController = BleController
                            // cancelORfail guards with notifyTask in the same way, then stores
                            // BLE_AUTO_CONNECT as false before disconnecting, so the stored
                            // setting is already off when the disconnect happens.
                            bleController.notifyTask.takeIf { !it.isScheduled() }?.run{
                                bleController.notifyTask.startDelayedRunnable(
                                    15000L,
                                    CancelFailTimeoutTask
                                )
                                DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.BLE_AUTO_CONNECT, false, true)
                                bleController.disconnect()
                                UpgradeStateHolder.subStatus.postValue(subStatus)
                                Logger.debug(tag, "disconnect $subStatus")
                                EventBus.getDefault().post(UpgradeSubStatusEvent(subStatus))
                            }
                        }
                    }
                }

                null -> {
                    handled = false
                }

                else -> {
                    handled = false
                }

            }
        } catch (e: Exception) {
            // Any exception while parsing the body or posting values is swallowed without logging
            // and only reported as not handled.
            handled = false
        }
        try {
            if (continuation.isActive) {
                continuation.resume(handled)
            }
        } catch (ignored: Exception) {
            // the continuation may already be completed
        }
    }

    /**
     * DownloadFinish maps to Upgrading and Downloading to Downloading; DownloadFail and every
     * other value map to Default, so an unlisted status such as 99 also gives Default.
     */
    fun mapToUpgradeStatus(status: Int): UpgradeStatusEnum {
        return if (status == PushUpgradeStatusEnum.DownloadFinish.index) {
            UpgradeStatusEnum.Upgrading
        }else if (status == PushUpgradeStatusEnum.Downloading.index) {
            UpgradeStatusEnum.Downloading
        } else if (status == PushUpgradeStatusEnum.DownloadFail.index) {
           UpgradeStatusEnum.Default
        } else {
            UpgradeStatusEnum.Default
        }
    }

    fun isEnabled(): Boolean = enabled
}
