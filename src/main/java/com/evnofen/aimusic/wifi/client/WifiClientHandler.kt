/*
 * Decodes the byte stream of a Netty client connection into framed messages, routes responses to
 * the callbacks of pending requests, and publishes connection state. channelRead keeps bytes
 * across reads and splits them into two kinds of unit: F2 acknowledgement pairs, and F0/F1 frames
 * that carry a four-byte little-endian length, a payload and an F7 or F8 end byte. F7 payloads go
 * straight to dispatchMessage. F8 payloads are chunks: processF1F8Data acknowledges each one and
 * collects them per sequence id, and finishReceive merges a complete set back into the command,
 * sequence id and body layout. dispatchMessage answers responses through the registry entry for
 * their sequence id, and updateStatus fails every pending entry when the link drops.
 */
package com.evnofen.aimusic.wifi.client

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.DataChunkWrap
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.toHexString
import com.evnofen.aimusic.proto.base.utils.toHexStringSpaced
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.service.WifiServiceRequestHandler
import com.evnofen.aimusic.proto.base.CommonProtoBase
import logging.Logger
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.handler.timeout.IdleStateEvent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.sync.withLock

@ChannelHandler.Sharable
class WifiClientHandler : ChannelInboundHandlerAdapter() {

    /**
     * Set once an F2 start byte is consumed, so that the next byte is read as an acknowledgement
     * code instead of a length.
     */
    var awaitingF9 = false
    private var receivedBytes = 0
    private var wrapCount = 0
    private var receivedWrapCount = 0
    private var receiving = false
    /**
     * -1 means no header has been parsed yet. Any other value is the payload length still awaited,
     * so a frame split across several reads resumes at the payload check.
     */
    private var expectedLength = -1
    /**
     * Holds bytes across channelRead calls until a whole frame is available; consumed frames are
     * removed from the front.
     */
    private var buffer = mutableListOf<Byte>()



    /**
     * Sequence id of the chunked message being collected; a chunk with a different id discards the
     * partial collection.
     */
    private var currentSeqId = -1
    /**
     * Maps each chunk index to whether it has arrived. Every expected index is prefilled with
     * false, so all values true means the message is complete.
     */
    private var wrapStatus: ConcurrentHashMap<Int, Boolean> = ConcurrentHashMap()
    /**
     * Chunks kept in arrival order; finishReceive sorts them by index before merging.
     */
    private var chunks: CopyOnWriteArrayList<DataChunkWrap> = CopyOnWriteArrayList()

    /**
     * Presets the payload length so that the next read skips header parsing.
     */
    fun setExpectedLength(length: Int) {
        expectedLength = length
    }


    companion object {
        val tag = "WifiClientHandler"
        val connectStatusLiveData = MutableLiveData<ConnectStatusEnum>(ConnectStatusEnum.Default)
        val messageLiveData = MutableLiveData<String>("")
        var connectStatus = ConnectStatusEnum.Default

        var wifiPassword: String? = null
        var deviceAddress: String? = null
        var connected = false

        /**
         * Connected starts polling with an immediate poll. Other intermediate states only stop
         * polling. Disconnect and Default also fail all pending requests and empty the send queue.
         */
        fun updateStatus(connectStatusEnum: ConnectStatusEnum) {
            connectStatus = connectStatusEnum
            connectStatusLiveData.postValue(connectStatusEnum)
            if (connectStatusEnum == ConnectStatusEnum.Connected) {
                WifiClientHelper.triggerPoll()
                WifiClientHelper.startPolling()
            } else if (connectStatusEnum != ConnectStatusEnum.Disconnect
                && connectStatusEnum != ConnectStatusEnum.Default
            ) {
                WifiClientHelper.stopPolling()
            } else {
                WifiClientHelper.stopPolling()
                WifiClientHelper.isSending = false
                try {
                    // Each pending request gets a DisConnect result with a Fail code before the
                    // registry is cleared, so no caller is left waiting on a response that cannot
                    // arrive.
                    for (e in WifiClientRegistry.getClients().values) {
                        e.callback?.invoke(
                            null,
                            null,
                            ResponseResultCodeEnum.DisConnect,
                            null,
                            com.evnofen.aimusic.proto.base.ErrorCodeEnum.Fail
                        )
                    }
                    WifiClientRegistry.getClients().clear()
                    // The queue is cleared under sendMutex on an IO coroutine so that it cannot
                    // interleave with a sender holding the lock; this runs after updateStatus
                    // returns.
                    ScopeLauncher.launchIo {
                        WifiClientHelper.sendMutex.withLock {
                            WifiClientHelper.sendQueue.clear()
                            WifiClientHelper.isSending = false
                        }
                    }
                } catch (e: Exception) {
                    // failures while notifying pending callbacks are ignored
                }
            }
        }
    }

    override fun channelActive(ctx: ChannelHandlerContext) {
        connected = true
        // Logs the milliseconds elapsed since connectStartTime.
        AppLogger.logWarn(tag, "channelActive:" + (System.currentTimeMillis() - WifiClientHelper.connectStartTime))
        updateStatus(ConnectStatusEnum.Connected)
    }

    override fun channelInactive(ctx: ChannelHandlerContext?) {
        super.channelInactive(ctx)
        updateStatus(ConnectStatusEnum.Disconnect)
    }

    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        super.channelRead(ctx, msg)
        if (msg == null) return
        if (msg !is ByteArray) return
        Logger.logInfo(tag, "channelRead data ${msg.size} ${msg.toHexString()}")
        buffer.addAll(msg.toList())
        while (buffer.isNotEmpty()) {

            if (expectedLength == -1) {
                if (buffer.size < 1) return

                val byteValue = buffer[0]
                // Example: F0 05 00 00 00, then five payload bytes, then F7 forms one complete
                // frame. The start byte only selects the header size; the end byte decides how the
                // payload is handled.
                if (byteValue == 0xF0.toByte() || byteValue == 0xF1.toByte() || byteValue == 0xF2.toByte()) {
                    // The start byte stays in the buffer until the bytes after it have arrived.
                    if (buffer.size < if (byteValue == 0xF2.toByte()) 2 else 5) return
                    buffer.removeAt(0)
                    if (byteValue == 0xF2.toByte()) {
                        awaitingF9 = true
                    }
                } else {
                    // invalid start byte, skip it
                    buffer.removeAt(0)
                    continue
                }

                if (awaitingF9) {
                    if (buffer.size < 1) return
                    // F2 F9 clears isSending and polls for the next send; F2 followed by any other
                    // byte is consumed and dropped.
                    val ff = buffer.removeAt(0).toInt() and 0xFF
                    if (ff == 0xF9) {
                        WifiClientHelper.isSending = false
                        WifiClientHelper.triggerPoll()
                    }
                    awaitingF9 = false
                    continue
                }

                if (buffer.size < 4) return
                val lengthBytes = buffer.take(4).toByteArray()
                buffer = buffer.drop(4).toMutableList()
                // Little-endian decoding: 05 00 00 00 gives 5, and 00 01 00 00 gives 256.
                expectedLength = (lengthBytes[0].toInt() and 0xFF) or
                        ((lengthBytes[1].toInt() and 0xFF) shl 8) or
                        ((lengthBytes[2].toInt() and 0xFF) shl 16) or
                        ((lengthBytes[3].toInt() and 0xFF) shl 24)
                Logger.logWarn(tag, "解析出数据长度: $expectedLength")
                // A set top bit in the last length byte makes the value negative. The length bytes
                // are already consumed at this point, so parsing restarts with the next byte read
                // as a start byte.
                if (expectedLength < 0 || expectedLength == Int.MAX_VALUE) {
                    Logger.logWarn(tag, "数据长度无效: $expectedLength")
                    expectedLength = -1
                    continue
                }
            }


            // Waits for the payload plus the end byte: a length of 5 needs 6 buffered bytes, and
            // expectedLength is kept for the next read.
            if (buffer.size < expectedLength + 1) return


            val messageData = buffer.take(expectedLength).toByteArray()


            val endByte = buffer[expectedLength].toInt() and 0xFF
            if (endByte == 0xF7 || endByte == 0xF8) {
                Logger.logInfo(
                    tag,
                    "客户端收到完整数据包: ${messageData.joinToString(" ") { "0x${it.toUByte().toString(16).uppercase()}" }}"
                )
                if (endByte == 0xF7) {
                    dispatchMessage(messageData)
                } else {
                    processF1F8Data(messageData)
                }
            } else {
                Logger.logWarn(tag, "数据包错误，结尾字节不是 F7或F8")
            }


            // The frame and its end byte are removed even when the end byte is wrong, so a bad
            // frame is skipped as a whole.
            buffer = buffer.drop(expectedLength + 1)
                .toMutableList()
            expectedLength = -1
        }
    }


    /**
     * Closes the channel and reports Disconnect, which fails pending requests through
     * updateStatus.
     */
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        cause.printStackTrace()
        ctx.close()
        AppLogger.logError(tag, "exceptionCaught:${cause.message} ${cause.printStackTrace()}")
        updateStatus(ConnectStatusEnum.Disconnect)

    }

    /**
     * Rebuilds the layout dispatchMessage expects: the merged data starts with the 4-byte command,
     * and the sequence id taken from the chunk headers is inserted after it. Example: 6 merged
     * bytes become 4 command bytes, 4 sequence id bytes and 2 body bytes.
     */
    fun finishReceive(seqId: Int) {
        if (chunks.size > 1) {
            chunks.sortWith(ByIndexComparator())
        }

        var message = byteArrayOf()
        var merged = byteArrayOf()

        for (wrap in chunks) {
            merged += wrap.data
        }
        // Merged data shorter than four bytes holds no full command and is dropped without
        // dispatch.
        if (merged.size > 3) {
            val first4Bytes = merged.sliceArray(0..3)
            val back = if (merged.size > 4) merged.sliceArray(4..merged.size - 1) else byteArrayOf()
            message = first4Bytes + ByteUtils.intToBytes(seqId) + back
            dispatchMessage(message)
        }
        // State is cleared whether or not anything was dispatched, ready for the next sequence id.
        reset()
        Logger.logInfo(
            tag,
            "result:${message.size} ,包数:${chunks.size}," +
                    "${message.toHexStringSpaced()}"
        )
    }

    fun reset() {
        chunks.clear()
        wrapStatus.clear()
        wrapCount = 0
        receivedWrapCount = 0
        receivedBytes = 0
    }


    /**
     * Chunk layout: bytes 0..1 give the total chunk count, 2..3 this chunk's index, 4..7 the
     * sequence id, and the rest is data. Each chunk of at least eight bytes is acknowledged before
     * it is stored.
     */
    fun processF1F8Data(msg: ByteArray) {
        Logger.logInfo(tag, "processF1F8Data data ${msg.toHexString()}")
        if (msg.size < 8) {
            return
        }

        // send F2 F9 back, up to three attempts until a write succeeds
        ScopeLauncher.launchIo {
            // Makes up to three writes of F2 F9 on an IO coroutine, stopping at the first one
            // writeData reports as successful; the parsing below does not wait for them.
            for (attempt in 0 until 3) {
                val writeData = WifiClientHelper.writeData(byteArrayOf(0xF2.toByte(), 0xF9.toByte()))
                if (writeData) {
                    break
                }
            }
        }

        val tempSeqId = ByteUtils.bytesToInt(msg.sliceArray(4..7))
        val wrapTotalSize = ByteUtils.bytesToShort(msg.sliceArray(0..1))
        val wrapIndex = ByteUtils.bytesToShort(msg.sliceArray(2..3))
        wrapCount = wrapTotalSize
        var data = byteArrayOf()
        if (msg.size > 8)
            data = msg.sliceArray(8..msg.size - 1)
        // A new sequence id, or any chunk arriving after the previous message completed, starts a
        // fresh collection with indexes 0 until the total marked missing.
        if (tempSeqId != currentSeqId || !receiving) {
            receiving = true
            reset()
            for (i in 0 until wrapTotalSize) {
                wrapStatus[i] = false
            }
        }
        currentSeqId = tempSeqId
        // A duplicate index reads true and an index outside the total reads null, so neither is
        // stored. Both still count toward receivedWrapCount.
        var statusMap = wrapStatus[wrapIndex]
        if (statusMap == false) {
            chunks.add(DataChunkWrap(wrapIndex, data))
            wrapStatus[wrapIndex] = true
        }
        receivedWrapCount++
        val receiveSize = receivedWrapCount
        receivedBytes += msg.size
        statusMap = wrapStatus.values.all { it }
        Logger.logInfo(tag, "tempSeqId:$tempSeqId wrapTotalSize:$wrapTotalSize wrapIndex:$wrapIndex receiveSize:$receiveSize subLength:$wrapCount statusMap:$statusMap")
        // Duplicates alone can make the count reach the total, so completion also requires every
        // index to be marked true; otherwise later chunks repeat this check.
        if (receivedWrapCount >= wrapCount) {
            statusMap = wrapStatus.values.all { it }
            if (!statusMap) {
                return
            }
            receiving = false

            finishReceive(seqId = tempSeqId)
            return
        }


    }


    override fun userEventTriggered(ctx: ChannelHandlerContext?, evt: Any?) {
        // The event is passed down the pipeline first; only idle events trigger a heartbeat.
        super.userEventTriggered(ctx, evt)
        if (evt is IdleStateEvent) {
            WifiClientHelper.sendHeartbeat()
        }
    }

    /**
     * A message is 4 command bytes, a 4-byte sequence id and an optional body. Byte 3 of the
     * command marks 0x00 as a request from the device and 0x01 as a response.
     */
    private fun dispatchMessage(msg: ByteArray) {
        if (msg.size == 1) {
            // heartbeat packet, nothing to process
        } else {
            if (msg.size < 8) {
                return;
            }
            val cmd = msg.sliceArray(0..3)
            val seqId = ByteUtils.bytesToInt(msg.sliceArray(4..7))
            // With no body, the whole 8-byte message stands as the result.
            var result = if (msg.size > 8) {
                WifiServiceRequestHandler.unpackRequestBody(msg)
            } else {
                msg
            }

            // Decoding into the command's proto class only feeds the log; any failure here is
            // ignored and does not stop delivery.
            try {
                var json = ""
                val desc = BLEServiceRequestHandler.findCmd(cmd)
                val clazz = desc.clazz
                if (clazz != null) {
                    val instance = clazz.getDeclaredConstructor().newInstance()
                    if (instance is CommonProtoBase) {
                        instance.fromByteArray(result)
                        json = Gson().toJson(instance)
                    }
                }

                AppLogger.logWarn(
                    WifiClientHelper.LOG_TAG,
                    "收到数据 ${desc.desc} $json"
                )
            } catch (_: Exception) {

            }

            // Messages whose byte 3 is neither 0x00 nor 0x01 are dropped.
            if (msg[3] == 0x00.toByte()) {
                onCommand(cmd, seqId, result)
            } else if (msg[3] == 0x01.toByte()) {
                var errorCode = ErrorCodeEnum.Success
                try {
                    // A response's first body byte is its error code and the rest is payload. An
                    // empty result throws here, which leaves errorCode at its Success default.
                    errorCode = BleController.parseErrorCode(result[0])
                    if (result.size > 1) {
                        result = result.sliceArray(1..result.size - 1)
                    } else if (result.size == 1) {
                        result = byteArrayOf()
                    }
                } catch (_: Exception) {
                }
                invokeCallback(cmd, seqId, result, errorCode)
            }

        }
    }

    /**
     * Looks up the pending request by sequence id and ignores unknown ids. The body is passed for
     * both data arguments with a Success response code, while the device's error code travels
     * separately.
     */
    fun invokeCallback(
        cmd: ByteArray,
        seqId: Int,
        body: ByteArray,
        resultCode: ErrorCodeEnum
    ) {
        val e = WifiClientRegistry.getClients()[seqId]
        e?.callback?.invoke(
            body,
            body,
            ResponseResultCodeEnum.Success,
            null,
            resultCode
        )
    }

    fun onCommand(
        cmd: ByteArray,
        seqId: Int,
        body: ByteArray
    ) {
        // requests from the device are not handled by the client
    }

    /**
     * Orders chunks by ascending index; a null entry throws.
     */
    private class ByIndexComparator : Comparator<DataChunkWrap> {
        override fun compare(o1: DataChunkWrap?, o2: DataChunkWrap?): Int {
            return o1!!.index.compareTo(o2!!.index)
        }
    }


}
