/*
 * Splits outgoing BLE peripheral requests into framed packets, queues them by priority and sends
 * each queued message in windows of up to ten packets. Windows are paced by chunk acknowledgements
 * or by an ACK timeout. sendRequest encodes a protocol object and suspends until its callback
 * fires. reqInQueue frames the bytes, registers that callback under the response command key and
 * queues a BleDataWrap. pollData takes messages from the queue end and drives sendJob, while
 * isSendDataInChunksResponse turns each 0xF2…0xF9 reply into either the next window or a resend,
 * all through this singleton's shared mutable fields.
 */
package com.evnofen.aimusic.ble.service

import android.util.LruCache
import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleDataWrap
import com.evnofen.aimusic.ble.client.BleRequestWrap
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.bean.ClientOnDataInChunksRsp
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.Crc32Utils
import com.evnofen.aimusic.proto.base.utils.cmdNumber
import com.evnofen.aimusic.proto.base.utils.cmdToString
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import app.network.CryptoUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PeripheralSendDataInChunksHelper {

    val logTag = "PeripheralSendDataInChunksHelper"

    // ==== 常量区 ====
    val chunkSize = 492 // 每包长度 = data可用空间512 - 20（12 + 4 +4）

    // ==== 队列和状态管理 ====
    val requestQueue = CopyOnWriteArrayList<BleDataWrap>() // 请求队列（支持优先级）
    /**
     * Cleared when a window starts, and set again on a successful ACK, an empty queue or reset.
     * pollData also proceeds while it is false once ackTimeoutMs has passed since lastSendTime.
     */
    var readyToSend = true // 是否允许发送新数据（收到ACK后会置true）

    // ==== 缓存和管理表 ====
    val responseCallbacks = ConcurrentHashMap<Int, CopyOnWriteArrayList<BleRequestWrap>>() // 响应结果缓存map key:HeaderCmd
    /**
     * Holds at most 50 entries. Once enough newer seqIds are stored, an older seqId's name is
     * evicted and get returns null when its packets are sent or resent.
     */
    val cmdNameCache = LruCache<Int, String>(50) // seqId -> cmdName 缓存

    // ==== 任务管理 ====
    var sendJob: Job? = null // 当前正在发送任务
    private var resendJob: Job? = null // 请求重发任务

    // ==== 当前发送状态（临时变量） ====
    var currentIndex = 0 // 当前发送到第几包
    /**
     * seqId of the message whose chunks are in flight. handlerReSend stamps every resent packet
     * with it.
     */
    var currentSeqId = 0 // 当前Seq
    /**
     * Framed packets of the current message, each with its 0xF1 header and 0xF8 tail. Replaced
     * only when pollData takes the next queued message, or emptied by reset.
     */
    var chunks: List<ByteArray> = emptyList() // 当前拆分好的包列表
    val sendMutex = Mutex() // 发送互斥锁
    /**
     * Never exceeds 0xFFFF, so every id fits the two-byte seq field of a packet.
     */
    private var seqCounter = 0
    var startTime = 0L // 发送任务开始时间
    var totalSize = 0
    var sentBytes = 0
    var sentPacketCount = 0
    var resendCount = 0
    var commandName = ""
    var summaryPending = false
    var lastSendTime = 0L
    var skipSpecialFrames = false
    private var pollJob: Job? = null
    /**
     * Pre-increments, so the first id after reset is 1 and the id after 0xFFFF is 0, giving 1, 2,
     * …, 65535, 0, 1, … Locking on the object keeps concurrent reqInQueue coroutines from drawing
     * the same value.
     */
    fun nextSeqId(): Int = synchronized(this) { if (++seqCounter > 0xFFFF) seqCounter = 0;return seqCounter }
    private var sendTask: Task = Task.create()

    /**
     * The callback handed to reqInQueue resumes the continuation only while it is still active, so
     * calls after cancellation or after an earlier resume are ignored. For withoutRsp requests it
     * is invoked with all nulls right after queuing, so the caller resumes before any packet is
     * sent. With no connected device it resumes with DisConnect and Fail.
     */
    suspend fun sendRequest(
        bleBaseReq: CommonProtoBase,
        rspHeardCmd: ByteArray,
        checkTypeEnum: CheckTypeEnum,
        encryptType: EncryptTypeEnum,
        withoutRsp: Boolean,
        priorityEnum: PriorityEnum,
        seqId: Int?
    ): ResponseWrap = suspendCancellableCoroutine { cont ->
        val buildFlagByte = ByteUtils.buildFlagByte(checkTypeEnum.value, encryptType.value)
        var dataCheckHead = ByteArray(0) // 校验头，默认空数组
        var contentByte = bleBaseReq.toByteArray() // 主体内容，协议实体转 byte 数组

        // 命令第4字节为1时，添加 codeByte 和错误信息字符串到内容头部
        if (bleBaseReq.cmd[3].toInt() == 0x01) {
            contentByte =
                byteArrayOf(bleBaseReq.codeByte) + bleBaseReq.getCodeWithMsgF1F8("") + contentByte
        }

        val needGzip =
            encryptType == EncryptTypeEnum.NO_ENCRYPT_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP // 判断是否开启gzip压缩

        // Encryption runs before compression, so for ENCRYPT_GZIP the gzip stream wraps the
        // encrypted bytes and must be decompressed before decrypting.
        when (encryptType) {
            // 需要加密
            EncryptTypeEnum.ENCRYPT_GZIP, EncryptTypeEnum.ENCRYPT_NO_GZIP -> {
                contentByte = CryptoUtils.hwEncode(contentByte)
            }

            else -> {}
        }
        if (needGzip) {
            contentByte = GzipUtils.gzipCompress(contentByte)
        }
        // The check value covers the final, already encrypted or compressed content, so it can be
        // verified before either step is undone. Any other check type adds no bytes.
        dataCheckHead = when (checkTypeEnum) {
            CheckTypeEnum.CRC_16 -> ByteUtils.crc16(contentByte)
            CheckTypeEnum.CRC_32 -> Crc32Utils.crc32Bytes(contentByte)
            CheckTypeEnum.MD5 -> ByteUtils.md5(contentByte)
            else -> ByteArray(0)
        }
        // Layout is command bytes, one flag byte, the check bytes, then the content; reqInQueue
        // splits this whole array into packets.
        val transmissionData = bleBaseReq.cmd + buildFlagByte + dataCheckHead + contentByte
        reqInQueue(bleBaseReq, transmissionData, rspHeardCmd, withoutRsp, priorityEnum, seqId) { result, body, errCode, errMsg, resultCode ->
            try {
                if (cont.isActive) cont.resume(ResponseWrap(result, body, errCode, errMsg, resultCode))
            } catch (e: Exception) {
                e.message
            }
        }
    }

    /**
     * 计算传输速率 (KB/s)
     */
    fun calcSpeedKbps(byteCount: Int, deltaTimeMillis: Long): Double {
        // Guards a zero or negative interval, which would otherwise divide by zero.
        if (deltaTimeMillis <= 0L) {
            return 0.0
        }
        // Example: 2048 bytes over 500 ms gives 2048 / 1024 = 2 KB divided by 0.5 s, which is 4.0
        // KB/s.
        return byteCount.toDouble() / 1024 / (deltaTimeMillis / 1000.0)
    }

    /**
     * 按应答中的索引列表重发丢失的包
     */
    fun handlerReSend(rsp: ClientOnDataInChunksRsp) {
        // Runs on an IO coroutine, so the ACK handler returns at once. resendJob keeps only the
        // latest such job, which reset cancels.
        resendJob = ScopeLauncher.launchIo {
            if (rsp.indexList.size > 0) {
                var index = 0
                while (rsp.indexList.size > index) {
                    // Indexes from the response are looked up in the current chunks list. An index
                    // outside it is skipped without counting, and only packets actually resent
                    // raise resendCount, which feeds the loss ratio.
                    val chunkData = chunks.getOrNull(rsp.indexList[index])
                    if (chunkData != null) {
                        BLEPeripheral.instance.sendCommandData(
                            cmdNameCache.get(currentSeqId),
                            currentSeqId,
                            chunkData
                        )
                        resendCount++
                    }
                    index++
                }
            } else {
                AppLogger.logError(logTag, "isSendDataInChunksResponse indexList is empty")
            }
        }
    }

    /**
     * 判断是否为分包应答（0xF2 开头，0xF9 结尾），是则处理应答
     */
    fun isSendDataInChunksResponse(data: ByteArray): Boolean {
        // A frame counts as a chunk response only with at least four bytes, a leading 0xF2 and a
        // trailing 0xF9. Anything else returns false untouched.
        if (data.size >= 4 && data[0] == 0xF2.toByte() && data[data.size - 1] == 0xF9.toByte()) {
            val rsp = ClientOnDataInChunksRsp()
            rsp.fromByteArray(data)
            val ackLog = "收到分包应答ack ${cmdToString(data)} ${Gson().toJson(rsp)}"
            // Success releases the next window through onAckSuccess. Otherwise indexList drives a
            // resend, readyToSend stays false, and the next window waits for the ACK timeout.
            if (rsp.isSuccess) {
                onAckSuccess()
            } else {
                handlerReSend(rsp)
            }
            return true
        }
        return false
    }

    /**
     * 发送任务队列 逐条发送 依赖ack
     */
    fun pollData() {
        // The mutex covers only the gate check, the queue take and the launch of sendJob. The
        // packet loop runs in sendJob after the lock is released, and each window ends by calling
        // pollData again after ackTimeoutMs.
        pollJob = ScopeLauncher.launchIo {
            sendMutex.withLock {

                // A delayed call arriving after an ACK has already started the next window finds
                // readyToSend false and a recent lastSendTime, and does nothing. Example with an
                // ackTimeoutMs of 300: the last packet is stamped at t=1000 and the delayed pass
                // at about t=1300 passes the time check, so the next window starts without an ACK.
                if (
                    readyToSend ||
                    System.currentTimeMillis() - lastSendTime >= SendDataInChunksHelper.ackTimeoutMs
                ) {
                    // --- 当前包发完了 切换下一个指令新包
                    if (currentIndex >= chunks.size) {
                        val params = mutableMapOf<String, String>().apply {
                            if (startTime > 0) {
                                val time = System.currentTimeMillis() - startTime
                                put("time", time.toString()) // 传输耗时
                                put("kb/s", calcSpeedKbps(sentBytes, time).toString()) // 传输速率
                            }
                            put("size", sentBytes.toString()) // 发送大小
                            if (sentPacketCount > 0) {
                                put("lost", (resendCount / (resendCount + sentPacketCount.toFloat())).toString())
                            }
                            put("command", commandName)
                            put("code", "0")
                        }
                        // With nothing queued the sender goes idle with readyToSend true, so the
                        // pollData from the next reqInQueue starts at once.
                        if (requestQueue.size <= 0) {
                            readyToSend = true
                            return@withLock
                        }

                        // 启动下一轮统计
                        if (summaryPending) {
                            summaryPending = false
                            val params = mutableMapOf<String, String>().apply {
                                put("size", sentBytes.toString()) // 发送大小
                                if (sentPacketCount > 0) {
                                    put("lost", (resendCount / (resendCount + sentPacketCount.toFloat())).toString())
                                }
                            }

                        }
                        summaryPending = true
                        startTime = System.currentTimeMillis()
                        sentBytes = 0
                        resendCount = 0
                        // 重置发送状态
                        totalSize = 0
                        commandName = ""
                        sentPacketCount = 0
                        startTime = 0L
                        currentIndex = 0
                        // Takes the last element. Normal requests are inserted at index 0, so they
                        // leave in arrival order, while priority inserts place an entry nearer the
                        // end to be sent sooner.
                        requestQueue.removeAt(requestQueue.size - 1).let { wrap ->
                            // 设置分包的总长度、命令、Seq 和包列表
                            totalSize = wrap.totalSize
                            commandName = wrap.rspHeardCmd ?: ""
                            currentSeqId = wrap.seqId
                            chunks = wrap.byteArray
                        }

                    }

                    // Starts the first window of a freshly taken message or the next window of the
                    // current one. After the last window currentIndex equals chunks.size, so the
                    // next pass moves on to the queue.
                    if (chunks.isNotEmpty()) {
                        readyToSend = false
                        lastSendTime = System.currentTimeMillis()
                        sendJob = ScopeLauncher.launchIo {
                            var index = 0
                            // index caps a window at ten iterations, 0 through 9, and skipped
                            // frames count toward that cap. Example: 25 chunks from currentIndex 0
                            // go out as 0–9, 10–19 and 20–24 over three windows.
                            while (chunks.isNotEmpty() && currentIndex < chunks.size && index <= 9) {
                                // 跳过首包、第12~14包和末包
                                if (skipSpecialFrames && (currentIndex == 0 || currentIndex == 12 || currentIndex == 13 ||
                                            currentIndex == 14 || currentIndex == chunks.size - 1)
                                ) {
                                    // With skipSpecialFrames set, chunks 0, 12, 13, 14 and the
                                    // last one are passed over here but still advance
                                    // currentIndex. The only path that can send them is
                                    // handlerReSend.
                                    currentIndex++
                                    index++
                                    continue
                                }

                                val chunkData = chunks[currentIndex]
                                // 非关键帧 免确认 ，直接发出去
                                lastSendTime = System.currentTimeMillis()
                                BLEPeripheral.instance.sendCommandData(
                                    cmdNameCache.get(currentSeqId),
                                    currentSeqId,
                                    chunkData
                                )
                                // sentPacketCount and sentBytes count first sends only; resends
                                // are counted separately in resendCount.
                                sentPacketCount++
                                sentBytes += chunkData.size
                                AppLogger.logDebug(logTag, "已发送长度:$sentBytes，已发生包数:${currentIndex + 1} ")
                                index++
                                currentIndex++
                            }
                            delay(SendDataInChunksHelper.ackTimeoutMs.toLong())
                            pollData()
                        }
                    }
                }
            }
        }
    }

    /**
     * 收到成功应答，允许发送并继续轮询
     */
    fun onAckSuccess() {
        // readyToSend is set before pollData so the pass it launches clears the gate without
        // waiting for the timeout.
        readyToSend = true
        pollData()
    }

    /**
     * 重置清空所有状态
     */
    fun reset() {
        // Pending response callbacks are removed without being invoked. seqCounter goes to 0 so
        // the next id is 1, while currentSeqId, lastSendTime and skipSpecialFrames keep their
        // values.
        pollJob?.cancel()
        responseCallbacks.clear()
        resendJob?.cancel()
        sendJob?.cancel()
        requestQueue.clear()
        seqCounter = 0
        resendCount = 0
        totalSize = 0
        commandName = ""
        sentPacketCount = 0
        startTime = 0L
        sentBytes = 0
        currentIndex = 0
        chunks = emptyList()
        readyToSend = true
        if (summaryPending) {
            summaryPending = false
            val params = mutableMapOf<String, String>().apply {
                put("command", commandName)
                put("size", totalSize.toString()) // 发送大小

                put("code", "1")
            }
        }
    }


    /**
     * 入队逻辑
     */
    fun reqInQueue(
        reqProto: CommonProtoBase?,
        data: ByteArray,
        rspHeardCmd: ByteArray,
        withoutRsp: Boolean,
        priorityEnum: PriorityEnum,
        sendSeqId: Int?,
        callback: ((ByteArray?, ByteArray?, ResponseResultCodeEnum?, msg: String?, ErrorCodeEnum?) -> Unit)?
    ) {
        ScopeLauncher.launchIo {
            // With no connected device the callback gets DisConnect and Fail, and nothing is
            // registered or queued.
            if (BLEPeripheral.instance.connectedDevice == null) {
                callback?.invoke(
                    null,
                    null,
                    ResponseResultCodeEnum.DisConnect,
                    "断开连接",
                    ErrorCodeEnum.Fail
                )
                return@launchIo
            }
            val sendTime = System.currentTimeMillis()
            val cacheCmd = ByteUtils.cmdToInt(rspHeardCmd)
            // 处理回调缓存
            if (!withoutRsp) {
                // responseCallbacks is keyed by the response command as an Int and holds a list
                // per key, newest request at index 0. If putIfAbsent inserts the one-element list
                // it returns null, so no extra add runs. If another coroutine inserted first,
                // putIfAbsent returns that list and the request is added at its head.
                if (responseCallbacks[cacheCmd] == null) {
                    responseCallbacks.putIfAbsent(
                        cacheCmd,
                        CopyOnWriteArrayList(
                            listOf(
                                BleRequestWrap(requestTime = sendTime, timeoutMs = null, seqId = null, callback = callback)
                            )
                        )
                    )?.add(
                        0, BleRequestWrap(requestTime = sendTime, timeoutMs = null, seqId = null, callback = callback)
                    )
                } else {
                    // 可能有多个同命令号请求排队，加入队首
                    responseCallbacks[cacheCmd]?.add(
                        0, BleRequestWrap(requestTime = sendTime, timeoutMs = null, seqId = null, callback = callback)
                    )
                }
            }

            // 分配 Seq
            val seqId = sendSeqId ?: nextSeqId()

            if (reqProto != null) {
                // The name is stored under the seqId so that sends and resends of this message can
                // label their packets.
                val cmdName = BLEServiceRequestHandler.findCmd(reqProto.cmd).desc

                // 存 seq 与命令字映射
                cmdNameCache.put(
                    seqId,
                    cmdName
                )

                AppLogger.logWarn("BLEPeripheral","seqId:$seqId 准备发送 $cmdName ${Gson().toJson(reqProto)}")
                if (reqProto.cmd[3]==1.toByte()) {
                    if (sendSeqId == null) {
                        val errorMsg = "F1、F8的分包回应Seq不能为空，$cmdName ,命令号：" + cmdNumber(reqProto.cmd)
                    }
                }
            }

            // 按 chunkSize 分包并组装包头包尾
            val packetList = CopyOnWriteArrayList<ByteArray>()
            // Each packet is 0xF1, four two-byte fields (packet count, packet index, seqId,
            // payload length), up to 492 payload bytes and 0xF8, which makes 10 bytes of framing.
            // Example: 1000 bytes split into 492, 492 and 16 give packets of 502, 502 and 26 bytes
            // and a totalSize of 1030.
            val chunkData = data.asList().chunked(chunkSize).map { it.toByteArray() }.toTypedArray()
            var totalSize = 0
            for (index in chunkData.indices) {
                val packet = byteArrayOf(0xF1.toByte()) +
                        ByteUtils.shortToBytes(chunkData.size) + ByteUtils.shortToBytes(index) +
                        ByteUtils.shortToBytes(seqId) + ByteUtils.shortToBytes(
                    chunkData[index].size
                ) + chunkData[index] + byteArrayOf(0xF8.toByte())
                totalSize += packet.size
                packetList.add(packet)
            }
            AppLogger.logDebug(
                logTag,
                "分包数量:${packetList.size} ,内容总长度:${totalSize}"
            )
            // 优先级低则插前面，高则插后面
            if (priorityEnum != PriorityEnum.Normal && requestQueue.size != 0) {
                // Starts from size when no queued entry has a weight at or above the new one.
                // Otherwise it takes the slot of the first such entry, clamped to 0.
                var insertIndex = requestQueue.size
                // The new entry goes in before the first entry whose weight is at least its own,
                // so it is taken after that entry and everything behind it. Example: [A w1, B w3]
                // plus N w2 stops at B, giving [A, N, B], so B goes out first, then N, then A.
                for (i in 0 until requestQueue.size) {
                    if (requestQueue[i].priorityEnum.weight >= priorityEnum.weight) {
                        insertIndex = i
                        break
                    }
                }
                if (insertIndex < 0) {
                    insertIndex = 0
                }
                requestQueue.add(
                    insertIndex, BleDataWrap(
                        packetList.toList(), seqId, rspHeardCmd.cmdToString(), totalSize, sendTime, priorityEnum, null, withoutRsp, null
                    )
                )
            } else {
                // Normal requests, and any request when the queue is empty, go to index 0 and so
                // leave after everything already queued.
                requestQueue.add(
                    0, BleDataWrap(
                        packetList.toList(), seqId, rspHeardCmd.cmdToString(), totalSize, sendTime, priorityEnum, null, withoutRsp, null
                    )
                )
            }


            // 免回包类型直接回调
            if (withoutRsp) {
                callback?.invoke(null, null, null, null, null)
            }

            // 触发发送任务
            pollData()
        }
    }
}
