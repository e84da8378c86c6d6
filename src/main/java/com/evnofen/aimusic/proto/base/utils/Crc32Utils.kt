/*
 * Computes the standard reflected CRC-32 using a 256-entry lookup table built once when the object
 * is first used. crc32 walks the data one byte at a time, and crc32Bytes writes the result low
 * byte first. For the ASCII text 123456789 the value is 0xCBF43926, written as 26 39 F4 CB.
 */
package com.evnofen.aimusic.proto.base.utils

/** CRC32 计算工具 */
object Crc32Utils {
    /** 计算 CRC32 校验值 */
    fun crc32(data: ByteArray): Int {
        var crc = 0xFFFFFFFF.toInt()
        for (b in data) {
            // Masking after the xor drops the sign extension of b.toInt(), so only the low byte
            // picks the table entry; ushr shifts in zeros.
            crc = crcTable[(crc xor b.toInt()) and 0xFF] xor (crc ushr 8)
        }
        return crc.inv()
    }

    /** 计算 CRC32 校验值（返回 4 字节） */
    fun crc32Bytes(data: ByteArray): ByteArray {
        val crc = crc32(data)
        return byteArrayOf(
            (crc and 0xFF).toByte(),
            ((crc shr 8) and 0xFF).toByte(),
            ((crc shr 16) and 0xFF).toByte(),
            ((crc shr 24) and 0xFF).toByte()
        )
    }

    // CRC 表 初始化
    private val crcTable: IntArray = IntArray(256).apply {
        for (i in 0 until 256) {
            var crc = i
            for (j in 0 until 8) {
                // Each entry is its byte index run through eight shift-and-xor steps with the
                // reflected polynomial 0xEDB88320.
                crc = if ((crc and 1) != 0) {
                    (crc ushr 1) xor 0xEDB88320.toInt()
                } else {
                    crc ushr 1
                }
            }
            this[i] = crc
        }
    }
}
