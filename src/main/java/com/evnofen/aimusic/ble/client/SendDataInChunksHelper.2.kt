package com.evnofen.aimusic.ble.client

import android.util.LruCache
import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.bean.OnDataInChunksRsp
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.Crc32Utils
import com.evnofen.aimusic.proto.base.utils.cmdKey
import com.evnofen.aimusic.proto.base.utils.dataHex
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.utils.launchJob
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import crypto.HwEncodeUtils
import interceptor.RequestInterceptor
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object SendDataInChunksHelper {
    // 最大分片大小
    var maxChunkSize = 492
    val maxRetryCount = 10
    val ackTimeoutMs = 3000L

    // ---------------- 队列&状态 ----------------
    var ready = true
    val sendQueue = CopyOnWriteArrayList<BleDataWrap>() // 待发送
    val responseQueues = ConcurrentHashMap<Int, CopyOnWriteArrayList<BleRequestWrap>>() // 按响应命令等待的请求
    val requestQueues = ConcurrentHashMap<Int, CopyOnWriteArrayList<BleRequestWrap>>() // 按请求命令等待的请求
    val textCache = LruCache<Int, String>(50)

    // ---------------- 锁&任务 ----------------
    val sendMutex = Mutex()
    val resendMutex = Mutex()
    private var pollJob: Job? = null
    private var resendTimeoutJob: Job? = null
    private var resendJob: Job? = null

    // ---------------- 计数&时间 ----------------
    private var seqCounter = 0
    var timeStamp: Long = 0

    private val pollTask = Task.create()
    private val ackCheckTask = Task.create() // 超时检测任务

    var busy = false
        private set
    var waitingAck = false
    var lastSendTime = 0L
    var pendingSeqId = 0
    var chunkCount = 0
    var sentChunkCount = 0
    var ackCount = 0
    var ackTotal = 0
    var resendCount = 0
    var pendingCmd: ByteArray? = null
    var chunkMode = false
    var resendEnabled = false

    // 当前等待响应的命令 key
    var lastCmdKey: String = ""

    // 当前命令的分片，用于失败 ACK 后重发
    var chunkBuffers = CopyOnWriteArrayList<ByteArray>()

    fun handlerReSend(rsp: OnDataInChunksRsp) {
        resendJob = launchJob {
            resendMutex.withLock {
                // Indices outside chunkBuffers are skipped. lastSendTime is refreshed so the
                // resend counts as fresh activity.
                resendCount++
                rsp.indexList?.forEach { index ->
                    chunkBuffers.getOrNull(index)?.let { BleController.writeChunk(it) }
                }
                lastSendTime = System.currentTimeMillis()
            }
        }
    }

    fun handlerSuccess(
        rspHeardCmdByteArray: ByteArray,
        rspHeardCmd: Int,
        data: ByteArray,
        body: ByteArray,
        codeResult: ErrorCodeEnum,
        mSeqId: Int?,
        errorMsg: String?
    ) {
        // Free the send slot before running callbacks, so the next queued command goes out even if
        // a callback throws.
        if (lastCmdKey == cmdKey(rspHeardCmdByteArray)) {
            ready = true
            lastCmdKey = ""
            pollData()
        }
        try {
            val list = responseQueues[rspHeardCmd]
            if (list != null) {
                // A response carrying a seqId only completes the waiter with that id. If none
                // matches, nothing is invoked.
                if (mSeqId != null) {
                    val wrap = list.firstOrNull { it.seqId == mSeqId }
                    if (wrap != null) {
                        wrap.callback?.invoke(data, body, ResponseResultCodeEnum.Success, errorMsg, codeResult)
                        list.remove(wrap)
                        return
                    }
                }
                // Without a seqId, the most recently queued waiter is taken (last in, first out).
                // The map entry is dropped once its list is empty.
                if (mSeqId == null && list.size > 0) {
                    val wrap = list.removeAt(list.size - 1)
                    if (wrap != null) {
                        wrap.callback?.invoke(data, body, ResponseResultCodeEnum.Success, errorMsg, codeResult)
                    }
                    if (list.size == 0) {
                        responseQueues.remove(rspHeardCmd)
                    }
                }
            }
        } catch (e: Exception) {
            // 回调异常不影响后续处理
        }
    }

    // 分包 ACK：以 0xF2 开头、0xF9 结尾
    fun handleChunkAck(data: ByteArray): Boolean {
        // A chunk ACK frame has at least 4 bytes, starts with 0xF2 and ends with 0xF9. Returning
        // true tells the caller the frame was consumed here.
        if (data.size >= 4 && data[0] == 0xF2.toByte() && data[data.size - 1] == 0xF9.toByte()) {
            val rsp = OnDataInChunksRsp()
            rsp.fromByteArray(data)
            AppLogger.d(
                BleController.logTag,
                "\u6536\u5230\u5206\u5305ACK\u54cd\u5e94: " + dataHex(data) + " \u89e3\u6790\u7ed3\u679c: " + Gson().toJson(rsp)
            )
            // A success ACK frees the slot for the next command. A failure ACK resends only the
            // listed chunk indices.
            if (rsp.isSuccess()) {
                AppLogger.d(
                    "BleController SendDataInChunksHelper",
                    "\u6536\u5230\u6210\u529fACK\uff0c\u7ee7\u7eed\u53d1\u9001\u4e0b\u4e00\u6279"
                )
                sendNextBatch()
            } else {
                val indexList = rsp.indexList
                AppLogger.e(
                    "BleController SendDataInChunksHelper",
                    "\u6536\u5230\u5931\u8d25ACK\uff0c\u9700\u8981\u91cd\u53d1" + (indexList?.size ?: 0) + "\u4e2a\u5305"
                )
                handlerReSend(rsp)
            }
            return true
        }
        return false
    }

    /**
     * Every waiting response callback gets DisConnect. seqCounter is reset under the same monitor
     * as getNextSeqId, so the next id is 1.
     */
    @Synchronized
    fun onDisconnect() {
        pollJob?.cancel()
        pollTask.stop()
        responseQueues.forEach { _, list ->
            list.forEach { it.callback?.invoke(null, null, ResponseResultCodeEnum.DisConnect, null, null) }
        }
        responseQueues.clear()
        resendJob?.cancel()
        resendTimeoutJob?.cancel()
        sendQueue.clear()
        chunkBuffers.clear()
        seqCounter = 0
        resendCount = 0
        ackTotal = 0
        lastCmdKey = ""
        ackCount = 0
        lastSendTime = 0L
        sentChunkCount = 0
        chunkCount = 0
        ready = true
        if (waitingAck) {
            waitingAck = false
        }
    }

    /**
     * Frees the slot unconditionally before polling, even if no response has matched.
     */
    fun sendNextBatch() {
        ready = true
        pollData()
    }

    fun pollData() {
        // The request stays queued when the link is not fully up. It goes out on a later pollData
        // call.
        if (BleController.connectStatus != ConnectStatusEnum.Connected) {
            return
        }
        if (!BleController.isGattReady()) {
            return
        }
        if (!BleController.isNotifyReady()) {
            return
        }
        pollJob = launchJob {
            sendMutex.withLock {
                // Only one command is in flight. ready stays false until one of these happens: a
                // matching response, a success chunk ACK, cancelling the pending command, or
                // disconnect.
                if (!ready || sendQueue.isEmpty()) return@withLock
                val wrap = sendQueue.removeAt(0)
                ready = false
                pendingCmd = wrap.cmd
                pendingSeqId = wrap.seqId
                // Empty when no response header is expected. Then only a chunk ACK, cancel or
                // disconnect frees the send slot.
                lastCmdKey = wrap.rspHeardCmd?.let { cmdKey(it) } ?: ""

                val data = wrap.data
                val chunks = CopyOnWriteArrayList<ByteArray>()
                var start = 0
                // Split into slices of at most maxChunkSize bytes. With 1000 bytes and 492 that
                // gives 492, 492 and 16.
                while (start < data.size) {
                    val end = minOf(data.size, start + maxChunkSize)
                    chunks.add(data.copyOfRange(start, end))
                    start = end
                }
                // Kept so that a failed ACK can resend single chunks by index.
                chunkBuffers = chunks
                chunkCount = chunks.size
                chunks.forEach { BleController.writeChunk(it) }
                sentChunkCount = chunks.size
                lastSendTime = System.currentTimeMillis()
            }
        }
    }

    fun reqInQueue(
        reqProto: CommonProtoBase?,
        data: ByteArray,
        rspHeardCmd: ByteArray?,
        withoutRsp: Boolean,
        priorityEnum: PriorityEnum,
        isJustSendLaster: Boolean,
        timeoutMs: Long?,
        mySeqId: Int?,
        seqIdCallback: ((Int) -> Unit)?,
        callback: ((ByteArray?, ByteArray?, ResponseResultCodeEnum, String?, ErrorCodeEnum?) -> Unit)?
    ) {
        launchJob {
            val requestSeqId = mySeqId ?: getNextSeqId()
            seqIdCallback?.invoke(requestSeqId)
            val cmd = reqProto?.cmd
            if (callback != null) {
                // The waiter is registered before the data is queued, so a response that arrives
                // right after the write can find it.
                val wrap = BleRequestWrap(callback, System.currentTimeMillis(), requestSeqId, timeoutMs)
                // Waiters expecting a response are keyed by the response header. The others are
                // keyed by the request header, where only cancelRequest finds them.
                if (!withoutRsp && rspHeardCmd != null) {
                    responseQueues.getOrPut(ByteUtils.cmdToInt(rspHeardCmd)) { CopyOnWriteArrayList() }.add(wrap)
                } else if (cmd != null) {
                    requestQueues.getOrPut(ByteUtils.cmdToInt(cmd)) { CopyOnWriteArrayList() }.add(wrap)
                }
            }
            // With isJustSendLaster, queued but unsent entries with the same header are dropped.
            // The command already in flight is not touched.
            sendMutex.withLock {
                // 只发送最新的一条同类命令
                if (isJustSendLaster && cmd != null) {
                    sendQueue.removeAll { it.cmd.contentEquals(cmd) }
                }
                sendQueue.add(BleDataWrap(cmd, data, rspHeardCmd, requestSeqId, priorityEnum))
            }
            pollData()
        }
    }

    fun startTimeoutCheck() {
        // Runs checkTimeout every second, starting one second after this call.
        ackCheckTask.schedule(1000L, 1000L) { checkTimeout() }
    }

    // 传输速度，单位 KB/s
    fun calculateSpeed(byteArray: Int, deltaTimeMillis: Long): Double {
        if (deltaTimeMillis <= 0L) {
            return 0.0
        }
        // For example, 2048 bytes in 500 ms gives 2 KB / 0.5 s = 4.0 KB/s. A zero or negative
        // interval gives 0.0.
        return byteArray.toDouble() / 1024 / (deltaTimeMillis / 1000.0)
    }

    fun stopTimeoutCheck() {
        ackCheckTask.stop()
    }

    fun cancelRequest(cmd: ByteArray, targetSeqId: Int): Boolean {
        // The response-queue key is derived the same way as in sendRequest (byte 3 from 0 to 1).
        // Any other header is looked up under its own value.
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
                val queuedCmd = sendQueue[i].cmd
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
            // Cancelling the command in flight frees the slot at once and starts the next queued
            // one, without waiting for its ACK.
            if (cmd.contentEquals(pendingCmd) && pendingSeqId == targetSeqId) {
                waitingAck = false
                pollJob?.cancel()
                resendTimeoutJob?.cancel()
                chunkBuffers.clear()
                ready = true
                pollData()
            } else {
                canceled = removedFromQueue
            }
            val rspCmdInt = ByteUtils.cmdToInt(rspCmd)
            val cmdInt = ByteUtils.cmdToInt(cmd)

            var canceledRequest: BleRequestWrap? = null
            requestQueues[cmdInt]?.forEach { wrap ->
                if (wrap.seqId == targetSeqId) {
                    wrap.callback?.invoke(null, null, ResponseResultCodeEnum.Cancel, "\u53d1\u9001\u53d6\u6d88", null)
                    canceledRequest = wrap
                }
            }
            canceledRequest?.let { requestQueues[cmdInt]?.remove(it) }

            var canceledResponse: BleRequestWrap? = null
            responseQueues[rspCmdInt]?.forEach { wrap ->
                if (wrap.seqId == targetSeqId) {
                    wrap.callback?.invoke(null, null, ResponseResultCodeEnum.Cancel, "\u53d1\u9001\u53d6\u6d88", null)
                    canceledResponse = wrap
                }
            }
            canceledResponse?.let { responseQueues[rspCmdInt]?.remove(it) }
            // true when the request was still queued or was the command in flight. Any exception
            // leaves it false.
            result = canceled
        } catch (e: Exception) {
            // 取消失败时返回 false
        }
        return result
    }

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
    ): BleResponse = suspendCancellableCoroutine { continuation ->
        var sendWithoutRsp = withoutRsp
        // Checks run in this order: firmware version, connection, interceptor. Each one resumes
        // the caller at once without queuing anything.
        val serviceInfo = BLEServiceRequestHandler.getServiceInfo(bleBaseReq.cmd)
        if (serviceInfo.minVersion > DeviceModel.firmwareVersion) {
            resumeResponse(
                continuation,
                BleResponse(
                    null, null, ResponseResultCodeEnum.DeviceVersionNotSupport,
                    "\u56fa\u4ef6\u7248\u672c\u592a\u4f4e\u4e0d\u652f\u6301", null
                ),
                bleBaseReq
            )
            if (isShowMinVersionSupportDialog == true) {
                DeviceModel.showMinVersionSupportDialog()
            }
        } else if (BleController.connectStatus != ConnectStatusEnum.Connected) {
            resumeResponse(
                continuation,
                BleResponse(null, null, ResponseResultCodeEnum.DisConnect, "\u8bbe\u5907\u672a\u8fde\u63a5", null),
                bleBaseReq
            )
        } else {
            // The response header is the request header with byte index 3 set to 1, e.g. [a, b, c,
            // 0] -> [a, b, c, 1]. A header whose byte 3 is not 0 expects no response, so the
            // request is forced to withoutRsp.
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
            params["command"] = cmdKey(bleBaseReq.cmd)
            params["withoutRsp"] = sendWithoutRsp.toString()
            params["priorityEnum"] = priorityEnum.name
            params["reqsize"] = bleBaseReq.toByteArray().size.toString()
            ApmReporter.startEvent(ApmEventNames.bleRequestEvent(), params)

            if (RequestInterceptor.isIntercepted(bleBaseReq)) {
                val code = ResponseResultCodeEnum.Intercept
                params["code"] = code.errCode.toString()
                params["msg"] = "Intercept"
                ApmReporter.endEvent(
                    ApmEventNames.bleRequestEvent(), false,
                    "\u547d\u4e2d\u8bf7\u6c42\u62e6\u622a\uff0c\u53d1\u9001\u53d6\u6d88", params
                )
                resumeResponse(continuation, BleResponse(null, null, code, null, null), bleBaseReq)
            } else {
                val checkEncryptByte = ByteUtils.buildCheckEncryptByte(checkTypeEnum.value, encryptType.value)
                var checkBytes = ByteArray(0)
                var body = bleBaseReq.toByteArray()
                // Headers with byte 3 equal to 1 carry the code byte in front of the serialized
                // body.
                if (bleBaseReq.cmd[3] == 1.toByte()) {
                    body = byteArrayOf(bleBaseReq.code) + bleBaseReq.toByteArray()
                }
                val isGzip = encryptType == EncryptTypeEnum.NO_ENCRYPT_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP
                // Order matters: encrypt first, then gzip. The receiver must gunzip before
                // decoding.
                if (encryptType == EncryptTypeEnum.ENCRYPT_NO_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP) {
                    body = HwEncodeUtils.hwEncode(body)
                }
                if (isGzip) {
                    body = GzipUtils.gzipByte(body)
                }
                // The checksum covers the final encrypted/compressed body, not the plain proto
                // bytes.
                if (checkTypeEnum == CheckTypeEnum.CRC_16) {
                    checkBytes = ByteUtils.crc16(body)
                } else if (checkTypeEnum == CheckTypeEnum.CRC_32) {
                    checkBytes = Crc32Utils.crc32(body)
                } else if (checkTypeEnum == CheckTypeEnum.MD5) {
                    checkBytes = ByteUtils.md5(body)
                }
                // 命令 + 校验/加密标识 + 校验值 + 数据
                val data = bleBaseReq.cmd + checkEncryptByte + checkBytes + body
                // The APM event started above is ended exactly once: here on the final callback,
                // or earlier on interception.
                reqInQueue(
                    bleBaseReq, data, rspHeardCmd, sendWithoutRsp, priorityEnum, isJustSendLaster,
                    timeoutMs, seqId, seqIdCallback
                ) { rspData, rspBody, code, msg, errorCode ->
                    params["code"] = code.errCode.toString()
                    params["msg"] = msg ?: ""
                    ApmReporter.endEvent(
                        ApmEventNames.bleRequestEvent(), code == ResponseResultCodeEnum.Success, msg ?: "", params
                    )
                    resumeResponse(continuation, BleResponse(rspData, rspBody, code, msg, errorCode), bleBaseReq)
                }
            }
        }
    }

    // 检查等待响应的请求是否超时
    fun checkTimeout() {
        for (key in responseQueues.keys) {
            val list = responseQueues[key]
            if (list != null) {
                val expired = ArrayList<BleRequestWrap>()
                for (wrap in list) {
                    val timeout = wrap.timeoutMs ?: BleRequestQueueHandler.defaultTimeoutMs
                    // The timeout runs from the moment the request was queued, not from when it
                    // was written. Time spent waiting in sendQueue counts too.
                    if (wrap.createTime + timeout < System.currentTimeMillis()) {
                        wrap.callback?.invoke(null, null, ResponseResultCodeEnum.Timeout, null, null)
                        expired.add(wrap)
                    }
                }
                list.removeAll(expired)
            }
        }
    }

    @Synchronized
    fun getNextSeqId(): Int {
        // Pre-increment, so the first id after a reset is 1. The counter stays within 16 bits:
        // 65534 -> 65535, then the next call gives 0.
        if (++seqCounter > 65535) {
            seqCounter = 0
        }
        return seqCounter
    }
}
