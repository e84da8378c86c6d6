/*
 * Frames a request's bytes into BLE packets, puts them in the shared send queue and registers the
 * caller's callback so that a later response can be matched to it. The whole call runs under
 * SendDataInChunksHelper.resendMutex, so queue placement and waiter registration happen as one
 * step for callers that take the same lock. Control passes from a connection check, through seqId
 * selection and chunk framing, into either a replace-the-newest path or a priority insertion.
 * Waiters go to seqIdWaiters, keyed by the response header command, or to cmdWaiters, keyed by the
 * request command. Every path that queues an entry then calls scheduleNext.
 */
package com.evnofen.aimusic.ble.client

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.cmdToString
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.sync.withLock

internal suspend fun sendDataInQueue(
    reqProto: CommonProtoBase?,
    callback: ((ByteArray?, ByteArray?, ResponseResultCodeEnum, String?, ErrorCodeEnum?) -> Unit)?,
    rspHeardCmd: ByteArray?,
    mySeqId: Int?,
    data: ByteArray,
    isJustSendLaster: Boolean,
    withoutRsp: Boolean,
    priorityEnum: PriorityEnum,
    timeoutMs: Long?,
    seqIdCallback: ((seqId: Int) -> Unit)?
): Unit = SendDataInChunksHelper.resendMutex.withLock {
    // Without a connection nothing is queued and no seqId is drawn; only the callback hears of it,
    // with DisConnect.
    if (BleController.connectStatus != ConnectStatusEnum.Connected) {
        AppLogger.logInfo(
            "BleController ${SendDataInChunksHelper::class.simpleName}",
            "req DisConnect:" + reqProto?.cmd?.cmdToString(),
        )
        callback?.invoke(null, null, ResponseResultCodeEnum.DisConnect, null, null)
        return
    }
    val now = System.currentTimeMillis()
    // cmdKey exists only when a response header command is given, and below it decides whether the
    // callback waits in seqIdWaiters or in cmdWaiters.
    val cmdKey = rspHeardCmd?.let { ByteUtils.cmdKey(it) }
    val rspHeadCmdName = rspHeardCmd?.cmdToString()
    // A seqId passed in by the caller is used as it is; a new one is drawn from the helper only
    // when it is null.
    val seqId = mySeqId ?: SendDataInChunksHelper.getNextSeqId()
    if (reqProto != null) {
        val cmdName = BLEServiceRequestHandler.findCmd(reqProto.cmd).desc
        // ackCache maps this seqId to the command's description, but only for requests that carry
        // a proto.
        SendDataInChunksHelper.ackCache.put(seqId, cmdName)
        AppLogger.logWarn(
            "BleController ${SendDataInChunksHelper::class.simpleName}",
            "${ByteUtils.cmdName(reqProto.cmd)} seqId:${seqId} 准备发送:$cmdName ${
                Gson().toJson(
                    reqProto
                )
            }"
        )
        AppLogger.logDebug(
            "BleController ${SendDataInChunksHelper::class.simpleName}",
            "⏰ [队列入队] seqId:$seqId ${
                cmdName
            } 超时:${timeoutMs ?: BleRequestQueueHandler.timeoutMs}ms 时间:$now"
        )
    }
    // prepare data
    val FRAME_HEADER = byteArrayOf(0xF1.toByte())

    val FRAME_END = byteArrayOf(0xF8.toByte())
    val packets = CopyOnWriteArrayList<ByteArray>()
    // Each chunk holds at most maxChunkSize bytes, and only the last one may be shorter.
    val chunks = data.toList()
        .chunked(SendDataInChunksHelper.maxChunkSize)
        .map { it.toByteArray() }
    var totallen = 0
    for ((seqNo, chunk) in chunks.withIndex()) {
        // Each packet is 1 header byte, four 2-byte fields (chunk count, chunk index, seqId, chunk
        // length), the payload, then 1 end byte, so 10 bytes of overhead. If maxChunkSize were
        // 100, 250 bytes of data would give packets of 110, 110 and 60 bytes, so totallen would be
        // 280. Empty data gives no packets and a totallen of 0, but the entry is still queued.
        val packet = FRAME_HEADER + ByteUtils.shortToBytes(chunks.size) + ByteUtils.shortToBytes(seqNo) +
                ByteUtils.shortToBytes(seqId) + ByteUtils.shortToBytes(chunk.size) + chunk + FRAME_END
        totallen += packet.size
        packets.add(packet)
    }
    AppLogger.logDebug(
        "BleController ${SendDataInChunksHelper::class.simpleName}",
        "分包数量:${packets.size} ,内容总长度:${totallen}")
    val reqCmd = reqProto?.cmd
    // Only the newest request for this command stays queued. Older entries with the same reqCmd
    // are dropped, and the new one takes the slot of the last of them.
    if (isJustSendLaster) {
        try {
            // Each queued entry is paired with its index before filtering. An entry with a null
            // reqCmd never matches, and neither does anything when the new reqCmd is null.
            val indexAndData = SendDataInChunksHelper.sendQueue.mapIndexed { index, pack ->
                Pair(index, pack)
            }.filter { (_, pack) -> pack.reqCmd?.contentEquals(reqCmd) == true }
            if (indexAndData.isNotEmpty()) {
                // collect,delete,calculate,add => insert
                val index = indexAndData.last().first - (indexAndData.size - 1)
                SendDataInChunksHelper.sendQueue.removeAll(indexAndData.map { it.second })
                // cancel the callbacks still waiting for the previous request
                val isDeleteWhilesExitedRspCallback: Boolean
                // When a response is expected, every callback still waiting on this response
                // command gets Cancel. The list is then replaced, so only the new request waits.
                if (!withoutRsp && cmdKey != null) {
                    isDeleteWhilesExitedRspCallback = true
                    SendDataInChunksHelper.seqIdWaiters[cmdKey]?.forEach {
                        it.callback?.invoke(
                            null,
                            null,
                            ResponseResultCodeEnum.Cancel,
                            "发送取消",
                            null
                        )
                    }
                    SendDataInChunksHelper.seqIdWaiters[cmdKey] = CopyOnWriteArrayList(
                        listOf(BleRequestWrap(now, timeoutMs, seqId, callback))
                    )
                } else {
                    isDeleteWhilesExitedRspCallback = false
                }
                // Otherwise the cancel-and-replace is done on cmdWaiters, keyed by the request
                // command.
                if (!isDeleteWhilesExitedRspCallback && reqCmd != null) {
                    val cmd = ByteUtils.cmdKey(reqCmd)
                    SendDataInChunksHelper.cmdWaiters[cmd]?.forEach {
                        it.callback?.invoke(
                            null, null, ResponseResultCodeEnum.Cancel, "发送取消", null
                        )
                    }
                    SendDataInChunksHelper.cmdWaiters[cmd] =
                        CopyOnWriteArrayList(
                            listOf(
                                BleRequestWrap(
                                    now, timeoutMs, seqId, callback
                                )
                            )
                        )
                }

                // coerceAtMost keeps the insert index within the shortened queue.
                SendDataInChunksHelper.sendQueue.add(
                    index.coerceAtMost(SendDataInChunksHelper.sendQueue.size),
                    BleDataWrap(packets.toList(), seqId, rspHeadCmdName,
                        totallen, now, priorityEnum, reqCmd, withoutRsp, timeoutMs)
                )
                SendDataInChunksHelper.scheduleNext()
                // Returning here skips seqIdCallback and the immediate Success callback further
                // down.
                return
            }
        } catch (e: Exception) {
            // An exception here leads on to the normal insertion below, so the entry is still
            // queued.
            e.toString()
        }
    }
    var isSendQueueConsumed = false
    try {
        // Only a non-Normal priority with a non-empty queue is placed by weight; in every other
        // case the entry goes to index 0.
        if (priorityEnum != PriorityEnum.Normal &&
            SendDataInChunksHelper.sendQueue.isNotEmpty()
        ) {
            isSendQueueConsumed = true
            // find a proper position, and insert into the queue to send
            var index = SendDataInChunksHelper.sendQueue.size
            for ((i, data) in SendDataInChunksHelper.sendQueue.withIndex()) {
                // The new entry goes just before the first entry whose weight is the same or
                // higher. For queued weights [1, 3, 5] and a new weight of 3, the match is at 1,
                // so the entry goes in at 1. With no match, it goes in after the last entry.
                if (data.priorityEnum.weight >= priorityEnum.weight) {
                    // 插入要插在比当前优先级大/相同的数据前面
                    index = i
                    break
                }
            }
            SendDataInChunksHelper.sendQueue.add(
                index, BleDataWrap(packets.toList(), seqId, rspHeadCmdName, totallen,
                    now, priorityEnum, reqCmd, withoutRsp, timeoutMs))
        }
        // Normal priority, or an empty queue, puts the entry at the head of the queue.
        if (!isSendQueueConsumed) {
            SendDataInChunksHelper.sendQueue.add(
                0,
                BleDataWrap(packets.toList(), seqId, rspHeadCmdName, totallen, now, priorityEnum, reqCmd, withoutRsp, timeoutMs)
            )
        }
    } catch (e: Exception) {
        // fall back to the head of the queue
        SendDataInChunksHelper.sendQueue.add(
            0,
            BleDataWrap(packets.toList(), seqId, rspHeadCmdName, totallen, now, priorityEnum, reqCmd, withoutRsp, timeoutMs)
        )
        e.toString()
    }

    var isSeqIdConcurs = false
    // A response is expected and can be matched by its header command, so the callback waits in
    // seqIdWaiters. A new waiter goes to index 0, ahead of older ones for the same key.
    if (!withoutRsp && cmdKey != null) {
        isSeqIdConcurs = true
        if (SendDataInChunksHelper.seqIdWaiters[cmdKey] == null) {
            SendDataInChunksHelper.seqIdWaiters[cmdKey] = CopyOnWriteArrayList(
                listOf(BleRequestWrap(now, timeoutMs, seqId, callback))
            )
        } else {
            SendDataInChunksHelper.seqIdWaiters[cmdKey]?.add(
                0, BleRequestWrap(now, timeoutMs, seqId, callback)
            )
        }
    }
    // Otherwise the callback waits under the request command, even when withoutRsp is true, and is
    // also placed at index 0.
    if (!isSeqIdConcurs && reqCmd != null) {
        val cmd = ByteUtils.cmdKey(reqCmd)
        if (SendDataInChunksHelper.cmdWaiters[cmd] == null) {
            SendDataInChunksHelper.cmdWaiters[cmd] = CopyOnWriteArrayList(
                listOf(
                    BleRequestWrap(
                        now, timeoutMs, seqId, callback
                    )
                )
            )
        } else {
            SendDataInChunksHelper.cmdWaiters[cmd]?.add(
                0, BleRequestWrap(now, timeoutMs, seqId, callback)
            )
        }
    }
    // With no response command and no request command, no waiter is registered at all, so Success
    // is reported as soon as the entry is queued.
    if (!isSeqIdConcurs && reqProto?.cmd == null) {
        callback?.invoke(null, null, ResponseResultCodeEnum.Success, null, null)
    }

    // The caller learns the seqId used, whether it was passed in or newly drawn, before sending is
    // scheduled.
    seqIdCallback?.invoke(seqId)
    SendDataInChunksHelper.scheduleNext()
}
