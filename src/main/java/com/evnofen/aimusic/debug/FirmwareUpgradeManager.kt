/*
 * Simulates the device side of a firmware upgrade over BLE by decoding incoming firmware-upgrade
 * commands, replying to them and, for an upgrade request, running a fake download that pushes
 * progress updates. One shared instance holds the status, progress and version fields that every
 * command reads or changes. `send` looks the command up from the header bytes, handles it on an IO
 * coroutine and resumes the suspended caller. The caller gets true for a known command and false
 * otherwise, and it is resumed before any scheduled download finishes.
 */
package com.evnofen.aimusic.debug

import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.proto.appInfoManager.DisconnectReq
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum
import com.evnofen.aimusic.proto.firmwareUpgrade.CancelUpgradeRsp
import com.evnofen.aimusic.proto.firmwareUpgrade.PushUpgradeStatusEnum
import com.evnofen.aimusic.proto.firmwareUpgrade.QueryUpgradeRsp
import com.evnofen.aimusic.proto.firmwareUpgrade.UpdateUpgradeReq
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeReq
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeRsp
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStatusEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.service.WifiServiceHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class FirmwareUpgradeManager private constructor() : CmdSender {

    companion object {
        /**
         * Built on the first `getInstance` call; Kotlin's default `lazy` is synchronized, so
         * concurrent first calls share one object.
         */
        private val instance = lazy {
            FirmwareUpgradeManager()
        }
        fun getInstance(): FirmwareUpgradeManager = instance.value
    }

    private val tag = FirmwareUpgradeManager::class.java.simpleName
    var targetVersion: Int = 0
    var firmwareVersion = 0

    var upgradeStatus = UpgradeStatusEnum.Default

    /**
     * Only one Task exists, so every upgrade request and cancel act on the same scheduled work.
     */
    var task = Task.create()
        private set

    var downloadProgress = 0

    /**
     * Replaced by `firmwareVersion` only when a simulated download reaches 100.
     */
    var savedVersion: Int = 0x45

    var retryLimit: Int = 2
        private set

    /**
     * While true, every simulated download stops with DownloadFail at 50 and never reaches the
     * finish branch; outside code can read it but not set it.
     */
    var failAtHalf = true
        private set

    override suspend fun send(headerCmd: ByteArray, body: ByteArray, characteristicType: CharacteristicType,
        seqId: Int?): Boolean {
        // `result` is switched to false only for unrecognised commands, and the launched coroutine
        // resumes the continuation once handling is done.
        return suspendCancellableCoroutine {
            var result = true
            ScopeLauncher.launchIo {
                // A header with no entry in the map gives null, which falls into the else branch.
                val cmd = BLEServiceRequestHandler.firmwareUpgradeMap[ByteUtils.bytesToInt(headerCmd)]
                when (cmd) {
                    FirmwareUpgradeEnum.UpgradeReqCMD -> {
                        val upgradeReq = UpgradeReq()
                        upgradeReq.fromByteArray(body)
                        // The requested version is kept here and moves into `savedVersion` only on
                        // completion.
                        firmwareVersion = upgradeReq.version
                        // 在开始下载的时候，当前进度为0
                        downloadProgress = 0
                        val uRsp = UpgradeRsp()
                        // Without Wi-Fi the reply carries WifiError, no task is scheduled and the
                        // status stays as it was; the caller still gets true.
                        if (!WifiServiceHelper.isWifiConnected()) {
                            uRsp.code = ErrorCodeEnum.WifiError
                            BleSendDataHelper.instance
                                .sendReqWithRsp(uRsp, FirmwareUpgradeEnum.UpgradeRspCMD.cmd,
                                    CheckTypeEnum.Null, withoutRsp = true, seqId = seqId)
                            if (it.isActive) {
                                it.resume(result)
                            }
                            return@launchIo
                        }
                        // The accepted reply keeps the default code and goes out before the status
                        // changes to Downloading.
                        BleSendDataHelper.instance
                            .sendReqWithRsp(uRsp, FirmwareUpgradeEnum.UpgradeRspCMD.cmd,
                                CheckTypeEnum.Null, withoutRsp = true, seqId = seqId)
                        upgradeStatus = UpgradeStatusEnum.Downloading
                        // Each run adds 10: runs one to four push 10 to 40, and the fifth run hits
                        // 50, where the failure check applies; without it, the tenth run reaches
                        // 100.
                        task.schedule(500, 500, object : Task.TaskAction {
                            override fun run(): Task.Result {
                                downloadProgress += 10
                                // Clamps the value so the finish push always reports exactly 100.
                                if (downloadProgress >= 100) {
                                    downloadProgress = 100
                                    val updateUpgradeReq = UpdateUpgradeReq()
                                    upgradeStatus = UpgradeStatusEnum.Default
                                    updateUpgradeReq.status = PushUpgradeStatusEnum.DownloadFinish.index
                                    updateUpgradeReq.downloadProgress = 100
                                    savedVersion = firmwareVersion
                                    BLEPeripheral.instance.sendProto(updateUpgradeReq)
                                    // The disconnect waits one second so the DownloadFinish push
                                    // goes out first.
                                    ScopeLauncher.launchIo {
                                        delay(1000)
                                        BLEPeripheral.instance.sendProto(DisconnectReq())
                                    }
                                    return Task.Result.Stop
                                }
                                val updateUpgradeReq = UpdateUpgradeReq()
                                // The failure matches only exactly 50, which the 10-step progress
                                // hits on the fifth run.
                                if (failAtHalf && downloadProgress == 50) {
                                    upgradeStatus = UpgradeStatusEnum.Default
                                    updateUpgradeReq.status = PushUpgradeStatusEnum.DownloadFail.index
                                    updateUpgradeReq.downloadProgress = downloadProgress
                                    BLEPeripheral.instance.sendProto(updateUpgradeReq)
                                    return Task.Result.Stop
                                }
                                updateUpgradeReq.status = PushUpgradeStatusEnum.Downloading.index
                                updateUpgradeReq.downloadProgress = downloadProgress
                                BLEPeripheral.instance.sendProto(updateUpgradeReq)
                                // Next keeps the task running, and both the finish and failure
                                // branches return Stop instead.
                                return Task.Result.Next
                            }
                        })
                    }
                    FirmwareUpgradeEnum.QueryUpgradeReqCMD -> {
                        val quRsp = QueryUpgradeRsp()
                        // This reports Downloading only between an accepted request and a finish,
                        // failure or cancel.
                        quRsp.status = upgradeStatus.index
                        BleSendDataHelper.instance
                            .sendReqWithRsp(quRsp, FirmwareUpgradeEnum.QueryUpgradeRspCMD.cmd,
                                withoutRsp = true, seqId = seqId)
                    }
                    FirmwareUpgradeEnum.CancelUpgradeReqCMD -> {
                        downloadProgress = 0
                        // Cancel resets progress and status even when no download is running.
                        task.cancel()
                        upgradeStatus = UpgradeStatusEnum.Default
                        BLEPeripheral.instance.sendProto(CancelUpgradeRsp())
                    }
                    else -> result = false
                }
                // The isActive check skips a caller that was already resumed or cancelled, and any
                // exception from resuming is caught and dropped.
                try {
                    if (it.isActive) {
                        it.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
