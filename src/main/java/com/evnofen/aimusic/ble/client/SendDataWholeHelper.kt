/*
 * Queues whole framed BLE requests and writes them one at a time from a background loop. Callers
 * use sendRequest, which frames a CommonProtoBase, or sendData for raw bytes. reqInQueue then
 * inserts a WriteListWrap into sendQueue under queueMutex and registers the caller's callback in
 * BleRequestQueueHandler's request or response map, keyed by command id. pollData starts a single
 * polling coroutine that removes entries from the end of sendQueue and hands them to
 * BleController.writePacket, so the end of the list is written next and index 0 is the back of the
 * line. cancelRequest undoes this for one sequence id, and stop does it for the whole send queue.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.cmdToString
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import interceptor.RequestInterceptor
import java.util.concurrent.CopyOnWriteArrayList

object SendDataWholeHelper {
    val logTag = "BleController SendDataWholeHelper"
    /**
     * Guards every change to sendQueue made by reqInQueue, writeDataInQueue and the polling loop;
     * the loop also keeps holding it during its 10 ms wait.
     */
    val queueMutex = Mutex()
    /**
     * Consumed from the end: the last element is written next, so new Normal entries go in at
     * index 0. cancelRequest and stop change it without taking queueMutex.
     */
    val sendQueue = CopyOnWriteArrayList<WriteListWrap>()

    private var reqJob: Job? = null
    /**
     * The loop launched by pollData, kept so stop can cancel it.
     */
    private var pollJob: Job? = null

    /**
     * True while a polling loop is active; pollData sets it under this object's monitor and the
     * loop clears it under the same monitor, so pollData does not start another loop while one
     * runs.
     */
    var isPolling = false

    /**
     * Cancels everything tied to targetSeqId. Send queue entries with that id are dropped, and
     * waiting callbacks under the request and response command ids are invoked with Cancel and
     * InnerSendError. The return value is true only when something was removed from sendQueue;
     * callbacks found elsewhere do not change it, and any exception yields false.
     */
    fun cancelRequest(cmd: ByteArray, targetSeqId: Int): Boolean {
        try {
            var rspCmd = cmd
            // The response command is the request command with its fourth byte raised from 0 to 1,
            // e.g. [x, y, z, 0] gives [x, y, z, 1]; when the fourth byte is not 0, or cmd has
            // three bytes or fewer, the response id is looked up with cmd unchanged.
            if (rspCmd.size > 3 && rspCmd[3].toInt() == 0) {
                var newbyte = byteArrayOf()
                //将第4个字节置为1，得到响应命令
                for (i in rspCmd.indices) {
                    if (i == 3) {
                        newbyte += (rspCmd[i] + 1).toByte()
                    } else {
                        newbyte += rspCmd[i]
                    }
                }
                rspCmd = newbyte
            }
            var isCancel = false
            //发送队列中的
            val needCancelList: MutableList<WriteListWrap> = mutableListOf()
            // Matches are collected first and removed in one call after the scan.
            for (i in sendQueue.indices) {
                if (sendQueue[i].seqId == targetSeqId) {
                    needCancelList.add(sendQueue[i])
                }
            }
            if (needCancelList.isNotEmpty()) {
                isCancel = true
                sendQueue.removeAll(needCancelList)
            }

            // The request id keys requestQueues and cmdWaiters; the response id keys
            // responseQueues.
            val rspCmdId = ByteUtils.getCmdId(rspCmd)
            val reqCmdId = ByteUtils.getCmdId(cmd)
            //请求队列中的
            var cancelReqWrap: BleRequestWrap? = null
            // Every request-side wrap with the seqId gets its callback, but only the last match is
            // kept in cancelReqWrap. That one is then removed from
            // SendDataInChunksHelper.cmdWaiters, while the requestQueues list itself is left
            // unchanged here.
            BleRequestQueueHandler.requestQueues[reqCmdId]?.let { list ->
                list.forEach {
                    if (it.seqId == targetSeqId) {
                        it.callback?.invoke(
                            null,
                            null,
                            ResponseResultCodeEnum.Cancel,
                            "发送取消",
                            ErrorCodeEnum.InnerSendError
                        )
                        cancelReqWrap = it
                    }
                }
            }
            //请求队列中的从切片队列中取消
            SendDataInChunksHelper.cmdWaiters[reqCmdId]?.let { list ->
                cancelReqWrap?.let { list.remove(it) }
            }

            //响应队列中的
            var cancelRspWrap: BleRequestWrap? = null
            // Response-side wraps are handled the same way, except that the last match is removed
            // from responseQueues itself, so it is no longer listed under rspCmdId.
            BleRequestQueueHandler.responseQueues[rspCmdId]?.let { list ->
                list.forEach {
                    if (it.seqId == targetSeqId) {
                        it.callback?.invoke(
                            null,
                            null,
                            ResponseResultCodeEnum.Cancel,
                            "发送取消",
                            ErrorCodeEnum.InnerSendError
                        )
                        cancelRspWrap = it
                    }
                }
            }
            BleRequestQueueHandler.responseQueues[rspCmdId]?.let { list ->
                cancelRspWrap?.let { list.remove(it) }
            }

            return isCancel
        } catch (e: Exception) {
            e.toString()
            return false
        }
    }

    /**
     * Enqueues one frame and registers its callback. The connection check runs on the calling
     * thread, so a disconnected caller gets DisConnect at once and nothing is queued. Everything
     * else happens in a launched IO coroutine under queueMutex, so the seqId, the queue position
     * and the callback registration are decided together. seqIdCallback and an immediate Success
     * callback run on that coroutine.
     */
    private fun reqInQueue(
        data: ByteArray,
        rspHeardCmd: ByteArray?,
        reqCmd: ByteArray?,
        withoutRsp: Boolean,
        priorityEnum: PriorityEnum, isJustSendLaster: Boolean,
        clazz: Class<out Any>?,
        timeoutMs: Long?,
        seqIdCallback: ((seqId: Int) -> Unit)?,
        callback: ((result: ByteArray?, body: ByteArray?, errCode: ResponseResultCodeEnum?, errMsg: String?, resultCode: ErrorCodeEnum?) -> Unit)?
    ) {
        // Becomes the entry's requestTime and the wrap's start time, so the wait logged by
        // pollData includes the time spent waiting for the mutex.
        val currentTime = System.currentTimeMillis()
        if (BleController.connectStatus != ConnectStatusEnum.Connected) {
            callback?.invoke(
                null,
                null,
                ResponseResultCodeEnum.DisConnect,
                null,
                null
            )
            return
        }
        val currentCmdId = reqCmd?.let { BLEServiceRequestHandler.findCmd(it).desc } ?: "Unknown"
        AppLogger.logDebug(
            logTag, "⏰ [队列入队] ${currentCmdId} 优先级:${priorityEnum.name} 超时:${timeoutMs ?: BleRequestQueueHandler.timeoutMs}ms 时间:${currentTime}"
        )
        try {
            ScopeLauncher.launchIo {

                queueMutex.withLock {
                    // Drawn while holding queueMutex, so two calls here cannot interleave between
                    // taking an id and queueing the entry.
                    val newSeqId = SendDataInChunksHelper.getNextSeqId()

                    // With isJustSendLaster, only the newest request of a given class is kept.
                    // Every queued entry of the same class is removed, and the new one takes the
                    // place of the last of them, the one nearest to being written. Without an
                    // existing match it falls through to the normal insertion below.
                    if (isJustSendLaster && clazz != null) {
                        val mLastIndex = mutableListOf<WriteListWrap>()
                        var mIndex = 0
                        for (i in 0 until sendQueue.size) {
                            if (sendQueue[i].clazz == clazz) {
                                mLastIndex.add(sendQueue[i])
                                // Ends at the highest matching index, the match nearest the end of
                                // the list.
                                mIndex = i
                            }
                        }
                        if (mLastIndex.isNotEmpty()) {
                            sendQueue.removeAll(mLastIndex)

                            // mIndex is a position from before the removal, so it is shifted
                            // back by the other matches removed ahead of it. Example: size 5 with
                            // matches at 1 and 3 gives mIndex 3, and the entry goes in at 2, the
                            // slot the match at 3 held.
                            val index = (mIndex - (mLastIndex.size - 1)).coerceAtMost(sendQueue.size)
                            sendQueue.add(
                                index,
                                WriteListWrap(
                                    data,
                                    rspHeardCmd,
                                    withoutRsp,
                                    currentTime,
                                    priorityEnum, clazz, reqCmd, timeoutMs, newSeqId
                                )
                            )

                            //存在相同的请求，则移除之前的响应,执行回调
                            if (withoutRsp || rspHeardCmd == null) {
                                if (reqCmd != null) {
                                    // Cancels every waiter registered under this command id, not
                                    // only those belonging to the removed entries; the list is
                                    // then replaced with one holding just the new wrap.
                                    BleRequestQueueHandler.requestQueues[ByteUtils.getCmdId(reqCmd)]?.forEach {
                                        it.callback?.invoke(
                                            null,
                                            null,
                                            ResponseResultCodeEnum.Cancel,
                                            "发送取消",
                                            null
                                        )
                                    }
                                    BleRequestQueueHandler.requestQueues[ByteUtils.getCmdId(reqCmd)] =
                                        CopyOnWriteArrayList(
                                            listOf(
                                                BleRequestWrap(
                                                    currentTime,
                                                    timeoutMs,
                                                    newSeqId,
                                                    callback
                                                )
                                            )
                                        )
                                }
                                //在发送命令前返回成功
                                if (reqCmd == null) {
                                    callback?.invoke(
                                        null,
                                        null,
                                        ResponseResultCodeEnum.Success,
                                        null,
                                        null
                                    )
                                }
                            } else {
                                // Same replacement on the response side, keyed by the expected
                                // response command id.
                                val rspCmdId = ByteUtils.getCmdId(rspHeardCmd)
                                //执行之前的请求的回调，并返回取消的通知
                                BleRequestQueueHandler.responseQueues[rspCmdId]?.forEach {
                                    it.callback?.invoke(
                                        null,
                                        null,
                                        ResponseResultCodeEnum.Cancel,
                                        "发送取消",
                                        null
                                    )
                                }
                                BleRequestQueueHandler.responseQueues[rspCmdId] =
                                    CopyOnWriteArrayList(
                                        listOf(
                                            BleRequestWrap(
                                                currentTime,
                                                timeoutMs,
                                                newSeqId,
                                                callback
                                            )
                                        )
                                    )
                            }
                            // Returning here skips the normal insertion below, which would
                            // otherwise queue the frame a second time.
                            seqIdCallback?.invoke(newSeqId)
                            pollData()
                            return@launchIo
                        }
                    }

                    // Normal entries, and any entry into an empty queue, go in at index 0, behind
                    // everything already waiting, since the end of the list is written first.
                    if (priorityEnum == PriorityEnum.Normal || sendQueue.size == 0) {
                        sendQueue.add(
                            0,
                            WriteListWrap(
                                data,
                                rspHeardCmd,
                                withoutRsp,
                                currentTime,
                                priorityEnum, clazz, reqCmd, timeoutMs, newSeqId
                            )
                        )
                    } else {
                        //当优先级为高，则可以插队，插到相同优先级或低优先级的队列前面
                        var index = sendQueue.size
                        // This takes the first entry from the back whose weight is at least the
                        // new weight, and the new entry goes in at its slot. Example: weights [1,
                        // 1, 3] with a new weight of 2 match at i = 2, giving [1, 1, new, 3]. With
                        // no match, index stays at size and the entry becomes the next to write.
                        for (i in 0 until sendQueue.size) {
                            if (sendQueue[i].priorityEnum.weight >= priorityEnum.weight) {
                                index = i
                                break
                            }
                        }
                        sendQueue.add(
                            index,
                            WriteListWrap(
                                data,
                                rspHeardCmd,
                                withoutRsp,
                                currentTime,
                                priorityEnum, clazz, reqCmd, timeoutMs, newSeqId
                            )
                        )
                    }

                    // Without an expected response the callback is keyed by the request command
                    // id; with one, it is keyed by the response id derived in sendRequest. New
                    // wraps go in at index 0 of an existing list rather than replacing it, so
                    // earlier waiters for the same id stay registered.
                    if (withoutRsp || rspHeardCmd == null) {
                        if (reqCmd != null) {
                            val reqCmdId = ByteUtils.getCmdId(reqCmd)
                            if (BleRequestQueueHandler.requestQueues[reqCmdId] == null) {
                                BleRequestQueueHandler.requestQueues[reqCmdId] =
                                    CopyOnWriteArrayList(
                                        listOf(
                                            BleRequestWrap(
                                                currentTime,
                                                timeoutMs,
                                                newSeqId,
                                                callback
                                            )
                                        )
                                    )
                            } else {
                                BleRequestQueueHandler.requestQueues[reqCmdId]?.add(
                                    0,
                                    BleRequestWrap(currentTime, timeoutMs, newSeqId, callback)
                                )
                            }
                        }

                        // With no request command there is no id to key the callback by, so it
                        // reports Success as soon as the frame is queued, before it has been
                        // written.
                        if (reqCmd == null) {
                            callback?.invoke(
                                null,
                                null,
                                ResponseResultCodeEnum.Success,
                                null,
                                null
                            )
                        }

                    } else {
                        val rspCmdId = ByteUtils.getCmdId(rspHeardCmd)
                        if (BleRequestQueueHandler.responseQueues[rspCmdId] == null) {
                            BleRequestQueueHandler.responseQueues[rspCmdId] = CopyOnWriteArrayList(
                                listOf(
                                    BleRequestWrap(
                                        currentTime,
                                        timeoutMs,
                                        newSeqId,
                                        callback
                                    )
                                )
                            )
                        } else {
                            BleRequestQueueHandler.responseQueues[rspCmdId]?.add(
                                0,
                                BleRequestWrap(currentTime, timeoutMs, newSeqId, callback)
                            )
                        }
                    }
                    // pollData is called while queueMutex is still held; the loop it may launch
                    // takes the same mutex, so that loop cannot write anything until this block
                    // returns.
                    seqIdCallback?.invoke(newSeqId)
                    pollData()
                }
            }
        } catch (e: Exception) {
            AppLogger.logInfo(logTag, e.toString())
        }
    }

    /**
     * Queues an already framed payload with no request command, class, timeout or callback. With
     * withoutRsp false and a non-null rspHeardCmd, a wrap with no callback is still registered
     * under the response id.
     */
    fun sendData(
        data: ByteArray,
        rspHeardCmd: ByteArray?,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal
    ) {
        reqInQueue(data, rspHeardCmd, null, withoutRsp, priorityEnum, false, null, null, null, null)
    }

    /**
     * Suspends until the request completes; it only forwards to sendRequest.
     */
    suspend fun sendData(
        req: CommonProtoBase,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
        isJustSendLaster: Boolean = false,
        timeoutMs: Long? = null,
        isShowMinVersionSupportDialog: Boolean? = true,
        seqIdCallback: ((seqId: Int) -> Unit)? = null,
    ): ResponseWrap = sendRequest(
        req, withoutRsp, priorityEnum, isJustSendLaster, timeoutMs, isShowMinVersionSupportDialog, seqIdCallback
    )

    /**
     * Frames req, queues it and suspends until its callback fires. Each early exit (firmware too
     * old, not connected, intercepted) resumes the continuation through handleResponse with a code
     * and queues nothing. Otherwise the continuation is resumed from the callback given to
     * reqInQueue, which also ends the APM event started here.
     */
    suspend fun sendRequest(
        req: CommonProtoBase,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
        isJustSendLaster: Boolean = false,
        timeoutMs: Long? = null,
        isShowMinVersionSupportDialog: Boolean? = true,
        seqIdCallback: ((seqId: Int) -> Unit)? = null,
    ): ResponseWrap {
        return suspendCancellableCoroutine { continuation ->
            val reqCmdInfo = BLEServiceRequestHandler.findCmd(req.cmd)
            // Compares the command's minVersionSupport with DeviceModel.retryCount. When it is
            // greater, the request fails with DeviceVersionNotSupport before any APM event starts,
            // and the dialog is offered only when the flag is exactly true, so null counts as
            // false.
            if (reqCmdInfo.minVersionSupport > DeviceModel.retryCount) {
                AppLogger.logError(BleController.logTagName, "请求失败:${reqCmdInfo.desc}-${req.cmd.cmdToString()} 固件版本太低不支持")
                continuation.handleResponse(ResponseWrap(
                        null,
                        null,
                        ResponseResultCodeEnum.DeviceVersionNotSupport,
                        "固件版本太低不支持",
                        null
                    ), req
                )
                if(isShowMinVersionSupportDialog == true) {
                    DeviceModel.tryShowMinVersionSupportDialog()
                }
                return@suspendCancellableCoroutine
            }
            // Checked here as well as in reqInQueue. Here it fails before an APM event starts; if
            // the state changes later, reqInQueue reports DisConnect through the callback below,
            // which ends the event.
            if (BleController.connectStatus != ConnectStatusEnum.Connected) {
                AppLogger.logError(BleController.logTagName, "请求失败:${reqCmdInfo.desc}-${req.cmd.cmdToString()} 设备未连接")
                continuation.handleResponse(ResponseWrap(
                        null,
                        null,
                        ResponseResultCodeEnum.DisConnect,
                        "设备未连接",
                        null
                    ),
                    req
                )
                return@suspendCancellableCoroutine
            }
            var withoutRspTemp: Boolean = withoutRsp

            var rspCmd: ByteArray? = null
            // Only a fourth byte of 0 yields a response command, the same bytes with that byte
            // raised to 1. Any other command, or one of three bytes or fewer, is sent as
            // withoutRsp whatever the argument said.
            if (req.cmd.size > 3 && req.cmd[3].toInt() == 0) {
                var newbyte = byteArrayOf()
                //将第4个字节置为1，得到响应命令
                for (i in req.cmd.indices) {
                    if (i == 3) {
                        newbyte += (req.cmd[i] + 1).toByte()
                    } else {
                        newbyte += req.cmd[i]
                    }
                }
                rspCmd = newbyte
            } else {
                withoutRspTemp = true
            }

            // params is shared by the start and end of the APM event; the callback adds code, msg
            // and rspsize before ending it.
            val params = mutableMapOf<String, String>()
            params["command"] = req.cmd.cmdToString()
            params["withoutRsp"] = withoutRspTemp.toString()
            params["protoName"] = reqCmdInfo.desc
            params["priorityEnum"] = priorityEnum.name
            // Counts only the body from toByteArray, not the command bytes or the frame markers.
            params["reqsize"] = req.toByteArray().size.toString()

            ApmReporter.startEvent(ApmEventNames.bluetoothTransferReceiveEvent, params)

            val shouldIntercept = RequestInterceptor.shouldIntercept(req)
            // 请求取消
            if (shouldIntercept) {
                // An intercepted request ends its APM event as a failure right away and is never
                // queued.
                val errCode = ResponseResultCodeEnum.Intercept
                params["code"] = errCode.errCode.toString()
                params["msg"] = "Intercept"
                ApmReporter.endEvent(
                    ApmEventNames.bluetoothTransferReceiveEvent,
                    false,
                    "命中请求拦截，发送取消",
                    params
                )

                AppLogger.logError(BleController.logTagName, "请求失败:${reqCmdInfo.desc}-${req.cmd.cmdToString()} 命中请求拦截，发送取消")
                continuation.handleResponse(ResponseWrap(
                        null,
                        null,
                        errCode,
                        null,
                        null
                    ),
                    req
                )
                return@suspendCancellableCoroutine
            }
            // F0 + command + body + F7, as BLEPeripheral frames and reads them.
            val fullData = ByteUtils.wrapFrame(req.cmd + req.toByteArray())
            // When the fourth byte is 1, the code byte sits between the command and the body.
            val packageData = if (req.cmd.size > 3 && req.cmd[3].toInt() == 1) {
                ByteUtils.wrapFrame(req.cmd + req.codeByte + req.toByteArray())
            } else fullData

            // rspCmd is null exactly when withoutRspTemp was forced to true, so reqInQueue keys
            // those callbacks by req.cmd. req.javaClass is the class compared when
            // isJustSendLaster replaces older entries.
            reqInQueue(
                packageData,
                rspCmd,
                req.cmd,
                withoutRspTemp,
                priorityEnum,
                isJustSendLaster,
                req.javaClass, timeoutMs, seqIdCallback,
                { result, body, errCode, errMsg, resultCode ->
                    if (errMsg != null) {
                        params["msg"] = errMsg
                    }
                    if (errCode != null) {
                        params["code"] = errCode.errCode.toString()
                    }
                    // Prefers the size of result, falls back to body, and is empty when both are
                    // null, as on cancel or disconnect.
                    params["rspsize"] =
                        result?.run { size.toString() }
                            ?: (body?.run { size.toString() } ?: "")

                    // A null errCode counts as a failure, so it is logged as an error and reported
                    // as unsuccessful.
                    val isSuccess = errCode == ResponseResultCodeEnum.Success
                    ApmReporter.endEvent(
                        ApmEventNames.bluetoothTransferReceiveEvent,
                        isSuccess,
                        errMsg ?: "",
                        params
                    )

                    if (errCode != ResponseResultCodeEnum.Success) {
                        AppLogger.logError(
                            BleController.logTagName,
                            "请求失败:${reqCmdInfo.desc}-${req.cmd.cmdToString()} ${errCode?.name} ${errMsg ?: ""}"
                        )
                    }
                    continuation.handleResponse(ResponseWrap(
                            result,
                            body,
                            errCode,
                            errMsg,
                            resultCode
                        ),
                        req
                    )
                })
        }
    }

    /**
     * Queues a raw frame at the back with Normal priority, no response and a null seqId, so
     * cancelRequest never matches it. Unlike reqInQueue, it skips the connection check and
     * registers no callback.
     */
    private fun writeDataInQueue(data: ByteArray) {
        ScopeLauncher.launchIo {
            queueMutex.withLock {
                sendQueue.add(
                    0,
                    WriteListWrap(data, null, false, System.currentTimeMillis(), PriorityEnum.Normal, null, null, null, null)
                )
                pollData()
            }
        }
    }

    /**
     * Cancels the loop and empties sendQueue without taking queueMutex. Waiters already registered
     * in BleRequestQueueHandler are not touched here. isPolling is reset so the next pollData can
     * start a new loop.
     */
    fun stop() {
        reqJob?.cancel()
        pollJob?.cancel()
        sendQueue.clear()
        isPolling = false
    }

    @Synchronized
    fun pollData() {
        //auth未完成，则不能进入发送队列
        if (BleController.isCheckingAuth || sendQueue.size <= 0 || sendQueue.last().priorityEnum == PriorityEnum.Authentication) {
            if (!isPolling) {
                if (BleController.isWaitingAuth() || sendQueue.size <= 0 || sendQueue.last().priorityEnum == PriorityEnum.Authentication) {
                    isPolling = true
                    // The loop runs until it finds the queue empty or is cancelled through stop.
                    pollJob = ScopeLauncher.launchIo {
                        while (true) {
                            // The empty check and the reset of isPolling share pollData's monitor,
                            // so a concurrent pollData call cannot see isPolling still true after
                            // the loop has decided to stop.
                            synchronized(SendDataWholeHelper) {
                                if (sendQueue.size <= 0) {
                                    isPolling = false
                                    return@launchIo
                                }
                            }
                            // Each pass holds queueMutex. The end entry is written if
                            // isCheckingAuth is true or the entry has Authentication priority;
                            // otherwise the pass waits 10 ms while still holding the mutex, so
                            // reqInQueue and writeDataInQueue block for that time.
                            queueMutex.withLock {
                                //auth未完成，则不能进入发送队列
                                if (sendQueue.size > 0 && !BleController.isCheckingAuth && sendQueue.last().priorityEnum != PriorityEnum.Authentication) {
                                    //未完成auth，则延迟 10ms
                                    delay(10)
                                } else {
                                    // The end of the list is the front of the line, so among
                                    // Normal entries the oldest is written first.
                                    val firstCmd = sendQueue.removeAt(sendQueue.size - 1)
                                    val cmdName = firstCmd.reqcmd?.let { cmdBytes ->
                                        BLEServiceRequestHandler.findCmd(cmdBytes).desc
                                    } ?: "Unknown"

                                    // 记录实际写入时间和等待时间
                                    val writePacketTime = System.currentTimeMillis()
                                    // Measured from the enqueue call, so it includes the wait for
                                    // queueMutex as well as the time spent queued.
                                    val actualWaitTime = writePacketTime - firstCmd.requestTime
                                    AppLogger.logDebug(
                                        logTag, "🚀 [真正发送] seqId:${firstCmd.seqId} ${cmdName} 等待:${actualWaitTime}ms 大小:${firstCmd.byteArray.size}bytes"
                                    )

                                    // One entry per pass; the next pass checks again for an empty
                                    // queue before writing.
                                    BleController.writePacket(firstCmd)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
