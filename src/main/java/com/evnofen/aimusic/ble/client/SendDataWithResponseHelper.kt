/*
 * Sends outgoing BLE data through one shared queue and ties each write to a response callback.
 * Callers pass raw bytes or proto requests to enqueueRequest. Under queueMutex it inserts a
 * QueuedRequest, stores the callback in ResponseCallbackRegistry keyed by the expected response
 * command or by the request command, and then calls startPolling. A poll coroutine, guarded by
 * isPolling and the object's monitor, keeps taking the tail of requestQueue and passing it to
 * BleController.writeRequest until the queue is empty. Position in the list sets send order, and
 * the suspend variants turn the callback into a BleResponse that resumes a cancellable
 * continuation.
 */
package com.evnofen.aimusic.ble.client

import android.os.Looper
import analytics.Analytics
import analytics.AnalyticsEvents
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.service.ProtoRegistry
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.base.utils.ProtoBytesUtils.toCmdKey
import com.evnofen.aimusic.proto.base.utils.ProtoBytesUtils.toDelayWriteData
import com.evnofen.aimusic.proto.base.utils.toCmdString
import com.evnofen.aimusic.utils.launchCoroutine
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import interceptor.RequestInterceptor
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume

/**
 * Holds process-wide state: one queue, one mutex and one poll loop, shared by every caller.
 */
object SendDataWithResponseHelper {
    val TAG = "SendDataWithResponseHelper"
    /**
     * enqueueRequest, writeDataInQueue and the poll loop all take this lock before changing
     * requestQueue, so an insert and a tail removal never interleave. cancelAll clears the queue
     * without taking it.
     */
    var queueMutex = Mutex()
    /**
     * startPolling and the loop's emptiness check both read and set this flag under the object's
     * monitor, so at most one loop is started through them.
     */
    private var isPolling = false
    private var sendJob: Job? = null
    private var pollJob: Job? = null
    /**
     * The last index is the next request to write. Because the list is copy-on-write, its size can
     * be read outside queueMutex without a concurrent-modification error.
     */
    var requestQueue = CopyOnWriteArrayList<QueuedRequest>()


    /**
     * Stops the loop and drops every queued request without invoking its callback. Entries already
     * registered in ResponseCallbackRegistry are left as they are. Resetting isPolling lets the
     * next startPolling launch a fresh loop.
     */
    fun cancelAll() {
        sendJob?.cancel()
        pollJob?.cancel()
        requestQueue.clear()
        setPolling(false)
    }

    /**
     * Locking on the object keeps two callers from both seeing isPolling false and starting two
     * loops. When BleController is not ready, it returns with isPolling still false, so queued
     * requests wait until a later enqueue calls it again.
     */
    @Synchronized
    fun startPolling() {
        if (isPolling) return
        if (!BleController.isReady()) {
            return
        }
        isPolling = true

        pollJob = launchCoroutine {
            while (true) {
                // The emptiness check runs outside queueMutex but under the same lock as
                // startPolling. It relies on every enqueue calling startPolling after adding, so a
                // request that arrives after this check starts a new loop.
                val isEmpty = synchronized(SendDataWithResponseHelper) {
                    val empty = requestQueue.size <= 0
                    if (empty) setPolling(false)
                    empty
                }
                if (isEmpty) {
                    break
                }
                // Each tail removal and write runs under queueMutex, so no insert can shift the
                // list mid-take. The lock is released between writes so that enqueues can get in.
                queueMutex.withLock {
                    val request =
                        requestQueue.removeAt(requestQueue.size - 1)
                    BleController.writeRequest(request)
                }
            }
        }
    }

    /**
     * Takes no lock of its own. The loop calls it from inside the object's monitor, but cancelAll
     * does not.
     */
    fun setPolling(polling: Boolean) {
        isPolling = polling
    }

    /**
     * The callback receives result, body, a ResponseResultCodeEnum, a message and an
     * ErrorCodeEnum. Callbacks that expect a reply are registered under rspCmd, and those that
     * don't are registered under reqCmd.
     */
    private fun enqueueRequest(
        data: ByteArray,
        rspCmd: ByteArray?,
        reqCmd: ByteArray?,
        withoutRsp: Boolean,
        priorityEnum: PriorityEnum,
        isJustSendLaster: Boolean,
        clazz: Class<*>?,
        callback: ((
            ByteArray?, ByteArray?, ResponseResultCodeEnum?, String?, ErrorCodeEnum?
        ) -> Unit)?
    ) {
        // Taken before launching, so the queued request and its callback entry both carry the
        // caller's time rather than the time the lock was obtained.
        val startTime = System.currentTimeMillis()
        // When disconnected, the callback gets DisConnect right away on the caller's thread, and
        // nothing is queued or registered.
        if (BleController.getConnectStatus() != ConnectStatusEnum.Connected) {
            callback?.invoke(null, null, ResponseResultCodeEnum.DisConnect, null, null)
            return
        }
        try {
            launchCoroutine {
                queueMutex.withLock {
                    // Keeps only the newest request of this class. With matches at 1 and 3 in a
                    // queue of 5, both are removed and the new request goes in at index 2, where
                    // the match at 3 stood.
                    if (isJustSendLaster && clazz != null) {
                        // After the scan, lastIndex holds the index of the last queued request of
                        // the same class.
                        var lastIndex = 0
                        val findList = mutableListOf<QueuedRequest>()
                        for (i in 0 until requestQueue.size) {
                            if (requestQueue[i].clazz == clazz) {
                                findList.add(requestQueue[i])
                                lastIndex = i
                            }
                        }
                        if (findList.isNotEmpty()) {
                            requestQueue.removeAll(findList)
                            lastIndex -= findList.size - 1
                            // Clamp keeps the index within the shrunken queue.
                            if (lastIndex > requestQueue.size) lastIndex = requestQueue.size
                            requestQueue.add(
                                lastIndex,
                                QueuedRequest(
                                    data, rspCmd, withoutRsp, startTime, priorityEnum, clazz, reqCmd
                                )
                            )
                            // Update the callback
                            if (!withoutRsp && rspCmd != null) {
                                val key = rspCmd.toCmdKey()
                                // Earlier callbacks waiting on this response command are told
                                // Cancel with the cancel message. The list is then replaced, so
                                // only the new caller's callback remains.
                                ResponseCallbackRegistry.cmdCallbacks[key]?.forEach {
                                    it.callback?.invoke(
                                        null,
                                        null,
                                        ResponseResultCodeEnum.Cancel,
                                        "发送取消",
                                        null
                                    )
                                }
                                ResponseCallbackRegistry.cmdCallbacks[key] = CopyOnWriteArrayList(
                                    listOf(
                                        ResponseCallbackEntry(
                                            startTime, callback
                                        )
                                    )
                                )

                            } else {
                                // The same replacement happens under the request command in
                                // protoCallbacks when no reply is expected.
                                if (reqCmd != null) {
                                    val key = reqCmd.toCmdKey()
                                    ResponseCallbackRegistry.protoCallbacks[key]?.forEach {
                                        it.callback?.invoke(
                                            null,
                                            null,
                                            ResponseResultCodeEnum.Cancel,
                                            "发送取消",
                                            null
                                        )
                                    }
                                    ResponseCallbackRegistry.protoCallbacks[key] =
                                        CopyOnWriteArrayList(
                                            listOf(
                                                ResponseCallbackEntry(
                                                    startTime,
                                                    callback
                                                )
                                            )
                                        )
                                }
                                // A raw write with no request command has nothing to wait for, so
                                // its caller is told Success while still inside the lock, before
                                // the poll loop can write it.
                                if (reqCmd == null) {
                                    callback?.invoke(
                                        null, null, ResponseResultCodeEnum.Success, null, null
                                    )
                                }
                            }

                            // This path skips the priority insert below. The replacement keeps the
                            // slot of the last removed match, whatever its priority.
                            startPolling()
                            return@withLock
                        }
                    }
                    // Index 0 is the end of the line. Since writes are taken from the tail, Normal
                    // requests go out in arrival order, after everything already queued.
                    if (priorityEnum == PriorityEnum.Normal || requestQueue.size == 0) {
                        requestQueue.add(
                            0,
                            QueuedRequest(
                                data, rspCmd, withoutRsp, startTime, priorityEnum, clazz, reqCmd
                            )
                        )
                    } else {
                        /**按优先权顺序插入*/
                        var index = requestQueue.size
                        // Example, with weights listed from head to tail as A 1, B 1, C 3 and a
                        // new request of weight 2: the scan passes A and B and stops at C (index
                        // 2). The list becomes A, B, new, C, so the write order is C, new, B, A.
                        for (i in 0 until requestQueue.size) {
                            // The scan stops at the first queued item whose weight is at least the
                            // new one's. The insert position is that item's index, so it is written
                            // after that item. If nothing matches, the position is size.
                            if (requestQueue[i].priorityEnum.weight >= priorityEnum.weight) {
                                index = i
                                break
                            }
                        }
                        requestQueue.add(
                            index,
                            QueuedRequest(
                                data, rspCmd, withoutRsp, startTime, priorityEnum, clazz, reqCmd
                            )
                        )
                    }

                    // A request that expects a reply is registered under its response command. The
                    // new entry goes to index 0 of that command's list, ahead of older entries for
                    // the same key.
                    if (!withoutRsp && rspCmd != null) {
                        val key = rspCmd.toCmdKey()
                        val entryList = ResponseCallbackRegistry.cmdCallbacks[key]
                        if (entryList == null) {
                            ResponseCallbackRegistry.cmdCallbacks[key] = CopyOnWriteArrayList(
                                listOf(
                                    ResponseCallbackEntry(
                                        startTime, callback
                                    )
                                )
                            )
                        } else {
                            entryList.add(
                                0, ResponseCallbackEntry(
                                    startTime, callback
                                )
                            )
                        }
                    } else {
                        // Otherwise, a request with a command is registered under the request
                        // command in protoCallbacks, again at index 0.
                        if (reqCmd != null) {
                            val key = reqCmd.toCmdKey()
                            val entryList = ResponseCallbackRegistry.protoCallbacks[key]
                            if (entryList == null) {
                                ResponseCallbackRegistry.protoCallbacks[key] =
                                    CopyOnWriteArrayList(
                                        listOf(
                                            ResponseCallbackEntry(
                                                startTime,
                                                callback
                                            )
                                        )
                                    )
                            } else {
                                entryList.add(
                                    0, ResponseCallbackEntry(
                                        startTime, callback
                                    )
                                )
                            }
                        }
                        if (reqCmd == null) {
                            callback?.invoke(
                                null, null, ResponseResultCodeEnum.Success, null, null
                            )
                        }
                    }
                    // Called on every enqueue, even while a loop runs. The isPolling guard turns
                    // extra calls into no-ops, and the call after an insert restarts a loop that
                    // has just stopped.
                    startPolling()
                }
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, e.toString())
        }
    }

    /**
     * Passes no request command. With withoutRsp true or a null rspHeardCmd, the caller resumes
     * with Success as soon as the request is queued; otherwise it waits on the entry registered
     * under rspHeardCmd. Cancelling the caller leaves the request in the queue.
     */
    suspend fun sendDataAndAwait(
        data: ByteArray,
        rspHeardCmd: ByteArray?,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal
    ): BleResponse = suspendCancellableCoroutine<BleResponse> { cancellableContinuation ->
        enqueueRequest(
            data,
            rspHeardCmd,
            null,
            withoutRsp,
            priorityEnum,
            false,
            null
        ) { result, body, errCode, errMsg, resultCode ->
            val response = BleResponse(result, body, errCode, errMsg, resultCode)
            try {
                // Resuming only while the continuation is active turns a callback that arrives
                // after cancellation into a no-op. The catch swallows any exception thrown by
                // resume.
                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resume(response)
                }
            } catch (ex: Exception) {
                ex.message
            }
        }
    }

    /**
     * Fire-and-forget: no callback is passed, yet when a reply is expected an entry with a null
     * callback is still registered under rspHeardCmd.
     */
    fun sendData(
        data: ByteArray,
        rspHeardCmd: ByteArray?,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
    ) {
        enqueueRequest(data, rspHeardCmd, null, withoutRsp, priorityEnum, false, null, null)
    }

    suspend fun requestAndAwait(
        req: CommonProtoBase,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
        isJustSendLaster: Boolean = false
    ): BleResponse = suspendCancellableCoroutine<BleResponse> { cancellableContinuation ->
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppLogger.log(BleController.getLogTag(), "$TAG supReqInQueueEx on the main thread")
        }
        // Checked here as well as in enqueueRequest so that a disconnected call is reported to
        // Analytics, with the command and proto name, before resuming with DisConnect.
        if (BleController.getConnectStatus() != ConnectStatusEnum.Connected) {
            val info = mutableMapOf<String, String?>()
            val protoInfo = ProtoRegistry.findProtoInfo(req.cmd)
            info["command"] = req.cmd.toCmdString()
            info["protoName"] = protoInfo.protoName
            info["connectStatus"] = BleController.getConnectStatus().name
            info["code"] = "-1"
            Analytics.reportFailure(AnalyticsEvents.bleConnectEvent(), "设备未连接", info)
            val response =
                BleResponse(null, null, ResponseResultCodeEnum.DisConnect, "设备未连接", null)
            try {
                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resume(response)
                }
            } catch (ex: Exception) {
                ex.message
            }
        } else {
            var isWitoutRsp: Boolean = withoutRsp
            var rspCmd: ByteArray? = null
            // The response command is the request command with byte 3 set from 0x00 to 0x01
            if (req.cmd.size > 3 && req.cmd[3].toInt() == 0x00) {
                // Example: a command 0x10 0x20 0x30 0x00 0x40 yields 0x10 0x20 0x30 0x01 0x40. The
                // copy is rebuilt byte by byte, so req.cmd itself is not changed.
                req.cmd.forEachIndexed { index, byte ->
                    if (index == 3) {
                        rspCmd = (rspCmd ?: byteArrayOf()) + 0x01
                    } else {
                        rspCmd = (rspCmd ?: byteArrayOf()) + byte
                    }
                }
            } else {
                // Any other command, including one of four bytes or fewer, expects no reply.
                // withoutRsp is forced true, so enqueueRequest registers the callback under
                // req.cmd in protoCallbacks.
                rspCmd = null
                isWitoutRsp = true
            }
            val info = mutableMapOf<String, String?>()
            info["command"] = req.cmd.toCmdString()
            info["withoutRsp"] = isWitoutRsp.toString()
            info["priorityEnum"] = priorityEnum.name
            info["reqsize"] = req.toByteArray().size.toString()
            // The same info map is later filled in by the result callback below with msg, code and
            // rspsize for the final report.
            Analytics.reportStart(AnalyticsEvents.bleRequestEvent(), info)

            // An intercepted request is reported as failed and resumed with Intercept without ever
            // being queued.
            if (RequestInterceptor.shouldIntercept(req)) {
                info["code"] = ResponseResultCodeEnum.Intercept.errCode.toString()
                info["msg"] = "Intercept"
                Analytics.reportResult(
                    AnalyticsEvents.bleRequestEvent(),
                    false,
                    "命中请求拦截，发送取消",
                    info
                )
                val response =
                    BleResponse(null, null, ResponseResultCodeEnum.Intercept, null, null)
                try {
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resume(response)
                    }
                } catch (ex: Exception) {
                    ex.message
                }
            } else {
                val data = (req.cmd + req.toByteArray()).toDelayWriteData()
                // Commands whose byte 3 is 0x01 get req.code between the command and the proto
                // bytes; all others send the command followed by the proto bytes. Passing
                // req.javaClass lets isJustSendLaster find earlier requests of the same proto
                // class.
                enqueueRequest(
                    if (req.cmd.size > 3 && req.cmd[3].toInt() == 0x01) ((req.cmd + req.code) + req.toByteArray()).toDelayWriteData() else data,
                    rspCmd,
                    req.cmd,
                    isWitoutRsp,
                    priorityEnum,
                    isJustSendLaster,
                    req.javaClass
                ) { result, body, errCode, errMsg, resultCode ->
                    if (errMsg != null) {
                        info["msg"] = errMsg
                    }
                    if (errCode != null) {
                        info["code"] = errCode.errCode.toString()
                    }
                    // Reports the result size, falling back to the body size, or an empty string
                    // when both are null.
                    info["rspsize"] = result?.size?.toString() ?: body?.size?.toString() ?: ""
                    // Analytics records success only when errCode equals Success. Any other code,
                    // including null, counts as a failure.
                    Analytics.reportResult(
                        AnalyticsEvents.bleRequestEvent(),
                        errCode == ResponseResultCodeEnum.Success,
                        errMsg ?: "",
                        info
                    )
                    val response = BleResponse(result, body, errCode, errMsg, resultCode)
                    try {
                        if (cancellableContinuation.isActive) {
                            cancellableContinuation.resume(response)
                        }
                    } catch (ex: Exception) {
                        ex.message
                    }
                }
            }
        }
    }

    /**
     * Queues raw bytes at index 0 as a Normal request. Unlike enqueueRequest, it makes no
     * connection check and registers no callback, so nothing reports back when the bytes are
     * written.
     */
    fun writeDataInQueue(data: ByteArray) {
        launchCoroutine {
            queueMutex.withLock {
                requestQueue.add(
                    0,
                    QueuedRequest(
                        data,
                        null,
                        false,
                        System.currentTimeMillis(),
                        PriorityEnum.Normal,
                        null,
                        null
                    )
                )
                startPolling()
            }
        }
    }
}
