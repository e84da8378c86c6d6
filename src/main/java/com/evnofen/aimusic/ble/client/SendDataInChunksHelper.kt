/*
 * Queues outgoing BLE protocol requests, frames them, sends each command's chunk list one window
 * at a time, and routes responses and chunk acks back to waiting callbacks. sendRequest builds the
 * frame (command, check/encrypt byte, check value, body), hands it to sendDataInQueue and suspends
 * until a callback fires. pollData is launched by scheduleNext and runs under resendMutex. It
 * takes the last entry of sendQueue as the current command and sends up to windowSize chunks. It
 * then leaves canSend false until handleChunkAck or handlerSuccess calls sendNextBatch. Waiters
 * are completed by handlerSuccess, checkTimeout, cancelRequest, onDisconnect or the withoutRsp
 * branch of pollData, and all of these share the current-command fields.
 */
package com.evnofen.aimusic.ble.client

import android.util.Log
import android.util.LruCache
import app.network.CryptoUtils
import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.bean.ClientOnDataInChunksRsp
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.Crc32Utils
import com.evnofen.aimusic.proto.base.utils.cmdKey
import com.evnofen.aimusic.proto.base.utils.cmdToString
import com.evnofen.aimusic.proto.base.utils.dataHex
import com.evnofen.aimusic.proto.cmd.AiResEnum
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.utils.launchIo
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import interceptor.RequestInterceptor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sends requests in chunks (F1…F8, built by sendDataInQueue in ReqInQueue.kt) and matches their
 * responses. pollData sends the current command's chunks in batches of windowSize and moves on to
 * the next queued command once every chunk is out; the receiver acks each batch (F2…F9) and a
 * failed ack resends the listed chunks. All send state is read and written under the resend mutex.
 */
object SendDataInChunksHelper {
    // 最大分片大小 (MTU - 20, set by MtuCallback)
    var maxChunkSize = 492
    val maxRetryCount = 10
    /**
     * pollData uses this limit twice. If canSend is still false this long after lastAckTime, it
     * forces canSend back to true. It also reports the finished transfer as failed when the last
     * ack is older than this.
     */
    val ackTimeoutMs = 3000L
    // 每批发送的分包数，接收方每 windowSize 包回一次 ACK
    val windowSize = 10

    // ---------------- 队列&状态 ----------------
    // true only while a poll is running
    var ready = false
    /**
     * pollData removes entries from the tail with removeAt(size - 1), so the most recently added
     * entry is taken first.
     */
    val sendQueue = CopyOnWriteArrayList<BleDataWrap>() // 待发送
    /**
     * Keyed by the response command as an int. handlerSuccess picks a waiter by seqId, or takes
     * the last one in the list when the response has no seqId.
     */
    val seqIdWaiters = ConcurrentHashMap<Int, CopyOnWriteArrayList<BleRequestWrap>>() // 按响应命令等待的请求
    /**
     * Keyed by the request command. pollData completes these waiters at the end of a withoutRsp
     * transfer using ByteUtils.cmdKey, and cancelRequest looks them up with ByteUtils.cmdToInt.
     */
    val cmdWaiters = ConcurrentHashMap<Int, CopyOnWriteArrayList<BleRequestWrap>>() // 按请求命令等待的请求
    /**
     * Read by seqId only for logging and for the methodName passed to sendChunk, so a missing or
     * evicted entry just gives null. It holds at most 50 entries, and the least recently used is
     * dropped first.
     */
    val ackCache = LruCache<Int, String>(50) // seqId -> 命令名

    // ---------------- 锁&任务 ----------------
    val resendMutex = Mutex()
    /**
     * Holds only the latest poll, because each scheduleNext overwrites it. cancel() therefore
     * reaches only the most recently launched poll.
     */
    private var pollJob: Job? = null
    private var resendJob: Job? = null

    // ---------------- 计数&时间 ----------------
    private var seqCounter = 0

    /**
     * After startTimeoutCheck it runs checkTimeout every 1000 ms, until stopTimeoutCheck cancels
     * it.
     */
    private val ackCheckTask = Task.create() // 超时检测任务

    var busy = false
        private set
    /**
     * Set to false once a window has been sent. It becomes true again through sendNextBatch,
     * onDisconnect, the ack timeout in pollData, or an empty sendQueue.
     */
    var canSend = true
    /**
     * Set on every successful ack or response match in sendNextBatch. The ack timeout and the APM
     * outcome are both measured from it.
     */
    var lastAckTime = 0L
    var lastSendTime = 0L
    /**
     * Set when chunk 0 goes out. At the end of the transfer it gives the elapsed time that
     * calcSpeedKbps uses.
     */
    var startTime = 0L
    /**
     * Set when chunk 0 is sent and cleared when the end is reported, so
     * bluetoothTransferPackageEvent ends at most once for each start.
     */
    var firstChunk = false
    /**
     * The seqId of the command now being sent. cancelRequest compares it with the target to decide
     * whether to stop the live transfer.
     */
    var seqId = 0
    /**
     * Index of the next chunk to send. When it reaches chunks.size, pollData treats the command as
     * fully sent and loads the next one.
     */
    var chunkIndex = 0
    /**
     * ackCount counts successful chunk sends and resendCount counts failed attempts. Together they
     * give the "lost" ratio: 18 successes and 2 failures give 2 / 20 = 0.1.
     */
    var ackCount = 0
    var resendCount = 0
    var sentSize = 0
    var totalSize = 0
    /**
     * Compared with cmdToString of each response header in handlerSuccess, so a response to the
     * current command also opens the next window.
     */
    var commandName = ""
    /**
     * When withoutRsp is true, pollData completes the cmdWaiters entry for pendingCmd with Success
     * as soon as every chunk is out.
     */
    var withoutRsp = false
    var pendingCmd: ByteArray? = null

    // 当前命令的分片，用于失败 ACK 后重发
    var chunks = CopyOnWriteArrayList<ByteArray>()

    /**
     * Launched on an IO coroutine. Taking resendMutex keeps the resend from interleaving with a
     * pollData window that is writing the same chunk state.
     */
    fun handlerReSend(rsp: ClientOnDataInChunksRsp) {
        resendJob = launchIo {
            resendMutex.withLock {
                // Only the listed indices are resent, each retried up to maxRetryCount times.
                reSendLoop(rsp)
            }
        }
    }

    /**
     * A response first reopens sending if it belongs to the current command, then completes one
     * waiter under rspHeardCmd. Any exception thrown by a callback is swallowed so the caller
     * keeps going.
     */
    fun handlerSuccess(
        rspHeardCmdByteArray: ByteArray,
        rspHeardCmd: Int,
        data: ByteArray,
        body: ByteArray,
        codeResult: ErrorCodeEnum,
        mSeqId: Int?,
        errorMsg: String?
    ) {
        if (commandName == rspHeardCmdByteArray.cmdToString()) {
            sendNextBatch()
        }
        try {
            val list = seqIdWaiters[rspHeardCmd]
            if (list != null) {
                if (mSeqId != null) {
                    // The waiter is completed only if remove() succeeds. This way a waiter that
                    // checkTimeout or cancelRequest removed in the meantime does not get a second
                    // callback.
                    val wrap = list.firstOrNull { it.seqId == mSeqId }
                    if (wrap != null && list.remove(wrap)) {
                        wrap.callback?.invoke(data, body, ResponseResultCodeEnum.Success, errorMsg, codeResult)
                        return
                    }
                }
                // Without a seqId, the most recently added waiter is completed. If A and then B
                // wait on the same command, an untagged response goes to B. The map entry is
                // dropped once its list is empty.
                if (mSeqId == null && list.size > 0) {
                    val wrap = list.removeAt(list.size - 1)
                    if (wrap != null) {
                        wrap.callback?.invoke(data, body, ResponseResultCodeEnum.Success, errorMsg, codeResult)
                    }
                    if (list.size == 0) {
                        seqIdWaiters.remove(rspHeardCmd)
                    }
                }
            }
        } catch (e: Exception) {
            // 回调异常不影响后续处理
        }
    }

    // 分包 ACK：以 0xF2 开头、0xF9 结尾
    fun handleChunkAck(data: ByteArray): Boolean {
        // A chunk ack must be at least 4 bytes, start with 0xF2 and end with 0xF9. Anything else
        // returns false without touching the send state.
        if (data.size >= 4 && data[0] == 0xF2.toByte() && data[data.size - 1] == 0xF9.toByte()) {
            val rsp = ClientOnDataInChunksRsp()
            rsp.fromByteArray(data)
            AppLogger.logDebug(
                BleController.logTag,
                "\u6536\u5230\u5206\u5305ACK\u54cd\u5e94: " + dataHex(data) + " \u89e3\u6790\u7ed3\u679c: " + Gson().toJson(rsp)
            )
            // A success ack opens the next window through sendNextBatch. A failed ack starts a
            // resend of rsp.indexList instead, and canSend stays false.
            if (rsp.isSuccess) {
                AppLogger.logDebug(
                    "BleController SendDataInChunksHelper",
                    "\u6536\u5230\u6210\u529fACK\uff0c\u7ee7\u7eed\u53d1\u9001\u4e0b\u4e00\u6279"
                )
                sendNextBatch()
            } else {
                val indexList = rsp.indexList
                AppLogger.logError(
                    "BleController SendDataInChunksHelper",
                    "\u6536\u5230\u5931\u8d25ACK\uff0c\u9700\u8981\u91cd\u53d1" + indexList.size + "\u4e2a\u5305"
                )
                handlerReSend(rsp)
            }
            return true
        }
        return false
    }

    /**
     * Synchronized on the object monitor, not on resendMutex, so a poll that is running is stopped
     * only through its cancelled Job. Every waiter in both maps gets DisConnect before the maps
     * are cleared. seqCounter goes back to 0, so the next getNextSeqId returns 1.
     */
    @Synchronized
    fun onDisconnect() {
        pollJob?.cancel()
        seqIdWaiters.forEach { _, list ->
            list.forEach { it.callback?.invoke(null, null, ResponseResultCodeEnum.DisConnect, null, null) }
        }
        seqIdWaiters.clear()
        cmdWaiters.forEach { _, list ->
            list.forEach { it.callback?.invoke(null, null, ResponseResultCodeEnum.DisConnect, null, null) }
        }
        cmdWaiters.clear()
        resendJob?.cancel()
        sendQueue.clear()
        chunks.clear()
        seqCounter = 0
        resendCount = 0
        ackCount = 0
        lastSendTime = 0L
        chunkIndex = 0
        pendingCmd = null
        ready = false
        canSend = true
    }

    /**
     * Called after a good ack or a matching response. It records the ack time and unblocks canSend
     * before launching a poll, so that poll can send.
     */
    fun sendNextBatch() {
        canSend = true
        lastAckTime = System.currentTimeMillis()
        scheduleNext()
    }

    /**
     * Starts a poll; the poll sends the next batch. Polls take turns on the resend mutex, so an ack
     * that arrives while one is still finishing its window still starts the next window.
     */
    fun scheduleNext() {
        // Every call launches a separate coroutine. Polls that pile up wait on resendMutex, and
        // any that run while canSend is false return without sending.
        pollJob = launchIo { pollData() }
    }

    /**
     * Each pass runs in this order: an ack-timeout check, a readiness gate, end-of-command
     * handling (report, complete, load next), then one window of chunks. All of it happens under
     * resendMutex.
     */
    suspend fun pollData() {
        resendMutex.withLock {
            ready = true
            // ACK超时强制重置逻辑
            if (!canSend) {
                // For example, an ack recorded 3500 ms ago is past the 3000 ms limit. canSend is
                // forced to true and this poll goes on to send.
                if (System.currentTimeMillis() - lastAckTime > ackTimeoutMs) {
                    val canSend = canSend
                    val timeoutMs = System.currentTimeMillis() - lastAckTime
                    val timeoutInfo = "ACK超时，强制重置canSend。canSend:$canSend 超时时长:${timeoutMs}ms"
                    this.canSend = true
                }
            }
            // This returns without sending when BLE is not ready or a window is still awaiting its
            // ack.
            if (!BleController.isBleReady() || !canSend) {
                ready = false
                return@withLock
            }
            // True both after the last chunk and when no command is loaded yet, because an empty
            // chunk list with index 0 also satisfies it.
            if (chunkIndex >= chunks.size) { // 所有分包已发送
                val paramMap = mutableMapOf<String, String>()
                if (startTime > 0) {
                    val timeMs = System.currentTimeMillis() - startTime
                    paramMap["time"] = timeMs.toString()
                    // For example, 102400 bytes sent in 2000 ms is reported as 50.0.
                    val speed = calcSpeedKbps(sentSize, timeMs)
                    paramMap["kb/s"] = speed.toString()
                }
                paramMap["size"] = sentSize.toString()
                if (ackCount > 0) {
                    val total = resendCount + ackCount
                    val percentLost = resendCount.toFloat() / total.toFloat()
                    paramMap["lost"] = percentLost.toString()
                }
                paramMap["command"] = commandName
                paramMap["code"] = "0"

                if (firstChunk) {
                    firstChunk = false
                    // The transfer counts as failed if more than ackTimeoutMs has passed since the
                    // last ack, even though every chunk went out.
                    if (System.currentTimeMillis() - lastAckTime > ackTimeoutMs) {
                        ApmReporter.endEvent(
                            ApmEventNames.bluetoothTransferPackageEvent,
                            false,
                            reason = "${ackTimeoutMs}ms秒内未收到ack",
                            params = paramMap
                        )
                    } else {
                        ApmReporter.endEvent(
                            ApmEventNames.bluetoothTransferPackageEvent,
                            true,
                            params = paramMap
                        )
                    }
                }
                // When no response is expected, the end of the transfer is the result. The last
                // waiter for the request command gets Success with null data.
                if ((withoutRsp && pendingCmd != null)) {
                    pendingCmd?.let {
                        try {
                            cmdWaiters[ByteUtils.cmdKey(it)]?.let { queue ->
                                if (queue.size > 0) {
                                    val request = queue.removeAt(queue.size - 1)
                                    request.callback?.invoke(
                                        null,
                                        null,
                                        ResponseResultCodeEnum.Success,
                                        null,
                                        null
                                    )
                                    if (queue.size == 0) {
                                        cmdWaiters.remove(ByteUtils.cmdKey(it))
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(
                                BleRequestQueueHandler.logTag,
                                e.toString()
                            )
                        }
                    }
                }
                pendingCmd = null
                // Loading the next command resets the per-command counters before the new values
                // are copied in. If the queue is empty, sending is left unblocked and the poll
                // ends idle.
                if (sendQueue.size > 0) {
                    sentSize = 0
                    resendCount = 0
                    totalSize = 0
                    commandName = ""
                    ackCount = 0
                    chunkIndex = 0
                    val nextCmd = sendQueue.removeAt(sendQueue.size - 1)
                    totalSize = nextCmd.totalSize
                    commandName = nextCmd.rspHeardCmd ?: ""
                    withoutRsp = nextCmd.withoutRsp
                    pendingCmd = nextCmd.reqCmd
                    seqId = nextCmd.seqId
                    // Copied into a new list, so a later clear() from cancelRequest touches only
                    // this object's list.
                    chunks = CopyOnWriteArrayList(nextCmd.byteArray)
                    val cmdName = pendingCmd?.let {
                        BLEServiceRequestHandler.findCmd(it).desc
                    } ?: "Unknown"
                    val seqId = seqId
                    val queueSize = chunks.size
                    // How long the command waited in sendQueue before its first chunk, in
                    // milliseconds. It is used only in the log.
                    val entryInterval = System.currentTimeMillis() - nextCmd.requestTime
                    AppLogger.logDebug(
                        "BleController SendDataInChunksHelper",
                        "🚀 [真正发送] seqId:$seqId $cmdName 等待:${entryInterval}ms 分包:$queueSize"
                    )
                } else {
                    canSend = true
                    ready = false
                    return@withLock
                }
            }
            // This stops here when the command that was just loaded has no chunks, or when
            // cancelRequest cleared the list.
            if (chunks.isEmpty()) {
                ready = false
                return@withLock
            }
            // Set before sending, so any poll that gets the mutex after this one returns early
            // until an ack calls sendNextBatch.
            canSend = false
            var retryCount = 0
            var offset = 0
            // offset counts the chunks advanced in this call, whether sent or skipped. So one call
            // handles at most windowSize chunks; with a limit of 4, chunks 0 to 3 go out and
            // the rest wait for a later poll.
            while (chunks.isNotEmpty() && chunkIndex < chunks.size && offset <= windowSize - 1) {
                // A disconnect ends the window at once. chunkIndex keeps pointing at the first
                // chunk that was not sent.
                if (BleController.connectStatus != ConnectStatusEnum.Connected) {
                    break
                }
                val count = chunkIndex
                // 忙碌时跳过第 0、12、13、14 包和最后一包
                if (busy && (count == 0 || count == 12 || count == 13 || count == 14 || count == chunks.size - 1)) {
                    chunkIndex = count + 1
                    offset++
                    continue
                }
                // Once consecutive failures on a chunk reach BleController.maxRetryCount, that
                // chunk is skipped. The log warns that the data will be incomplete.
                if (retryCount >= BleController.maxRetryCount) {
                    AppLogger.logError(
                        "BleController SendDataInChunksHelper",
                        "单包发送失败，跳过包$count，但数据将不完整！"
                    )
                    chunkIndex = count + 1
                    offset++
                    continue
                }
                if (chunks.size <= count) {
                    continue
                }
                val sendChunk = chunks[count]
                lastSendTime = System.currentTimeMillis()
                // Only chunk 0 starts the timing and the APM event, so a transfer resumed past
                // index 0 does not restart them.
                if (count == 0) {
                    firstChunk = true
                    startTime = System.currentTimeMillis()
                    ApmReporter.startEvent(ApmEventNames.bluetoothTransferPackageEvent)
                }
                // 以下命令每包发送前等待 100ms
                pendingCmd?.let {
                    // For these three request commands, each chunk waits 100 ms. The wait happens
                    // while resendMutex is held, so acks and resends queue behind it.
                    val cmd = BLEServiceRequestHandler.findCmd(it)
                    val needCheckDelay = cmd.cmd.cmdKey().let { key ->
                        key == DeviceConfigCmdEnum.GetDeviceInfoReqCMDV2.cmd.cmdKey() || key == AiResEnum.CheckAllSyncStateReqCmd.cmd.cmdKey() || key == MusicScoreCmdEnum.MusicScoreIDSInfoReqCMD.cmd.cmdKey()
                    }
                    if (needCheckDelay) {
                        Logger.debug("BleController SendDataInChunksHelper", cmd.desc + " check delay true")
                        delay(100)
                    }
                }
                val seqId = seqId
                val isSuccess = BleController.sendChunk(
                    methodName = ackCache[seqId],
                    seqId = seqId,
                    data = sendChunk,
                    retryTime = retryCount,
                    withoutRsp = BleController.SendDataWithoutRspsence.normal
                )
                // On success the index moves forward and retryCount starts again at 0 for the next
                // chunk.
                if (isSuccess) {
                    ackCount = ackCount + 1
                    sentSize = sentSize + sendChunk.size
                    val cmdName = ackCache[seqId] ?: ""
                    AppLogger.logWarn("BleController SendDataInChunksHelper",
                        "$cmdName seqId:${seqId} 已发送长度:${sentSize}，发送包Index:${chunkIndex + 1}/${chunks.size} 重试次数:$retryCount/${BleController.maxRetryCount}"
                    )
                    chunkIndex = chunkIndex + 1
                    offset++
                    retryCount = 0
                } else {
                    // On failure chunkIndex does not move, so the same chunk is retried after 100
                    // ms. Each attempt raises resendCount and therefore the lost ratio.
                    resendCount = resendCount + 1
                    val cmdName = ackCache[seqId] ?: ""
                    AppLogger.logInfo("BleController SendDataInChunksHelper", "$cmdName 单包发送失败，重试次数:$retryCount/${BleController.maxRetryCount}")
                    retryCount += 1
                    if (chunks.isNotEmpty())
                        delay(100)
                }
            }
            ready = false
        }
    }

    /**
     * The first check runs after 1000 ms, then every 1000 ms while the callback keeps returning
     * Task.Result.Next.
     */
    fun startTimeoutCheck() {
        ackCheckTask.schedule(1000L, 1000L) { checkTimeout(); Task.Result.Next }
    }

    // 传输速度，单位 KB/s
    fun calcSpeedKbps(byteCount: Int, deltaTimeMillis: Long): Double {
        // This guard avoids dividing by zero when the send finished in the same millisecond it
        // started, or when the clock went backwards.
        if (deltaTimeMillis <= 0L) {
            return 0.0
        }
        return byteCount.toDouble() / 1024 / (deltaTimeMillis / 1000.0)
    }

    fun stopTimeoutCheck() {
        ackCheckTask.cancel()
    }

    /**
     * Returns true only when the matching command was removed from sendQueue or was the one being
     * sent. Waiters under both the request command and its derived response command are told
     * Cancel either way.
     */
    fun cancelRequest(cmd: ByteArray, targetSeqId: Int): Boolean {
        var rspCmd = cmd
        var result = false
        try {
            var canceled = true
            // 第 4 个字节为 0 的请求，其响应命令该字节为 1
            if (cmd.size > 3 && cmd[3] == 0.toByte()) {
                rspCmd = ByteArray(0)
                var index = 0
                for (b in cmd) {
                    rspCmd = if (index == 3) rspCmd + 1.toByte() else rspCmd + b
                    index++
                }
            }
            val toRemove = ArrayList<BleDataWrap>()
            val size = sendQueue.size
            for (i in 0 until size) {
                val queuedCmd = sendQueue[i].reqCmd
                // A queued entry is removed only when both its request bytes and its seqId match,
                // so other requests of the same command stay queued.
                if (queuedCmd != null && queuedCmd.contentEquals(cmd) && sendQueue[i].seqId == targetSeqId) {
                    toRemove.add(sendQueue[i])
                }
            }
            val removedFromQueue: Boolean
            if (toRemove.isNotEmpty()) {
                sendQueue.removeAll(toRemove)
                removedFromQueue = true
            } else {
                removedFromQueue = false
            }
            // For the live command, the poll is cancelled and chunks are cleared under the mutex.
            // The check is repeated inside the lock because another command may have been loaded
            // meanwhile. The next poll then sees chunkIndex >= chunks.size and moves on to the
            // next queued command.
            if (cmd.contentEquals(pendingCmd) && seqId == targetSeqId) {
                pollJob?.cancel()
                launchIo {
                    resendMutex.withLock {
                        if (cmd.contentEquals(pendingCmd) && seqId == targetSeqId) {
                            chunks.clear()
                        }
                        ready = false
                    }
                    sendNextBatch()
                }
            } else {
                canceled = removedFromQueue
            }
            val rspCmdInt = ByteUtils.cmdToInt(rspCmd)
            val cmdInt = ByteUtils.cmdToInt(cmd)

            var canceledRequest: BleRequestWrap? = null
            // Each waiter with the target seqId gets Cancel with the message "发送取消". The matching
            // entry is then removed from its list.
            cmdWaiters[cmdInt]?.forEach { wrap ->
                if (wrap.seqId == targetSeqId) {
                    wrap.callback?.invoke(null, null, ResponseResultCodeEnum.Cancel, "\u53d1\u9001\u53d6\u6d88", null)
                    canceledRequest = wrap
                }
            }
            canceledRequest?.let { cmdWaiters[cmdInt]?.remove(it) }

            var canceledResponse: BleRequestWrap? = null
            seqIdWaiters[rspCmdInt]?.forEach { wrap ->
                if (wrap.seqId == targetSeqId) {
                    wrap.callback?.invoke(null, null, ResponseResultCodeEnum.Cancel, "\u53d1\u9001\u53d6\u6d88", null)
                    canceledResponse = wrap
                }
            }
            canceledResponse?.let { seqIdWaiters[rspCmdInt]?.remove(it) }
            result = canceled
        } catch (e: Exception) {
            // 取消失败时返回 false
        }
        return result
    }

    /** sendRequest under the argument names the Flutter channel uses (same order). */
    suspend fun sendInChunks(
        req: CommonProtoBase,
        cct: CheckTypeEnum = CheckTypeEnum.Null,
        cet: EncryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        isTestMode: Boolean = false,
        priority: PriorityEnum = PriorityEnum.Normal,
        sendIfDisconnect: Boolean = false,
        doAfterSuccessForSendData: Long? = null,
        doAfterFailForSendData: Int? = null,
        isWholeOperation: Boolean? = true,
        owner: ((Int) -> Unit)? = null
    ): ResponseWrap = sendRequest(
        req, cct, cet, isTestMode, priority, sendIfDisconnect,
        doAfterSuccessForSendData, doAfterFailForSendData, isWholeOperation, owner
    )

    /**
     * The checks run in order: firmware support, then connection, then the interceptor. Only a
     * request that passes all three is framed and queued. The coroutine resumes from whichever
     * callback fires first through handleResponse.
     */
    suspend fun sendRequest(
        bleBaseReq: CommonProtoBase,
        checkTypeEnum: CheckTypeEnum = CheckTypeEnum.Null,
        encryptType: EncryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
        isJustSendLaster: Boolean = false,
        timeoutMs: Long? = null,
        seqId: Int? = null,
        isShowMinVersionSupportDialog: Boolean? = true,
        seqIdCallback: ((Int) -> Unit)? = null
    ): ResponseWrap = suspendCancellableCoroutine { continuation ->
        var sendWithoutRsp = withoutRsp
        val serviceInfo = BLEServiceRequestHandler.findCmd(bleBaseReq.cmd)
        // A request is rejected with DeviceVersionNotSupport when the command's minVersionSupport
        // is greater than DeviceModel.retryCount.
        if (serviceInfo.minVersionSupport > DeviceModel.retryCount) {
            continuation.handleResponse(ResponseWrap(
                    null, null, ResponseResultCodeEnum.DeviceVersionNotSupport,
                    "\u56fa\u4ef6\u7248\u672c\u592a\u4f4e\u4e0d\u652f\u6301", null
                ),
                bleBaseReq
            )
            if (isShowMinVersionSupportDialog == true) {
                DeviceModel.tryShowMinVersionSupportDialog()
            }
        } else if (BleController.connectStatus != ConnectStatusEnum.Connected) {
            continuation.handleResponse(ResponseWrap(null, null, ResponseResultCodeEnum.DisConnect, "\u8bbe\u5907\u672a\u8fde\u63a5", null),
                bleBaseReq
            )
        } else {
            val rspHeardCmd: ByteArray?
            if (bleBaseReq.cmd.size > 3 && bleBaseReq.cmd[3] == 0.toByte()) {
                var bs = ByteArray(0)
                val cmd = bleBaseReq.cmd
                var index = 0
                for (b in cmd) {
                    bs = if (index == 3) bs + 1.toByte() else bs + b
                    index++
                }
                rspHeardCmd = bs
            } else {
                rspHeardCmd = null
                sendWithoutRsp = true
            }

            val params = LinkedHashMap<String, String>()
            params["command"] = bleBaseReq.cmd.cmdToString()
            params["withoutRsp"] = sendWithoutRsp.toString()
            params["priorityEnum"] = priorityEnum.name
            params["reqsize"] = bleBaseReq.toByteArray().size.toString()
            ApmReporter.startEvent(ApmEventNames.bluetoothTransferEvent, params)

            // An intercepted request still opens and closes its APM event. It completes with the
            // Intercept code and is never queued.
            if (RequestInterceptor.shouldIntercept(bleBaseReq)) {
                val code = ResponseResultCodeEnum.Intercept
                params["code"] = code.errCode.toString()
                params["msg"] = "Intercept"
                ApmReporter.endEvent(
                    ApmEventNames.bluetoothTransferEvent, false,
                    "\u547d\u4e2d\u8bf7\u6c42\u62e6\u622a\uff0c\u53d1\u9001\u53d6\u6d88", params
                )
                continuation.handleResponse(ResponseWrap(null, null, code, null, null), bleBaseReq)
            } else {
                val checkEncryptByte = ByteUtils.buildCheckEncryptByte(checkTypeEnum.value, encryptType.value)
                var checkBytes = ByteArray(0)
                var body = bleBaseReq.toByteArray()
                // When the fourth command byte is 1, codeByte is placed before the serialized
                // body.
                if (bleBaseReq.cmd[3] == 1.toByte()) {
                    body = byteArrayOf(bleBaseReq.codeByte) + bleBaseReq.toByteArray()
                }
                val isGzip = encryptType == EncryptTypeEnum.NO_ENCRYPT_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP
                // The body is encrypted first and then gzipped. The checksum below is computed
                // over the result, so it covers the bytes that are actually sent.
                if (encryptType == EncryptTypeEnum.ENCRYPT_NO_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP) {
                    body = CryptoUtils.hwEncode(body)
                }
                if (isGzip) {
                    body = GzipUtils.gzipCompress(body)
                }
                if (checkTypeEnum == CheckTypeEnum.CRC_16) {
                    checkBytes = ByteUtils.crc16(body)
                } else if (checkTypeEnum == CheckTypeEnum.CRC_32) {
                    checkBytes = Crc32Utils.crc32Bytes(body)
                } else if (checkTypeEnum == CheckTypeEnum.MD5) {
                    checkBytes = ByteUtils.md5(body)
                }
                // 命令 + 校验/加密标识 + 校验值 + 数据
                val data = bleBaseReq.cmd + checkEncryptByte + checkBytes + body
                // The callback is the single completion path. It fills in the code and message,
                // ends the APM event with success only for ResponseResultCodeEnum.Success, and
                // resumes the coroutine.
                launchIo {
                    sendDataInQueue(bleBaseReq, { rspData, rspBody, code, msg, errorCode ->
                    params["code"] = code.errCode.toString()
                    params["msg"] = msg ?: ""
                    ApmReporter.endEvent(
                        ApmEventNames.bluetoothTransferEvent, code == ResponseResultCodeEnum.Success, msg ?: "", params
                    )
                    continuation.handleResponse(ResponseWrap(rspData, rspBody, code, msg, errorCode), bleBaseReq)
                    }, rspHeardCmd, seqId, data, isJustSendLaster, sendWithoutRsp, priorityEnum, timeoutMs, seqIdCallback)
                }
            }
        }
    }

    // 检查等待响应的请求是否超时
    fun checkTimeout() {
        // For example, a waiter with requestTime 1000 and timeoutMs 5000 expires on the first
        // check after time 6000. A waiter with no timeoutMs uses BleRequestQueueHandler.timeoutMs.
        for (key in seqIdWaiters.keys) {
            val list = seqIdWaiters[key]
            if (list != null) {
                val expired = ArrayList<BleRequestWrap>()
                for (wrap in list) {
                    val timeout = wrap.timeoutMs ?: BleRequestQueueHandler.timeoutMs
                    if (wrap.requestTime + timeout < System.currentTimeMillis()) {
                        // Removed first and told Timeout only if still there, so a reply that
                        // completed it meanwhile is not followed by a Timeout.
                        if (list.remove(wrap)) {
                            wrap.callback?.invoke(null, null, ResponseResultCodeEnum.Timeout, null, null)
                        }
                        expired.add(wrap)
                    }
                }
                list.removeAll(expired)
            }
        }
    }

    /**
     * Returns 1 through 65535 in turn, then 0, then starts again at 1. The ++ followed by the
     * limit check turns 65536 into 0.
     */
    @Synchronized
    fun getNextSeqId(): Int {
        if (++seqCounter > 65535) {
            seqCounter = 0
        }
        return seqCounter
    }
}
