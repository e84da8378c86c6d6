package com.evnofen.aimusic.ble.client

import android.util.Log
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.cmdKey
import com.evnofen.aimusic.proto.cmd.AiResEnum
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import logging.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sends the current command's chunks in batches and moves on to the next queued command once every
 * chunk is out. All state is read and written through the getters and setters, under the resend
 * mutex.
 */
object SendDataInChunksHelper {
    suspend fun pollData() {
        getResendMutex().withLock {
            // Every exit path below sets ready back to false, so it is true only while a poll is
            // running.
            setReady(true)
            // ACK超时强制重置逻辑
            if (!getCanSend()) {
                // canSend stays false while a batch waits for its ack. Without this reset, a lost
                // ack would stop every later poll from sending.
                if (System.currentTimeMillis() - getLastAckTime() > getAckTimeoutMs()) {
                    val canSend = getCanSend()
                    val timeoutMs = System.currentTimeMillis() - getLastAckTime()
                    val timeoutInfo = "ACK超时，强制重置canSend。canSend:$canSend 超时时长:${timeoutMs}ms"
                    setCanSend(true)
                }
            }
            // Returns without touching any chunk or queue state.
            if (!BleController.isBleReady() || !getCanSend()) {
                setReady(false)
                return@withLock
            }
            if (getChunkCount() >= getChunks().size) { // 所有分包已发送
                val paramMap = mutableMapOf<String, String>()
                if (getStartTime() > 0) {
                    val timeMs = System.currentTimeMillis() - getStartTime()
                    paramMap["time"] = timeMs.toString()
                    val kb = getSentSize()
                    val speed = calcSpeedKbps(kb, timeMs)
                    paramMap["kb/s"] = speed.toString()
                }
                paramMap["size"] = getSentSize().toString()
                if (getAckCount() > 0) {
                    val total = getResendCount() + getAckCount()
                    // total is at least 1 because ackCount is positive here. For example, 2
                    // resends and 8 acks give 2 / 10 = 0.2.
                    val percentLost = getResendCount().toFloat() / total.toFloat()
                    paramMap["lost"] = percentLost.toString()
                }
                paramMap["command"] = getCommandName()
                paramMap["code"] = "0"

                if (isChunkSendStarted()) {
                    setFirstChunk(false)
                    // The batch is reported as failed if the last ack is older than the timeout,
                    // even though every chunk went out.
                    if (System.currentTimeMillis() - getLastAckTime() > getAckTimeoutMs()) {
                        ApmReporter.report(
                            ApmEventNames.bluetoothTransferPackageEvent,
                            false,
                            errorDesc = "${getAckTimeoutMs()}ms秒内未收到ack",
                            paramMap = paramMap
                        )
                    } else {
                        ApmReporter.report(
                            ApmEventNames.bluetoothTransferPackageEvent,
                            true,
                            paramMap = paramMap
                        )
                    }
                }
                if (isPendingCmdSet()) {
                    getPendingCmd()?.let {
                        try {
                            getCallbackMap()[ByteUtils.getSeqId(it)]?.let { queue ->
                                if (queue.size > 0) {
                                    // Takes the request from the end of the queue and completes it
                                    // with Success and no payload. Any exception is only logged,
                                    // so loading the next command still happens.
                                    val request = queue.removeAt(queue.size - 1)
                                    request.callback?.invoke(
                                        null,
                                        null,
                                        ResponseResultCodeEnum.Success,
                                        null,
                                        null
                                    )
                                    if (queue.size == 0) {
                                        BleRequestQueueHandler.getRequestQueues().remove(ByteUtils.getSeqId(it))
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(
                                BleRequestQueueHandler.TAG,
                                e.toString()
                            )
                        }
                    }
                }
                setPendingCmd(null)
                if (getPendingQueue().size > 0) {
                    // Clears the counters so the lost ratio, size and speed of the next command
                    // are not mixed with the previous one.
                    setSentSize(0)
                    setResendCount(0)
                    setTotalSize(0)
                    setCommandName("")
                    setAckCount(0)
                    setChunkIndex(0)
                    // The next command is taken from the end of the pending list.
                    val nextCmd = getPendingQueue().removeAt(getPendingQueue().size - 1)
                    setTotalSize(nextCmd.totalSize)
                    setCommandName(nextCmd.rspHeardCmd ?: "")
                    setWithoutRsp(nextCmd.withoutRsp)
                    setPendingCmd(nextCmd.reqCmd)
                    setSeqId(nextCmd.seqId)
                    setChunks(CopyOnWriteArrayList(nextCmd.byteArray))
                    val cmdName = getPendingCmd()?.let {
                        BLEServiceRequestHandler.findCmd(it).desc
                    } ?: "Unknown"
                    val seqId = getSeqId()
                    val queueSize = getChunks().size
                    val entryInterval = System.currentTimeMillis() - nextCmd.requestTime
                    AppLogger.logDebug(
                        "BleController SendDataInChunksHelper",
                        "🚀 [真正发送] seqId:$seqId $cmdName 等待:${entryInterval}ms 分包:$queueSize"
                    )
                } else {
                    // The queue is empty, so canSend is restored and the next command can start
                    // without waiting for the ack timeout.
                    setCanSend(true)
                    setReady(false)
                    return@withLock
                }
            }
            if (getChunks().isEmpty()) {
                setReady(false)
                return@withLock
            }
            // Stays false after this batch until it is reset; the timeout check at the top of the
            // method is one of the places that resets it.
            setCanSend(false)
            var retryCount = 0
            var offset = 0
            // offset counts the chunks advanced in this call, whether sent or skipped. So one call
            // handles at most getChunkLimit() chunks; with a limit of 4, chunks 0 to 3 go out and
            // the rest wait for a later poll.
            while (getChunks().isNotEmpty() && getChunkCount() < getChunks().size && offset <= getChunkLimit() - 1) {
                if (BleController.connectStatus != ConnectStatusEnum.Connected) {
                    break
                }
                val count = getChunkCount()
                // 忙碌时跳过第 0、12、13、14 包和最后一包
                if (isBusy() && (count == 0 || count == 12 || count == 13 || count == 14 || count == getChunks().size - 1)) {
                    setChunkIndex(count + 1)
                    offset++
                    continue
                }
                if (retryCount >= BleController.maxRetryCount) {
                    AppLogger.logError(
                        "BleController SendDataInChunksHelper",
                        "单包发送失败，跳过包$count，但数据将不完整！"
                    )
                    setChunkIndex(count + 1)
                    offset++
                    continue
                }
                if (getChunks().size <= count) {
                    continue
                }
                val sendChunk = getChunks()[count]
                setLastSendTime(System.currentTimeMillis())
                // Chunk 0 sets the start time that the time and speed figures are measured from.
                if (count == 0) {
                    setFirstChunk(true)
                    setStartTime(System.currentTimeMillis())
                    ApmReporter.reportStart(ApmEventNames.bluetoothTransferPackageEvent)
                }
                // 以下命令每包发送前等待 100ms
                getPendingCmd()?.let {
                    val cmd = BLEServiceRequestHandler.findCmd(it)
                    val needCheckDelay = cmd.cmd.cmdKey().let { key ->
                        key == DeviceConfigCmdEnum.GetDeviceInfoReqCMDV2.cmd.cmdKey() || key == AiResEnum.CheckAllSyncStateReqCmd.cmd.cmdKey() || key == MusicScoreCmdEnum.MusicScoreIDSInfoReqCMD.cmd.cmdKey()
                    }
                    if (needCheckDelay) {
                        Logger.debug("BleController SendDataInChunksHelper", cmd.desc + " check delay true")
                        // This delay runs while the mutex is held, so other pollers wait as well.
                        delay(100)
                    }
                }
                val seqId = getSeqId()
                val isSuccess = BleController.sendChunk(
                    methodName = getCmdNameMap()[seqId],
                    seqId = seqId,
                    data = sendChunk,
                    retryTime = retryCount,
                    withoutRsp = BleController.SendDataWithoutRspsence.normal
                )
                // The index advances only on success or a skip. A failed chunk is retried in place
                // after 100 ms.
                if (isSuccess) {
                    setAckCount(getAckCount() + 1)
                    setSentSize(getSentSize() + sendChunk.size)
                    val cmdName = getCmdNameMap()[getSeqId()] ?: ""
                    AppLogger.logWarn("BleController SendDataInChunksHelper",
                        "$cmdName seqId:${getSeqId()} 已发送长度:${getSentSize()}，发送包Index:${getChunkCount() + 1}/${getChunks().size} 重试次数:$retryCount/${BleController.maxRetryCount}"
                    )
                    setChunkIndex(getChunkCount() + 1)
                    offset++
                    retryCount = 0
                } else {
                    setResendCount(getResendCount() + 1)
                    val cmdName = getCmdNameMap()[getSeqId()] ?: ""
                    AppLogger.logInfo("BleController SendDataInChunksHelper", "$cmdName 单包发送失败，重试次数:$retryCount/${BleController.maxRetryCount}")
                    retryCount += 1
                    if (getChunks().isNotEmpty())
                        delay(100)
                }
            }
            setReady(false)
        }
    }
}
