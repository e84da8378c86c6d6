/*
 * Reassembles chunked inbound data into complete messages and passes each one to the request
 * handler. onDataReceived cuts a byte stream into frames bounded by start and end markers and
 * gives each frame's header values and content to onChunkReceived. onChunkReceived records chunks
 * per sequence id and acknowledges them in windows, and a 500 ms delayed task asks for missing
 * indexes when a window stalls. Once every flagged index has arrived, finishAssembly orders and
 * joins the chunks, and dispatchData verifies, decompresses and decrypts the body before routing
 * it by its four-byte command. All state lives in this singleton and is shared across calls.
 */
package com.evnofen.aimusic.ble.service

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.client.bean.ClientOnDataInChunksRsp
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.Crc32Utils
import com.evnofen.aimusic.proto.base.utils.bytesToHex
import com.evnofen.aimusic.proto.base.utils.cmdToHex
import com.evnofen.aimusic.utils.GzipUtils
import app.network.CryptoUtils
import logging.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds one reassembly at a time; a chunk carrying a different sequence id discards the previous
 * partial message.
 */
object OnDataInChunksHandler {
    // region 变量
    val tag = OnDataInChunksHandler::class.java.simpleName
    /**
     * Expected chunk count, taken from the latest chunk header.
     */
    private var totalChunks = 0
    /**
     * Sequence id of the message being assembled; -1 before the first chunk and set back to -1
     * only by reset.
     */
    private var seqId = -1
    /**
     * Chunks in arrival order; finishAssembly sorts them by index.
     */
    private var chunks = CopyOnWriteArrayList<OnDataInChunksWrap>()
    /**
     * Single shared timer; each incoming chunk cancels it, so the missing-chunk request runs only
     * after 500 ms without a new chunk.
     */
    private var delayTask: Task = Task.create()
    /**
     * Prefilled with false for 0 until wrapTotalSize when a new sequence id starts; an index with
     * no key is never stored or reported missing.
     */
    private var receivedFlags = ConcurrentHashMap<Int, Boolean>() // Tracks received chunks
    /**
     * Counts every chunk call for the current sequence, including repeated or unknown indexes, and
     * drives the window and completion checks.
     */
    private var receivedCount = 0
    private var receivedTotalSize = 0
    /**
     * Content length of the frame whose header is already parsed; -1 means the next bytes must
     * begin a new frame.
     */
    private var pendingLength = -1
    /**
     * Unconsumed stream bytes kept between onDataReceived calls, because a frame can span several
     * writes.
     */
    private var buffer = mutableListOf<Byte>()
    // Header values of the frame whose body is still pending
    private var tempWrapTotalSize: Int = 0
    private var tempIndex: Int = 0
    private var tempSeqId: Int = 0

//endregion

//region 内部方法
    private fun requestMissingChunks() {
        // Picks the window that holds the next expected position: with a window size of 4 and
        // receivedCount 6, group 1 covers indexes 4 to 7.
        val curGroupIndex = (receivedCount / SendDataInChunksHelper.windowSize)
        val sIndex = curGroupIndex * SendDataInChunksHelper.windowSize
        val eIndex = sIndex + SendDataInChunksHelper.windowSize - 1
        val missingChunks = mutableListOf<Int>()
        for (i in sIndex..eIndex) {
            // Comparing with false skips indexes past the message end, since they have no key.
            if (receivedFlags[i] == false) {
                missingChunks.add(i)
            }
        }
        // When gaps exist, replies with a failure response that lists them. Otherwise it assembles
        // if enough chunks arrived, or else acknowledges.
        if (missingChunks.size > 0) {
            val response = ClientOnDataInChunksRsp()
            response.isSuccess = false
            response.indexList = missingChunks
            response.seqId = seqId
            response.size = missingChunks.size
            response.receivedSize = receivedCount
            val sendBytes = response.toByteArray()
            BLEPeripheral.instance.sendBytes(sendBytes)
        } else if (receivedCount >= totalChunks) {
            delayTask.cancel()
            finishAssembly()
        } else {
            sendSuccessResponse()
        }
    }

    /**
     * Full reset that also drops any partial frame in the stream buffer and forgets the sequence
     * id, so the next chunk starts a new message.
     */
    fun reset() {
        clearState()
        seqId = -1
        pendingLength = -1
        buffer = mutableListOf<Byte>()
    }

    /**
     * Acknowledges with size 0 and the current received count.
     */
    private fun sendSuccessResponse() {
        val response = ClientOnDataInChunksRsp()
        response.isSuccess = true
        response.seqId = seqId
        response.size = 0
        response.receivedSize = receivedCount
        BLEPeripheral.instance.sendBytes(response.toByteArray())
    }

    private fun finishAssembly() {
        // Chunks are stored unsorted, so indexes arriving as 2, 0, 1 are joined as 0, 1, 2.
        if (chunks.size > 1) {
            // 对 所有 数据包进行排序
            chunks.sortWith(compareBy({ it.index }))
        }

        var result = byteArrayOf()
        for (chunk in chunks) {
            result += chunk.data
        }
        dispatchData(seqId, result)
        // Must come before clearState, which zeroes the receivedCount this response reports.
        sendSuccessResponse()
        clearState()

        "result:${result.size} ,包数:${chunks.size},${bytesToHex(result)}"
    }

    /**
     * Clears per-message progress but keeps seqId, pendingLength and the stream buffer.
     */
    private fun clearState() {
        chunks.clear()
        delayTask?.cancel()
        receivedFlags.clear()
        totalChunks = 0
        receivedCount = 0
        receivedTotalSize = 0
    }
//endregion

//region 启动方法

    fun onDataReceived(msg: ByteArray) {
        Logger.logInfo(tag, "channelRead data ${bytesToHex(msg)}")
        buffer.addAll(msg.toList())

        // One call can yield several frames; each pass drops a stray byte, parses a header, or
        // returns to wait for more bytes.
        while (buffer.isNotEmpty()) {
            // Step 1: Start byte must be 0xF1
            if (pendingLength == -1) {
                if (buffer.size < 1) return
                val startByte = buffer[0]
                if (startByte != 0xF1.toByte()) {
                    buffer.removeAt(0)
                    "无效起始字节: ${bytesToHex(byteArrayOf(startByte))}"
                    continue
                }

                // Step 2: Next 8 bytes for wrapTotalSize, index, seq, length
                if (buffer.size < 9) return
                // Consumes the start marker. The remaining 8 bytes are four little-endian 16-bit
                // fields.
                buffer.removeAt(0)
                val header = buffer.take(8).toByteArray()

                buffer = buffer.drop(8).toMutableList()

                // Example: header bytes 03 00 01 00 07 00 10 00 give wrapTotalSize 3, index 1, seq
                // 7 and length 16.
                tempWrapTotalSize = (header[0].toInt() and 0xFF) or ((header[1].toInt() and 0xFF) shl 8)
                tempIndex = (header[2].toInt() and 0xFF) or ((header[3].toInt() and 0xFF) shl 8)
                val seq = (header[4].toInt() and 0xFF) or ((header[5].toInt() and 0xFF) shl 8)
                val length = (header[6].toInt() and 0xFF) or ((header[7].toInt() and 0xFF) shl 8)

                tempSeqId = seq
                // A parsed header survives across calls, so a later pass goes straight to waiting
                // for the body.
                pendingLength = length
                "解析出数据长度: $pendingLength"
            }

            // Step 3: Wait until we have enough data and end byte
            if (buffer.size < pendingLength + 1) return

            // Needs pendingLength content bytes plus one end byte; with length 16, 17 bytes must
            // be buffered.
            val content = buffer.take(pendingLength).toByteArray()

            val endByte = buffer[pendingLength]
            // A frame whose end byte does not match is dropped without reaching onChunkReceived.
            if (endByte == 0xF8.toByte()) {
                "乐器收到完整数据包: ${content.joinToString(" ") { "0x${it.toUByte().toString(16).uppercase()}" }}"
                onChunkReceived(tempWrapTotalSize, tempIndex, tempSeqId, content)
            }
            // Consumes content and end byte in both cases and clears pendingLength so the next
            // pass looks for a start marker.
            buffer = buffer.drop(pendingLength + 1).toMutableList()
            pendingLength = -1
        }
    }

    fun onChunkReceived(wrapTotalSize: Int, index: Int, mSeqId: Int, msg: ByteArray) {
        delayTask.cancel()
        // 说明是下一组数据
        if (mSeqId != seqId) {
            // A new sequence id discards the previous partial message and prefills the flags, e.g.
            // wrapTotalSize 3 creates keys 0, 1 and 2 as false.
            clearState()
            for (i in 0 until wrapTotalSize) {
                receivedFlags[i] = false
            }
        }
        receivedTotalSize += msg.size
        val logTxt =
            "Processing data ${msg.size},wrapTotalSize:${wrapTotalSize},wrapIndex:${index} ,seqId:${seqId} ,tempSeqId:${mSeqId},receiveTotalSize:$receivedTotalSize"
        AppLogger.logDebug(tag, logTxt)
        seqId = mSeqId
        totalChunks = wrapTotalSize
        // Stores only a known, not-yet-received index, so a repeated index does not duplicate
        // data.
        if (receivedFlags[index] == false) {
            chunks.add(OnDataInChunksWrap(index, msg))
            receivedFlags[index] = true
        }
        receivedCount++

        if (receivedCount >= totalChunks) {
            // Flags are empty when nothing was prefilled, e.g. wrapTotalSize 0; assembly then
            // proceeds without checking indexes.
            if (receivedFlags.isEmpty()) {
                delayTask.cancel()
                finishAssembly()
                return
            } else {
                // Reaching the count is not enough, since repeats also raise receivedCount; every
                // flag must be true before assembling.
                var allReceived = true
                for (entry in receivedFlags) {
                    val isReceived = entry.value
                    if (!isReceived) {
                        allReceived = false
                        break
                    }
                }
                if (allReceived) {
                    delayTask.cancel()
                    finishAssembly()
                    return
                }
            }
        }

        // 条件1：收到满足window的包
        if (receivedCount % SendDataInChunksHelper.windowSize == 0) {
            delayTask.cancel()
            sendSuccessResponse()
        } else {
            // 条件2: 观察 500 ms 内是否后续有包,如果有,等待后续包都收到了,在请求丢包
            delayTask.startDelayed(500, object : Task.TaskAction {
                override fun run(): Task.Result {
                    requestMissingChunks()
                    return Task.Result.Stop
                }
            })
        }
    }

    // Frame: cmd(4) + type byte (check type, encrypt type) + check bytes + body
    fun decodeData(data: ByteArray): ByteArray {
        // Input that is too short, or that has no bytes after the check field, returns an empty
        // array, the same result as a failed check.
        if (data.size > 6) {
            val types = ByteUtils.parseCheckAndEncryptType(data[4])
            // The body offset is the 4 command bytes plus the type byte plus the check length; an
            // unknown check type assumes no check bytes.
            val bodyStart = when (types.first) {
                CheckTypeEnum.CRC_16.value -> CheckTypeEnum.CRC_16.length + 5
                CheckTypeEnum.CRC_32.value -> CheckTypeEnum.CRC_32.length + 5
                CheckTypeEnum.MD5.value -> CheckTypeEnum.MD5.length + 5
                else -> 5
            }
            if (data.size > bodyStart) {
                var body = data.sliceArray(bodyStart..data.size - 1)
                var receivedCheck = byteArrayOf()
                var computedCheck = byteArrayOf()
                // Check bytes are read at fixed offsets from 5; an unknown check type leaves both
                // arrays empty, and the comparison below is then skipped.
                when (types.first) {
                    CheckTypeEnum.CRC_16.value -> {
                        receivedCheck = data.sliceArray(5..6)
                        computedCheck = ByteUtils.crc16(body)
                    }
                    CheckTypeEnum.CRC_32.value -> {
                        receivedCheck = data.sliceArray(5..8)
                        computedCheck = Crc32Utils.crc32Bytes(body)
                    }
                    CheckTypeEnum.MD5.value -> {
                        receivedCheck = data.sliceArray(5..20)
                        computedCheck = ByteUtils.md5(body)
                    }
                }
                if (receivedCheck.isNotEmpty() && computedCheck.isNotEmpty() && !receivedCheck.contentEquals(computedCheck)) {
                    AppLogger.logError(tag, "handlerCmdReq CRC error")
                    return byteArrayOf()
                }
                AppLogger.logDebug(tag, "handlerCmdReq CRC success")
                // Gzip is undone before decryption, so for ENCRYPT_GZIP the decompressed bytes are
                // then decoded.
                val isGzip = types.second == EncryptTypeEnum.NO_ENCRYPT_GZIP.value ||
                    types.second == EncryptTypeEnum.ENCRYPT_GZIP.value
                val isEncrypted = types.second == EncryptTypeEnum.ENCRYPT_NO_GZIP.value ||
                    types.second == EncryptTypeEnum.ENCRYPT_GZIP.value
                if (isGzip) {
                    body = GzipUtils.gzipDecompress(body)
                }
                if (isEncrypted) {
                    body = CryptoUtils.hwDecode(body)
                }
                return body
            }
        }
        return byteArrayOf()
    }

    /**
     * The first 4 bytes select the command and the decoded body goes to the handler. A JSON
     * rendering, if the command's class parses it, is only logged.
     */
    private fun dispatchData(mSeqId: Int, data: ByteArray) {
        var info = ""
        if (data.size > 4) {
            val cmd = data.sliceArray(0..3)
            val cmdStr = bytesToHex(cmd)
            "处理收到数据cmd：$cmdStr"

            data.sliceArray(4..data.size - 1)
            // Passes the whole message, command included, because decodeData's offsets count from
            // the command bytes.
            val dataBody = decodeData(data)
            var jsonStr = ""
            try {
                // Lookup or reflection failures are caught and only lose the JSON log text; the
                // handler below is still called.
                val cmdObj = BLEServiceRequestHandler.findCmd(cmd)
                info = cmdObj.desc
                val dataClazz = cmdObj.clazz
                if (dataClazz != null) {
                    // Needs a no-argument constructor. An instance that is not a CommonProtoBase
                    // is created but not parsed.
                    val instance = dataClazz.getDeclaredConstructor().newInstance()
                    if (instance is CommonProtoBase) {
                        instance.fromByteArray(dataBody)
                        jsonStr = Gson().toJson(instance)
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
            // Falls back to hex of the raw message when no JSON was produced.
            if (jsonStr.isNullOrEmpty()) {
                jsonStr = bytesToHex(data)
            }
            AppLogger.logWarn(tag, "收到数据 cmd:${cmdToHex(cmd)} $info ")
            AppLogger.logWarn(tag, "数据解析 $info SeqId:$mSeqId $jsonStr")
            // Also called when decodeData returned an empty array, in which case the handler gets
            // an empty body.
            BLEServiceRequestHandler.handlerRequest(cmd, dataBody, CharacteristicType.WriteWithoutRsp, mSeqId)
        }
    }

//endregion

}
