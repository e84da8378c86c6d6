/*
 * Reads a file in fixed-size pieces so it can be sent chunk by chunk. getChunkCount says how many
 * pieces a chunk size yields, and readChunk returns the bytes of one piece at a byte offset. Both
 * reopen the file by path on each call and share no state.
 */
package com.evnofen.aimusic.wifi.client

import logging.Logger
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CopyOnWriteArrayList

object FileChunkReader {
    private val logTag = FileChunkReader::class.java.simpleName
    private var requests = CopyOnWriteArrayList<ProtoRequest>()

    /**
     * 获取文件分片数量
     *
     * @param filePath 文件路径
     * @param chunkSizeBytes 每片大小（字节）
     * @return 分片总数
     */
    fun getChunkCount(filePath: String, chunkSizeBytes: Int): Int {
        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            Logger.d(logTag, "文件不存在或路径无效: $filePath")
            return 1
        }
        val fileSize = file.length()
        // This is ceiling division. A 10-byte file with 4-byte chunks gives 2 + 1 = 3, an empty
        // file gives 0, and a chunk size of 0 throws ArithmeticException.
        val chunkCount = (fileSize / chunkSizeBytes) + if (fileSize % chunkSizeBytes == 0L) 0 else 1
        return chunkCount.toInt()
    }

    /**
     * 读取指定分片的数据
     *
     * @param filePath 文件路径
     * @param offset 分片偏移（字节）
     * @param chunkSizeBytes 每片大小（字节）
     * @return 指定分片的字节数组数据
     */
    fun readChunk(filePath: String, offset: Long, chunkSizeBytes: Int): ByteArray {
        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            Logger.d(logTag, "文件不存在或路径无效: $filePath")
            return ByteArray(0)
        }

        RandomAccessFile(file, "r").use { raf ->
            val fileSize = file.length()
            val remainingBytes = fileSize - offset
            // The last piece can be short: size 10, offset 8 and chunk 4 read only the final 2
            // bytes.
            val readSize = minOf(chunkSizeBytes.toLong(), remainingBytes)

            if (readSize <= 0) return ByteArray(0) // 偏移超出文件范围

            val buffer = ByteArray(readSize.toInt())
            raf.seek(offset)
            raf.readFully(buffer)
            return buffer
        }
    }
}
