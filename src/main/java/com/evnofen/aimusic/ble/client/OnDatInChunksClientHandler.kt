/*
 * Receives BLE bytes and splits them into frames that start with 0xF1, carry a 9-byte header, and
 * end with 0xF8. Frames are gathered per sequence ID until every index has arrived. Every tenth
 * chunk is acknowledged; any other chunk schedules a 500 ms check that asks the sender for missing
 * indexes. When the set is complete, the chunks are sorted by index and joined. The result is
 * checked against its checksum, gunzipped and decrypted as needed, and then passed either to the
 * response helper or to the request handler. All state lives in this singleton: onChunkReceived is
 * @Synchronized, while the byte parser and its buffer are not.
 */
package com.evnofen.aimusic.ble.client

import com.google.gson.Gson
import app.network.CryptoUtils
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.bean.ClientOnDataInChunksRsp
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.client.receive.OnRequestHandler
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.Crc32Utils
import com.evnofen.aimusic.proto.base.utils.toHex
import com.evnofen.aimusic.proto.base.utils.toHexFormatted
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object OnDatInChunksClientHandler {

    private val logTag = "BleController OnDatInChunksClientHandler"

    /**
     * Holds chunk bodies in arrival order, and they are sorted only at assembly; receivedFlags
     * keeps the same index from being stored twice.
     */
    private val chunks = CopyOnWriteArrayList<DataChunkWrap>()  // 使用线程安全集合
    private var chunkTotal = 0          // 总包数
    private var receivedCount = 0       // 已接收数量
    private var receivedBytes = 0       // 已接收总字节数
    /**
     * Set from every chunk and not reset by clearState, so a different value here marks the start
     * of a new transaction.
     */
    private var seqId = -1              // 当前事务ID

    private val retryTask = Task.create()        // 重试任务
    /**
     * Keys 0 to total-1 are set to false when a transaction begins and to true once that index is
     * stored; an absent key is outside the transaction.
     */
    private val receivedFlags = ConcurrentHashMap<Int, Boolean>() // 接收状态
    /**
     * Is true from a transaction's first chunk until it is assembled; when false, the next chunk
     * resets state even if its sequence ID matches.
     */
    private var assembling: Boolean = false  // 是否重组中

    /**
     * A value of -1 means the parser is looking for a start byte; otherwise it is the body length
     * from a header that was already consumed.
     */
    private var pendingEndIndex = -1 // 记录待定的结尾包索引
    private var buffer = mutableListOf<Byte>() // 数据缓冲区

    // 待接收数据体所属的头部信息
    private var totalPackets = 0
    /**
     * These header values are kept across calls because the body bytes may arrive in a later
     * notification.
     */
    private var packetIndex = 0
    private var sequence = 0

    /**
     * Takes the fast path when a notification holds exactly one whole frame; otherwise it buffers
     * the bytes and parses as many complete frames as the buffer holds.
     */
    fun onBytesReceived(msg: ByteArray) {
        Logger.debug(logTag, "channelRead data ${msg.toHex()}")
        //处理单包的数据
        if (msg.size > 9 && msg[0] == 0xF1.toByte()
            && msg[msg.size - 1] == 0xF8.toByte()
        ) {
            // Fields are 16-bit little-endian, so bytes 0x03 0x01 give 3 | (1 shl 8) = 259.
            val total: Int = (msg[1].toInt() and 0xFF) or ((msg[2].toInt() and 0xFF) shl 8)
            val index: Int = (msg[3].toInt() and 0xFF) or ((msg[4].toInt() and 0xFF) shl 8)
            val seq: Int = (msg[5].toInt() and 0xFF) or ((msg[6].toInt() and 0xFF) shl 8)
            // The body runs from byte 9 up to, but not including, the trailer; the length field in
            // bytes 7 to 8 is not read on this path.
            onChunkReceived(total, index, seq, msg.sliceArray(9 until msg.size - 1))
            Logger.debug(logTag, "processData finish")
            // The next buffered bytes are scanned for a fresh start byte rather than read as the
            // body of an earlier header.
            pendingEndIndex = -1
            return
        }
        buffer.addAll(msg.toList())
        //切片包的数据
        while (buffer.isNotEmpty()) {
            if (pendingEndIndex == -1) {
                // 检查起始字节
                if (buffer.size < 1) return
                val byte = buffer[0]
                // Bytes before a 0xF1 are dropped one at a time to resynchronise on the next frame
                // start.
                if (byte != 0xF1.toByte()) {
                    buffer.removeAt(0)
                    Logger.info(logTag, "无效起始字节: ${byteArrayOf(byte).toHex()}")
                    continue
                }

                // 检查头部完整性
                if (buffer.size < 9) return
                // The start byte is removed only once all 9 header bytes are buffered, so a
                // partial header is left whole for the next call.
                buffer.removeAt(0)

                // 解析头部信息
                val headerBytes = buffer.take(8).toByteArray()
                buffer = buffer.drop(8).toMutableList()

                totalPackets =
                    (headerBytes[0].toInt() and 0xFF) or (headerBytes[1].toInt() and 0xFF shl 8)
                packetIndex =
                    (headerBytes[2].toInt() and 0xFF) or (headerBytes[3].toInt() and 0xFF shl 8)
                sequence =
                    (headerBytes[4].toInt() and 0xFF) or (headerBytes[5].toInt() and 0xFF shl 8)
                // Despite its name, this value is the body length; the frame needs that many bytes
                // plus one trailer byte after the header.
                val endIndex =
                    (headerBytes[6].toInt() and 0xFF) or (headerBytes[7].toInt() and 0xFF shl 8)

                Logger.info(
                    logTag,
                    "解析头部信息: 总包数=${totalPackets}, 包索引=${packetIndex}, 序列号=$sequence, 数据长度=$endIndex"
                )
                // 等待数据体和结尾
                pendingEndIndex = endIndex
                continue
            }

            // 检查数据体和结尾
            if (buffer.size < pendingEndIndex + 1) return

            // 提取数据体
            val msgData = buffer.take(pendingEndIndex).toByteArray()
            // The trailer sits right after the body: with a length of 20, the bodies are bytes 0
            // to 19 and byte 20 must be 0xF8, so 21 bytes must be buffered.
            val tailByte = buffer[pendingEndIndex].toInt() and 0xFF
            if (tailByte == 0xF8) {
                Logger.info(
                    logTag,
                    "接收完整数据包: 长度=${msgData.size}, 数据=${msgData.joinToString(" ") { "0x%02X".format(it) }}"
                )
                onChunkReceived(totalPackets, packetIndex, sequence, msgData)
            } else {
                Logger.info(
                    logTag,
                    "数据包格式错误，结尾字节不是F8而是0x%02X，丢弃该包".format(tailByte)
                )
            }

            // 移除已处理数据
            buffer = buffer.drop(pendingEndIndex + 1).toMutableList()
            // The body and trailer are removed whether or not the trailer matched, so a bad frame
            // is discarded rather than rescanned.
            pendingEndIndex = -1
        }
    }

    /**
     * Layout is a 4-byte header, then a type byte at index 4, then the checksum, then the body; an
     * empty array is returned when the data is too short or the checksum fails.
     */
    fun verifyAndDecode(data: ByteArray): ByteArray {
        if (data.size > 5) {
            // first为校验类型，second为加密类型
            val types = ByteUtils.parseCheckEncryptType(data[4])
            // 数据体起始位置，跳过校验值
            val bodyStart = when (types.first) {
                // The body starts after the 5 leading bytes plus the checksum length of the
                // declared check type; with no known type it starts at byte 5.
                CheckTypeEnum.CRC_16.value -> CheckTypeEnum.CRC_16.length + 5
                CheckTypeEnum.CRC_32.value -> CheckTypeEnum.CRC_32.length + 5
                CheckTypeEnum.MD5.value -> CheckTypeEnum.MD5.length + 5
                else -> 5
            }
            if (data.size > bodyStart) {
                var body = data.sliceArray(bodyStart..data.size - 1)
                var expected = ByteArray(0)
                var actual = ByteArray(0)
                if (types.first == CheckTypeEnum.CRC_16.value) {
                    // The expected checksum is read from the bytes right after the type byte: 2
                    // for CRC-16, 4 for CRC-32, and 16 for MD5.
                    expected = data.sliceArray(5..6)
                    actual = ByteUtils.crc16(body)
                } else if (types.first == CheckTypeEnum.CRC_32.value) {
                    expected = data.sliceArray(5..8)
                    actual = Crc32Utils.crc32Bytes(body)
                } else if (types.first == CheckTypeEnum.MD5.value) {
                    expected = data.sliceArray(5..20)
                    actual = ByteUtils.md5(body)
                }
                // For an unknown check type both arrays stay empty, so verification is skipped and
                // the body is accepted.
                if (expected.isNotEmpty() && actual.isNotEmpty() && !expected.contentEquals(actual)) {
                    AppLogger.logError(logTag, "数据校验失败，数据可能损坏")
                    return ByteArray(0)
                }
                AppLogger.logDebug(logTag, "数据校验成功，开始解密解压")
                val isGzip = types.second == EncryptTypeEnum.NO_ENCRYPT_GZIP.value
                        || types.second == EncryptTypeEnum.ENCRYPT_GZIP.value
                val isEncrypted = types.second == EncryptTypeEnum.ENCRYPT_NO_GZIP.value
                        || types.second == EncryptTypeEnum.ENCRYPT_GZIP.value
                // The body is decompressed before it is decrypted; a null from either step turns
                // the body into an empty array.
                if (isGzip) {
                    body = GzipUtils.gzipDecompress(body) ?: ByteArray(0)
                }
                if (isEncrypted) {
                    body = CryptoUtils.hwDecode(body) ?: ByteArray(0)
                }
                return body
            }
        }
        return ByteArray(0)
    }

    /**
     * Takes the reassembled message, decodes its body, and either completes a pending outgoing
     * request, when header byte 3 is 1, or forwards an incoming request on the IO scope.
     */
    fun handleCommand(mSeqId: Int, data: ByteArray) {
        if (data.size > 4) {
            var bytes = data.sliceArray(4..data.size - 1)
            val header = data.sliceArray(0..3)
            //处理收到数据
            bytes = verifyAndDecode(data)
            //响应数据不处理，直接走接口
            var isResponse = false

            var codeString = ""

            var resultCode: ErrorCodeEnum = ErrorCodeEnum.Success //不是响应数据的，默认是Success
            var errorMsg: String? = null

            // In a response, the first decoded byte is the result code and the rest is the
            // payload; when the code is not Success, that payload is read as the error text.
            if (header[3] == 1.toByte()) {
                try {
                    if (bytes.isNotEmpty()) {
                        resultCode = BleController.parseErrorCode(bytes.first())
                        codeString = "code结果：" + resultCode.code + ";"
                        bytes = if (bytes.size > 1) {
                            bytes.sliceArray(1..<bytes.size)
                        } else {
                            byteArrayOf()
                        }

                        if (resultCode != ErrorCodeEnum.Success) {
                            //叠加错误信息
                            //code,data和errormsg同步添加
                            errorMsg = parseErrorMessage(bytes) ?: ""
                        }
                    } else {
                        bytes = byteArrayOf()
                    }
                    isResponse = true
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    isResponse = true
                } catch (e: Exception) {
                    e.toString()
                    Logger.error(logTag, e.toString())
                    isResponse = true
                }
            }

            var findCmd = ByteArray(0)
            var desc: String? = ""
            var jsonString = ""
            try {
                // The command lookup and JSON decoding feed only the log lines; an exception here
                // is logged and does not stop dispatch.
                BLEServiceRequestHandler.findCmd(header).let {
                    desc = it.desc
                    findCmd = it.cmd
                    val commandType = it.clazz
                    if (commandType != null) {
                        val newInstance = commandType.getDeclaredConstructor().newInstance()
                        if (newInstance is CommonProtoBase) {
                            newInstance.fromByteArray(bytes)

                            val gson = Gson()
                            jsonString = gson.toJson(newInstance)
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(logTag, e.toString())
            }

            AppLogger.logDebug(logTag, "收到指令:${desc}(${findCmd.toHex()}) ${codeString}${data.toHexFormatted()}")
            AppLogger.logWarn(logTag, "收到指令内容解析:${desc}(${findCmd.toHex()}) ${codeString}${jsonString}")

            // Requests are handed to OnRequestHandler asynchronously, with the full raw data and
            // the transaction's sequence ID.
            if (isResponse.not()) {
                ScopeLauncher.launchIo {
                    OnRequestHandler.getInstance().handleCommand(
                        header,
                        bytes,
                        data,
                        ByteUtils.getCmdId(header),
                        header[0],
                        true, //走切片来接收的，全是长包
                        mSeqId,
                        CharacteristicType.WriteWithoutRsp
                    )
                }
            } else {
                //这里是响应，直接在这里处理
                val cmdCode = ByteUtils.getCmdCode(header)
                // The decoded payload is passed both as the raw and as the parsed data argument.
                SendDataInChunksHelper.handlerSuccess(header, cmdCode, bytes, bytes, resultCode, mSeqId, errorMsg)
            }
        }
    }

    /**
     * Looks at the ten-index segment that contains receivedCount: with a count of 23 it checks
     * indexes 20 to 29, and it asks for any that are still false.
     */
    fun requestMissingChunks() {
        // 每10个包请求一次补包
        val currentSegment = receivedCount / 10
        val missingIndexes = mutableListOf<Int>()

        // 检查当前段需要补包数据
        for (i in currentSegment * 10..currentSegment * 10 + 9) {
            // Only a stored false counts as missing; indexes past the total have no key, so they
            // are never requested.
            if (receivedFlags[i] == false) {
                missingIndexes.add(i)
            }
        }

        if (missingIndexes.size > 0) {
            //请求失败的
            val response = ClientOnDataInChunksRsp()
            response.isSuccess = false
            response.indexList = missingIndexes;
            response.seqId = seqId
            response.size = missingIndexes.size
            response.receivedSize = receivedCount

            SendDataWholeHelper.sendData(
                response.toByteArray(),
                null
            )
        } else if (receivedCount >= chunkTotal) {
            // 重组完成
            retryTask.cancel()
            // When nothing in the segment is missing and the count has reached the total, the
            // transaction is finished here instead of waiting for another chunk.
            assembleChunks()
        } else {
            // Nothing in the segment is missing but more chunks are due, so the sender is told to
            // continue.
            sendSuccessResponse()
        }
    }

    /**
     * 收到切片数据，收齐后组装
     */
    @Synchronized
    fun onChunkReceived(wrapTotalSize: Int, wrapIndex: Int, tempSeqId: Int, msg: ByteArray) {
        //有新包过来了，停止重发
        retryTask.cancel()

        // 新事务检测
        if (tempSeqId != this@OnDatInChunksClientHandler.seqId || assembling == false) {
            // A new transaction starts on a changed sequence ID or after a finished assembly:
            // earlier chunks are cleared and every expected index is marked as not received.
            this@OnDatInChunksClientHandler.assembling = true
            clearState()
            // 初始化接收状态
            for (i in 0 until wrapTotalSize) {
                receivedFlags[i] = false
            }
        }

        // This running byte total is used only in the log.
        this@OnDatInChunksClientHandler.receivedBytes += msg.size

        AppLogger.logDebug(
            logTag,
            "处理分包数据: 包大小=${msg.size}, 总包数=$wrapTotalSize, 包索引=$wrapIndex, 当前seqId=${this@OnDatInChunksClientHandler.seqId}, 新seqId=$tempSeqId, 累计大小=$receivedBytes"
        )
        // 更新全局状态
        this@OnDatInChunksClientHandler.seqId = tempSeqId
        // The total is taken from each chunk, so the latest header decides when the count is
        // complete.
        this@OnDatInChunksClientHandler.chunkTotal = wrapTotalSize

        // 去重处理（ConcurrentHashMap保证线程安全）
        if (receivedFlags[wrapIndex] == false) {
            // A duplicate index is not stored again, but it still raises receivedCount below.
            chunks.add(DataChunkWrap(wrapIndex, msg))
            receivedFlags[wrapIndex] = true
        }

        receivedCount++
        // 自动重组条件判断
        val shouldAssemble = when {
            receivedCount < chunkTotal -> false
            // An empty flag map, as with a total of 0, counts as complete once the count check
            // passes.
            receivedFlags.isEmpty() -> true
            else -> {
                var allReceived = true
                for (entry in receivedFlags) {
                    if (entry.value == false) {
                        allReceived = false
                        break
                    }
                }
                allReceived
            }
        }

        if (shouldAssemble) {
            // Clearing this flag makes the next chunk start a fresh transaction, even if it reuses
            // this sequence ID.
            this@OnDatInChunksClientHandler.assembling = false
            // 重组任务清除
            retryTask.cancel()
            assembleChunks()
            return
        }

        // Chunks 10, 20, 30 and so on are acknowledged at once; any other chunk restarts the 500
        // ms timer that checks for gaps.
        if (receivedCount % 10 == 0) { //每10个切片回复一次
            retryTask.cancel()
            sendSuccessResponse()
        } else {
            // 启动超时重试
            retryTask.startDelayed(500L, MissingChunkCheckTask())
        }
    }

    /**
     * Reports success together with the received count, with an empty missing-index list.
     */
    fun sendSuccessResponse() {
        val response = ClientOnDataInChunksRsp()
        response.isSuccess = true
        response.seqId = seqId
        response.size = 0
        response.receivedSize = receivedCount

        SendDataWholeHelper.sendData(
            response.toByteArray(),
            null
        )
    }

    /**
     * Sorts the stored chunks by index, joins their bodies, handles the message, acknowledges it,
     * and then clears the transaction state.
     */
    fun assembleChunks() {
        // 按包索引排序
        if (chunks.size > 1) {
            chunks.sortWith(ChunkIndexComparator())
        }

        // 合并数据
        var fullData = byteArrayOf()
        for (chunk in chunks) {
            // Each plus copies the whole array so far, so the cost grows with the square of the
            // chunk count.
            fullData += chunk.data //使用plus，会创建新的数组
        }

        // 通知数据重组完成
        handleCommand(seqId, fullData)
        // The acknowledgement is sent after handleCommand returns; requests are processed
        // asynchronously, but responses are handled inline before it.
        sendSuccessResponse()

        // 重置状态
        clearState()

        Logger.debug(
            logTag,
            "数据重组完成: 总大小=${fullData.size}字节, 分包数=${chunks.size}, 数据=${fullData.toHex()}"
        )
    }

    /**
     * Besides the transaction state, this also drops any partial frame and pending header held by
     * the byte parser.
     */
    fun reset() {
        clearState()
        pendingEndIndex = -1
        buffer = mutableListOf()
    }

    /**
     * Leaves seqId and assembling untouched, so the transaction checks in onChunkReceived still
     * see the previous transaction.
     */
    fun clearState() {
        // 清除中间数据
        chunks.clear()
        retryTask?.cancel()
        receivedFlags.clear()
        // Reset state
        chunkTotal = 0
        receivedCount = 0
        receivedBytes = 0
    }

    /**
     * Returns null for an empty payload; otherwise it decodes the bytes as UTF-8 text, giving null
     * if decoding throws.
     */
    fun parseErrorMessage(payload: ByteArray): String? {
        Logger.info(logTag, "parseChunkedErrorPayload")

        if (payload.isEmpty()) {
            return null
        }

        // 读取错误消息
        val errorMsg: String? = runCatching { payload.decodeToString() }.getOrNull()

        Logger.info(logTag, "msg:$errorMsg")

        return errorMsg
    }
}
