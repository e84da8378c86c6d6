/*
 * Runs the server side of a framed byte protocol on a Netty channel. Incoming byte arrays are
 * buffered and cut into frames: F0…F7 frames go straight to dispatch, while F1…F8 chunks are
 * acknowledged with F2 F9 and reassembled by sequence id before dispatch. Dispatch reads a 4-byte
 * command and a 4-byte sequence id, then sends requests to WifiServiceRequestHandler and responses
 * to the callback registered under that id in WifiClientRegistry. Outgoing messages are framed
 * into chunks by encodeAndQueue, put on a shared queue and written one at a time under a mutex,
 * with each write awaited through its channel future. The companion holds that queue and the
 * connection status, and it restarts BLE advertising or reports Wi-Fi details over BLE when the
 * connection drops or settings change.
 */
package com.evnofen.aimusic.wifi.service

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.OnDataInChunksWrap
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.Crc32Utils
import com.evnofen.aimusic.proto.base.utils.hexString
import com.evnofen.aimusic.proto.base.utils.toHexString
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusReq
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import com.evnofen.aimusic.wifi.client.WifiClientRegistry
import app.network.CryptoUtils
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.handler.timeout.IdleStateEvent
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

/**
 * Marked sharable so one instance may sit in several pipelines. The frame parser and reassembly
 * state below are instance fields, while the send queue, mutex and status live in the companion
 * and are shared by every instance.
 */
@ChannelHandler.Sharable
class WifiServerHandler : ChannelInboundHandlerAdapter() {

    val tag = "WifiServerHandler"
    /**
     * Stored by channelActive and on every read, and cleared by exceptionCaught; writeData sends
     * through it and returns false while it is null.
     */
    var channelContext: ChannelHandlerContext? = null
        private set

    // 缓冲区待处理数据
    private var frameLength = -1 // 当前帧的长度，-1 表示未解析头
    /**
     * Bytes received but not yet consumed as a frame. channelRead appends each message and removes
     * bytes from the front as frames complete, so a partial frame survives across reads.
     */
    private var pendingBytes = mutableListOf<Byte>()
    /**
     * Set once an F2 start byte is consumed; the next byte is then checked for F9 instead of being
     * read as a length field.
     */
    private var waitingF9 = false

    private var wrapTotalCount: Int =0// 数据包总数
    private var receivedCount: Int =0//已接收的包总数
    private var receivedLength =0//已接收的数据包总长度
    private var isWrapping= false// 是否正在接收一组分包

    /**
     * Sequence id of the chunk group being collected; a chunk with a different id starts a new
     * group and discards what was gathered.
     */
    private var lastSeqId =-1
    /**
     * Pre-filled with false for every index from 0 up to the total when a group starts, so an
     * index outside that range has no entry and its chunk is never stored.
     */
    private var wrapReceived= ConcurrentHashMap<Int, Boolean>()//是否接收
    /**
     * Sorted by index in assembleAndDispatch before the chunks are joined.
     */
    private var wrapPackets = CopyOnWriteArrayList<OnDataInChunksWrap>() //收到的数据,可能无序

    suspend fun encodeAndQueue(
        wifiBaseReq: CommonProtoBase, seqId: Int?, checkTypeEnum: CheckTypeEnum = CheckTypeEnum.Null,
        encryptType: EncryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        chunkSize: Int? = WifiClientHelper.defaultChunkSize,
    ) {
        // A failure anywhere from command lookup through encryption or compression is logged here,
        // and it happens before anything from this call reaches the queue.
        try {
            BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd)
            val checkAndEncryptionByte = ByteUtils.buildCheckEncryptByte(
                checkTypeEnum.value, encryptType.value
            )

            var originalData = ByteArray(0)
            var sendBodyData = wifiBaseReq.toByteArray()
            // A command whose fourth byte is 1 is a response, so its code byte goes in front of
            // the body; dispatchCommand reads the error code from that same position.
            if (wifiBaseReq.cmd[3] == 1.toByte()) {
                sendBodyData = byteArrayOf(wifiBaseReq.codeByte) + wifiBaseReq.toByteArray()
            }
            // GZIP 类型需要压缩，ENCRYPT 类型需要先加密
            val isNeedGzip = encryptType == EncryptTypeEnum.NO_ENCRYPT_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP
            // Encryption runs before compression, so with ENCRYPT_GZIP the gzip stream wraps the
            // ciphertext; the checksum below is taken over this final body.
            if (encryptType == EncryptTypeEnum.ENCRYPT_NO_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP)
                sendBodyData = CryptoUtils.hwEncode(sendBodyData)//加密
            if (isNeedGzip) sendBodyData = GzipUtils.gzipByte(sendBodyData)
            //编码校验和
            when (checkTypeEnum) {
                CheckTypeEnum.CRC_16 -> originalData = ByteUtils.crc16(sendBodyData)
                CheckTypeEnum.CRC_32 -> originalData = Crc32Utils.crc32Bytes(sendBodyData)
                CheckTypeEnum.MD5 -> originalData = ByteUtils.md5(sendBodyData)
                else -> {}
            }
            //请求数据组成: 命令 + 校验/加密类型 + 校验值 + 请求体数据
            val protoData = wifiBaseReq.cmd + checkAndEncryptionByte + originalData + sendBodyData
            // Example: 250 bytes of protoData with chunkSize 100 become chunks of 100, 100 and 50
            // bytes; a null chunkSize uses the default.
            val data = protoData.toList().chunked(chunkSize ?: WifiClientHelper.defaultChunkSize).map { it.toByteArray() }
            val tempRequest = CopyOnWriteArrayList<WifiRequestPayload>()
            for (i in data.indices) {
                val dataHeader = byteArrayOf(0xF1.toByte())
                // Frame layout: F1, 4-byte length, 2-byte chunk count, 2-byte index, 4-byte
                // sequence id, chunk, F8. The length counts the 8 header bytes plus the chunk, so
                // a 50-byte chunk gets 58 and a 64-byte frame. A null seqId falls back to the
                // request's own seqId.
                val dataSubPackage =
                    dataHeader + ByteUtils.intToBytes(data[i].size + 8) + ByteUtils.intToTwoBytes(
                        data.size
                    ) + ByteUtils.intToTwoBytes(
                        i
                    ) + ByteUtils.intToBytes(
                        seqId ?: wifiBaseReq.seqId
                    ) + data[i] + byteArrayOf(
                        0xF8.toByte()
                    )

                // filePath is null here, so writeData takes its data branch for each chunk.
                tempRequest.add(WifiRequestPayload(dataSubPackage, seqId, null))
            }
            // All chunks are queued together before polling starts, so they go out in index order,
            // one write at a time.
            sendQueue.addAll(tempRequest)
            pollSendQueue()
        } catch (e: Throwable) {
            Logger.error(WifiServiceHelper.TAG, e)
        }
    }

    /**
     * Clears only the collected chunks, flags and counters; isWrapping and lastSeqId are managed
     * by processF1F8Data.
     */
    fun reset(){
        wrapPackets.clear()
        wrapReceived.clear()
        wrapTotalCount=0
        receivedCount=0
        receivedLength=0
    }

    /**
     * Keeps the context for later writes and publishes Connected through updateStatus.
     */
    override fun channelActive(ctx: ChannelHandlerContext) {
        channelContext = ctx
        AppLogger.logWarn(tag, "Client connected: ${ctx.channel().remoteAddress()}")
        updateStatus(ConnectStatusEnum.Connected)
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
        // 当通道断开时调用
        AppLogger.logWarn(tag, "Client disconnected: ${ctx.channel().remoteAddress()}")
        // Publishing Disconnect also cancels the polling job and empties the shared queue inside
        // updateStatus.
        updateStatus(ConnectStatusEnum.Disconnect)
    }

    /**
     * Expects messages already converted to ByteArray; anything else, and any message of 500 bytes
     * or more, is ignored. super.channelRead first passes the message on to the next handler.
     */
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        // 接收客户端发送的数据
        super.channelRead(ctx, msg)
        channelContext = ctx

        if (msg == null || msg !is ByteArray) return
        if (msg.size >= 500) {// 过大的数据直接忽略
            return
        }
        pendingBytes.addAll(msg.toList())

        // Each pass drops one stray byte, consumes an F2 pair, or completes one frame. When too
        // few bytes are buffered it returns and waits for the next read, keeping frameLength so a
        // parsed header is not read twice.
        while (pendingBytes.isNotEmpty()) {
            if (frameLength == -1) { // 如果当前帧的长度未解析
                // 读取起始字节
                if (pendingBytes.size < 1) return
                val startByte = pendingBytes[0].toInt() and 0xFF
                // Resyncs byte by byte: a buffer starting 00 F0 loses the 00 and parsing restarts
                // at F0.
                if (startByte != 0xF0 && startByte != 0xF1 && startByte != 0xF2) {
                    pendingBytes.removeAt(0)
                    continue // 丢弃无效数据并继续
                }
                // The start byte stays in the buffer until the bytes after it have arrived.
                if (pendingBytes.size < if (startByte == 0xF2) 2 else 5) return
                pendingBytes.removeAt(0)
                if (startByte == 0xF2) waitingF9 = true

                // An F2 pair has no length field. If the following byte is F9, sending is unpaused
                // and the queue polled; any other byte is just consumed.
                if (waitingF9) {
                    if (pendingBytes.size < 1) return // 等待 F2 之后的字节
                    val endByte = pendingBytes.removeAt(0).toInt() and 0xFF
                    if (endByte == 0xF9) {
                        setPollPaused(false)
                        pollSendQueue()
                    }
                    waitingF9 = false
                    continue
                }

                // 读取 4 字节长度字段
                if (pendingBytes.size < 4) return // 数据不足时等待更多数据
                val lengthBytes = pendingBytes.subList(0, 4).toByteArray()
                pendingBytes = pendingBytes.subList(4, pendingBytes.size).toMutableList()
                // Little-endian: bytes 08 00 00 00 give a frameLength of 8.
                frameLength = (lengthBytes[0].toInt() and 0xFF) or
                        ((lengthBytes[1].toInt() and 0xFF) shl 8) or
                        ((lengthBytes[2].toInt() and 0xFF) shl 16) or
                        ((lengthBytes[3].toInt() and 0xFF) shl 24)
                // A set top bit makes the value negative. The start byte and length are already
                // consumed, so scanning carries on with the bytes after them.
                if (frameLength < 0) { // 长度字段无效，丢弃该帧头
                    frameLength = -1
                    continue
                }
            }
            // 检查是否有足够的数据来读取完整帧（数据 + 结束字节）
            if (pendingBytes.size.toLong() < frameLength.toLong() + 1) return // 数据不足，等待更多数据

            // 读取数据
            val dataBytes = pendingBytes.subList(0, frameLength).toByteArray()

            // 检查结束字节是否是 0xF7 或 0xF8
            val endByte = pendingBytes[frameLength].toInt() and 0xFF

            // A frame whose end byte is neither F7 nor F8 is still removed below, so its contents
            // are dropped.
            if (endByte == 0xF7 || endByte == 0xF8) {
                // 数据和结束字节都有效，处理完整帧
                if (endByte == 0xF7) {//完整包
                    dispatchCommand(dataBytes)
                } else if (endByte == 0xF8) {//数据分包
                    processF1F8Data(dataBytes) // 添加到分包处理逻辑中
                }
            }
            // 移除已处理的数据，准备下一帧
            pendingBytes = pendingBytes.subList(frameLength + 1, pendingBytes.size).toMutableList()
            frameLength = -1 // 重置长度，准备解析下一帧
        }
    }

    /**
     * Handles the body of one F1…F8 frame: it acknowledges the chunk, records it under its
     * sequence id, and assembles the group once every index has arrived.
     */
    fun processF1F8Data(msg: ByteArray) {
        Logger.debug(tag, "processF1F8Data data ${msg.toHexString()}")
        // Shorter than the 8-byte chunk header, so it is dropped without an acknowledgement.
        if (msg.size < 8) return
        // 回复 F2 F9，最多尝试 3 次
        ScopeLauncher.launchIo {
            for (i in 0 until 3) {
                val isSuccess = writeData(byteArrayOf(0xF2.toByte(), 0xF9.toByte()))
                if (isSuccess) break
            }
        }

        // Mirrors encodeAndQueue's chunk header: bytes 0-1 hold the total, 2-3 the index, 4-7 the
        // sequence id, and the chunk data follows.
        val encryptionSendTimestamp = ByteUtils.bytesToInt(msg.copyOfRange(4, 8))// 分包所属的序列号

        val wrapTotalSize =
            ByteUtils.twoBytesToInt(msg.copyOfRange(0, 2))// 分包总数

        val wrapIndex = ByteUtils.twoBytesToInt(msg.copyOfRange(2, 4))//分包的索引位置

        wrapTotalCount = wrapTotalSize

        val body =
            if (msg.size > 8) msg.copyOfRange(8, msg.size) else byteArrayOf()//返回指定索引范围内的字节数组

        // A new sequence id, or the first chunk after a completed group, starts over; a total of 3
        // fills flags 0, 1 and 2 with false.
        if (encryptionSendTimestamp != lastSeqId || !isWrapping) {
            isWrapping = true
            reset()
            for (index in 0 until wrapTotalSize) {
                wrapReceived[index] = false
            }
        }

        lastSeqId = encryptionSendTimestamp
        // A repeated index is not stored again, but it still counts in receivedCount below.
        if (wrapReceived[wrapIndex] == false) {
            wrapPackets.add(OnDataInChunksWrap(wrapIndex, body))
            wrapReceived[wrapIndex] = true
        }

        receivedCount++
        receivedLength += msg.size
        Logger.debug(tag, "tempSeqId:$encryptionSendTimestamp wrapTotalSize:$wrapTotalSize wrapIndex:$wrapIndex receiveSize:$receivedCount subLength:$wrapTotalCount statusMap:${wrapReceived.values.all { it }}")

        // The count alone is not enough because duplicates inflate it, so all flags must be true.
        // With a total of 3 arriving as 0, 2, 0, 1, the count reaches 3 after the repeated 0, but
        // assembly waits until index 1 sets the last flag.
        if (receivedCount >= wrapTotalCount) {
            val statusMap = wrapReceived.values.all { it }
            if (!statusMap) return
            isWrapping = false
            assembleAndDispatch(encryptionSendTimestamp)
        }
    }

    /**
     * Rebuilds the group into the same cmd + seqId + body layout an F7 frame carries by inserting
     * the sequence id after the 4-byte command. Joined data C0 C1 C2 C3 B0 B1 with seqId 7 becomes
     * C0 C1 C2 C3, the four bytes of 7, B0 B1.
     */
    fun assembleAndDispatch(seqId: Int) {
        if (wrapPackets.size > 1) wrapPackets.sortBy { it.index }//重新更正排序
        var totalResult = byteArrayOf()
        var responseBytes = byteArrayOf()
        wrapPackets.forEach {//合并全部子分包
            totalResult += it.data
        }
        // Three bytes or fewer cannot hold a command, so nothing is dispatched, though the state
        // is still reset.
        if (totalResult.size > 3) {
            val verityData = totalResult.copyOfRange(0, 4) // 命令字节
            val originalData = if (totalResult.size > 4) totalResult.copyOfRange(4, totalResult.size) else byteArrayOf()
            // 命令 + seqId + 原始data
            val newData = verityData + ByteUtils.intToBytes(seqId)
            responseBytes = newData + originalData//最终的包数据
            dispatchCommand(responseBytes)
        }
        reset()
        Logger.debug(tag, "result:${responseBytes.size} ,包数:${wrapPackets.size},${responseBytes.hexString()}")
    }

    /// 解析data中的command和seqId，然后按请求或响应分发
    private fun dispatchCommand(msg: ByteArray) {
        Logger.debug(tag, "Processing data size:${msg.size}")
        // A one-byte message, such as the body of an F0 frame with length 1, is taken as a
        // heartbeat and answered with sendHeartbeat.
        if (msg.size == 1) {
            Logger.info(tag, "收到心跳 ${msg.toHexString()}")
            sendHeartbeat()
            return
        }
        // Anything else under 8 bytes cannot hold both command and sequence id, so it is dropped.
        if (msg.size < 8) return
        val responseCmd = msg.copyOfRange(0, 4) //返回的命令id
        val responseSeqId =  ByteUtils.bytesToInt(msg.copyOfRange(4, 8)) //返回的序列id
        // For exactly 8 bytes, responseData is the whole message.
        val responseData = if (msg.size > 8) WifiServiceRequestHandler.unpackRequestBody(msg) else msg
        // Decoding here serves only the log. The bean class registered for the command is built
        // through its no-arg constructor, filled from responseData and serialised with Gson, and
        // any failure is swallowed without stopping dispatch.
        try {
            var json = ""
            val cmdInfo = BLEServiceRequestHandler.findCmd(responseCmd)
            val clazz = cmdInfo.clazz
            if (clazz != null) {
                val cmdBeanInstance = clazz.getDeclaredConstructor().newInstance()
                if (cmdBeanInstance is CommonProtoBase) {
                    cmdBeanInstance.fromByteArray(responseData)
                    json = Gson().toJson(cmdBeanInstance)
                }
            }
            AppLogger.logWarn(WifiServiceHelper.LOG_TAG, "收到数据 ${cmdInfo.desc} $json")
        } catch (e: Exception) {
            e.toString()
        }
        // 判断 msg[3] 的值
        when (msg[3]) {
            0.toByte() -> handleRequest(responseCmd, responseSeqId, msg)
            1.toByte() -> {//请求响应
                // 扔给客户端代理回调
                var errorCode: ErrorCodeEnum = ErrorCodeEnum.Success
                var responseDataData = responseData
                try {
                    // The first body byte is the error code and the rest is the payload. If
                    // reading it fails, errorCode stays Success and responseDataData stays
                    // responseData.
                    errorCode = BleController.parseErrorCode(responseData[0])
                    if (responseData.size > 1) {
                        responseDataData = responseData.copyOfRange(1, responseData.size)
                    } else if (responseData.size == 1) {
                        responseDataData = byteArrayOf()
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                handleResponse(responseCmd, responseSeqId, responseDataData, errorCode)
            }
        }
    }

    /// 将客户端发来的请求交给服务端处理
    fun handleRequest(cmd: ByteArray, seqId: Int, body: ByteArray) {
        // Exceptions from dispatch are logged here, so they do not propagate into the Netty read
        // path.
        try {
            WifiServiceRequestHandler.dispatchRequest(cmd, body, seqId)
        } catch (e: Exception) {
            Logger.error(tag, e)
        }
    }

    //发送队列
    private var pollPaused = false//用于阻止数据的发送
    /**
     * Drains sendQueue one payload per coroutine. The mutex plus the paused flag keep writes
     * sequential, and after each awaited write the function calls itself to take the next payload.
     * The job is kept in pollJob so a disconnect can cancel it.
     */
    fun pollSendQueue() {
        if (pollPaused) return
        pollJob = ScopeLauncher.launchIo {
            state.withLock {
                if (sendQueue.size > 0) {
                    setPollPaused(true)
                    // The payload is removed before writing and is not put back, whatever
                    // writeData returns.
                    val payload = sendQueue.removeAt(0)
                    val data = payload.data
                    val seqId = payload.seqId
                    val filePath = payload.filePath
                    writeData(data, seqId, filePath)
                    setPollPaused(false)
                    pollSendQueue()
                }
            }
        }
    }

    // 等待 writeData 完成
    suspend fun writeData(data: ByteArray?, seqId: Int? = null, filePath: String? = null): Boolean = suspendCancellableCoroutine { cont ->
        if (data == null && filePath == null) {
            // With neither data nor a file path there is nothing to send, so this counts as
            // success.
            try {
                if (cont.isActive) cont.resume(true)
            } catch (e: Exception) {
                e.message
            }
        } else if (data != null) { // 如果是 data 参数
            // The bytes are copied into a new heap ByteBuf. The coroutine resumes from the write
            // future's listener, true on success and false on failure, and each resume checks
            // isActive so a cancelled continuation is left alone.
            try {
                // 将 ByteArray 转换为 ByteBuf
                val buf: ByteBuf = Unpooled.buffer(data.size)
                buf.writeBytes(data)

                // 发送数据并监听完成
                val future = channelContext?.channel()?.writeAndFlush(buf)
                future?.addListener(ChannelFutureListener {
                    if (it.isSuccess) {
                        try {
                            if (cont.isActive) cont.resume(true)
                        } catch (e: Exception) {
                            e.message
                        }
                    } else {
                        try {
                            if (cont.isActive) cont.resume(false)
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                })
                // Without a stored context or channel there is no future, so the call returns
                // false at once.
                if (future == null) {
                    try {
                        if (cont.isActive) cont.resume(false)
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Exception) {
                // An exception while building or writing the buffer also yields false.
                AppLogger.logError(tag, e.message.toString())
                try {
                    if (cont.isActive) cont.resume(false)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    // 将数据加入发送队列
    fun enqueueSend(data: ByteArray?, seqId: Int?, filePath: String? = null) {
        // Appends the payload as it is, without framing; sendHeartbeat uses this with an already
        // framed array.
        sendQueue.add(WifiRequestPayload(data, seqId, filePath))
        pollSendQueue()
    }

    /**
     * Only a seqId registered in WifiClientRegistry reaches a callback; others are dropped. The
     * payload is passed as both of the first two arguments, along with
     * ResponseResultCodeEnum.Success and the parsed error code.
     */
    fun handleResponse(cmd: ByteArray, seqId: Int, body: ByteArray, resultCode: ErrorCodeEnum) {
        val target = WifiClientRegistry.getClients()[seqId]
        target ?: return
        target.callback?.invoke(body, body, ResponseResultCodeEnum.Success, null, resultCode)
    }

    fun sendHeartbeat() {
        AppLogger.logDebug(tag, "准备发送心跳")
        // A heap buffer of capacity 7, so array() returns exactly the seven bytes written. Read by
        // channelRead, they form an F0 frame of length 1 with one 00 byte and an F7 end, which
        // dispatchCommand treats as a heartbeat.
        val messageBuf = Unpooled.buffer(7)
        messageBuf.writeBytes(byteArrayOf(0xF0.toByte(), 0x01, 0x00, 0x00, 0x00, 0x00, 0xF7.toByte()))
        enqueueSend(messageBuf.array(), WifiClientHelper.port)
    }

    // 发生异常时关闭连接并更新状态
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        // With the context cleared, later writeData calls return false until channelActive or
        // channelRead stores a new one.
        channelContext = null // 清除当前上下文
        cause.printStackTrace()
        ctx.close()
        AppLogger.logWarn(tag, "exceptionCaught:${cause.message} ${cause.printStackTrace()}")
        updateStatus(ConnectStatusEnum.Disconnect)
    }

    /**
     * Forwards the event with super; idle events are only logged here.
     */
    override fun userEventTriggered(ctx: ChannelHandlerContext?, evt: Any?) {
        super.userEventTriggered(ctx, evt)
        if (evt is IdleStateEvent) {
            AppLogger.logWarn(tag, "Client is idle. Closing connection...")
        }
    }

    /**
     * Called by pollSendQueue around each write and by the F2 F9 branch of channelRead.
     */
    fun setPollPaused(m: Boolean) {
        this.pollPaused = m
    }

    /**
     * Shared by every handler instance: one send queue guarded by one mutex, the job draining it,
     * and the connection status published through LiveData.
     */
    companion object {
        /**
         * Holds the most recently launched polling job, which updateStatus cancels on disconnect.
         */
        var pollJob: Job? = null
            private set
        val sendQueue = CopyOnWriteArrayList<WifiRequestPayload>()
        val state = Mutex()//保证同一时间只有一条数据在发送
        var connectStatus: ConnectStatusEnum = ConnectStatusEnum.Default
        /**
         * Read by updateStatus: while it is false, a disconnect schedules a BLE restart.
         */
        var isWifiConnected = false
        /**
         * Starts at Default; updateStatus posts every status it receives.
         */
        val connectStatusFlow = MutableLiveData(connectStatus)
        val statusMessageFlow = MutableLiveData("")
        /**
         * Delayed task that updateStatus uses to restart BLE one second after a disconnect.
         */
        val stopTask = Task.create()

        /**
         * After a disconnect, advertising is stopped and BLE restarts 500 ms later; while
         * Connecting or Connected, BLE is left alone; any other status starts BLE at once. The
         * response is sent in every case.
         */
        fun onWifiUpdate(req: UpdateWifiInfoReq){
            if (connectStatus == ConnectStatusEnum.Disconnect) {
                BLEPeripheral.instance.stopAdvertising()
                ScopeLauncher.launchIo {
                    delay(500)
                    BLEPeripheral.instance.start()
                }
            } else if (connectStatus != ConnectStatusEnum.Connecting && connectStatus != ConnectStatusEnum.Connected) {
                BLEPeripheral.instance.start()
            }
            sendWifiInfoRsp(req)
        }

        ///// 发送wifi账号密码ip 给ble
        fun sendWifiInfoRsp(req: UpdateWifiInfoReq) {
            val rsp = UpdateWifiInfoRsp()
            val deviceWifiBean = com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean()
            rsp.deviceWifiBean = deviceWifiBean
            deviceWifiBean.wifiAccount = req.mConnectWifiBean?.wifiAccount
            deviceWifiBean.wifiPassword = req.mConnectWifiBean?.wifiPassword ?: ""
            // Reports 1 when BLEPeripheral has a connected device, and 0 otherwise.
            deviceWifiBean.connectStatus = if (BLEPeripheral.instance.connectedDevice != null) {
                1
            } else {
                0
            }
            deviceWifiBean.port = "8080"
            // Without an IP, the response is not sent at all.
            val ip = WifiServiceHelper.getWifiIpInt() ?: return
            // Splits the int low byte first: 0x0102A8C0 gives ip3 = 192, ip2 = 168, ip1 = 2, ip0 =
            // 1.
            deviceWifiBean.ip3 = ip and 0xff
            deviceWifiBean.ip2 = (ip shr 8) and 0xff
            deviceWifiBean.ip1 = (ip shr 16) and 0xff
            deviceWifiBean.ip0 = (ip shr 24) and 0xff
            BLEPeripheral.instance.sendProto(rsp)
        }

        /**
         * Every status is stored and posted. A disconnect also cancels polling and clears the
         * queue, and if Wi-Fi is not marked connected, BLE is started again after 1000 ms.
         */
        fun updateStatus(connectStatusEnum: ConnectStatusEnum) {
            connectStatus = connectStatusEnum
            connectStatusFlow.postValue(connectStatusEnum)
            if (connectStatusEnum == ConnectStatusEnum.Disconnect) {
                pollJob?.cancel()
                ScopeLauncher.launchIo {
                    // Clearing under the mutex waits for any write in progress to finish before
                    // the queue empties.
                    state.withLock {
                        sendQueue.clear()
                    }
                }
            }
            if (connectStatusEnum == ConnectStatusEnum.Disconnect && !isWifiConnected) {
                stopTask.startDelayed(1000) {
                    BLEPeripheral.instance.start()
                    Task.Result.Stop
                }
            }
        }

        /**
         * Unlike sendWifiInfoRsp, a missing IP still sends the message, only without the ip fields
         * set. Account, password and port are fixed values, and connectStatus comes from the
         * parameter, not from the companion field of the same name.
         */
        fun sendWifiStatus(isWifiConnected: Boolean) {
            val rsp = UpdateWifiStatusReq()
            val deviceWifiBean = DeviceWifiBean()
            deviceWifiBean.wifiAccount = "Demo-Network"
            deviceWifiBean.wifiPassword = "YOUR_WIFI_PASSWORD"
            deviceWifiBean.port = "8080"
            deviceWifiBean.connectStatus = if (isWifiConnected) 1 else 0
            WifiServiceHelper.getWifiIpInt()?.let { ip ->
                deviceWifiBean.ip3 = ip and 0xff
                deviceWifiBean.ip2 = (ip shr 8) and 0xff
                deviceWifiBean.ip1 = (ip shr 16) and 0xff
                deviceWifiBean.ip0 = (ip shr 24) and 0xff
            }
            rsp.deviceWifiBean = deviceWifiBean
            BLEPeripheral.instance.sendProto(rsp)
        }
    }
}
