/*
 * Converts between integers and little-endian byte arrays. It also packs and unpacks nibble flag
 * bytes, builds and reads 4-byte command headers, computes MD5 and a 16-bit CRC, and turns ACK
 * packets into readable log text. Writers cut an Int down to the requested width and readers
 * rebuild it, so toLe2Bytes followed by readUInt16Le returns the low 16 bits of the input.
 * parseAck hands anything that is not a split-packet ACK to describeHeadCmd, which asks
 * BLEServiceRequestHandler.findCmd for a description. The long alias lists at the bottom add no
 * behaviour; each one forwards to one of the core functions above them.
 */
package com.evnofen.aimusic.proto.base.utils

import android.util.LruCache
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.cmd.CmdOptEnum
import com.evnofen.aimusic.proto.cmd.MainCmd
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest

object ByteUtils {

    /**
     * MD5 摘要计算
     */
    fun md5(data: ByteArray): ByteArray {
        // Gets a new MessageDigest on each call, so concurrent callers share no digest state; the
        // result is always 16 bytes.
        return MessageDigest.getInstance("MD5").digest(data)
    }

    const val TAG = "CmdHelper"

    /**
     * 将合并的帧头（4 位高 | 4 位低）打包为 1 字节。
     */
    fun packNibbles(high: Int, low: Int): Byte =
        ((high shl 4) or (low and 0xF)).toByte()

    /**
     * Reverses packNibbles. Here the shift runs on the sign-extended Int, so the 0x0F mask is what
     * keeps the high value in 0..15: 0xA5 gives (10, 5). packNibbles(2, 3) gives 0x23 and back.
     * packNibbles masks only low, and toByte keeps just the low four bits of high.
     */
    fun unpackNibbles(b1: Byte): Pair<Int, Int> {
        // 提取高 4 位
        val high = (b1.toInt() shr 4) and 0x0F

        // 提取低 4 位
        val low = b1.toInt() and 0x0F

        return Pair(high, low)
    }

    /**
     * Puts 0xF0 before the body and 0xF7 after it, so the result is body.size + 2 bytes; the body
     * is not checked for those values.
     */
    fun wrapFrame(body: ByteArray): ByteArray =
        byteArrayOf(0xF0.toByte()) + body + byteArrayOf(0xF7.toByte())

    /**
     * Returns the first byte as 0..255 and throws NoSuchElementException on an empty array.
     */
    fun firstUnsignedByte(sliceArray: ByteArray): Int {
        return sliceArray.first().toUByte().toInt()
    }

    /**
     * 将 2 字节（LE）解析为 UInt16。
     */
    fun readUInt16Le(sliceArray: ByteArray): Int {
        // Accepts exactly two bytes. Any other length throws IllegalArgumentException from the
        // require, so callers must slice first.
        return parseUInt16LeChecked(sliceArray)
    }

    /**
     * Reads the first three bytes as 0..0xFFFFFF. Extra bytes are ignored, and fewer than three
     * throw IndexOutOfBoundsException.
     */
    fun readUInt24Le(sliceArray: ByteArray): Int {
        return ByteUtils.parseUInt24Le(sliceArray)
    }

    /**
     * Signed: FF FF FF FF gives -1. It needs at least four bytes, else ByteBuffer throws
     * BufferUnderflowException; bytes after the fourth are ignored.
     */
    fun readInt32Le(sliceArray: ByteArray): Int {
        return parseInt32Le(sliceArray)
    }

    /**
     * Example: 34 12 gives 0x1234. Masking each byte with 0xff stops a byte such as 0xFF from
     * sign-extending into the upper bits.
     */
    fun parseUInt16LeChecked(byteArray: ByteArray): Int {
        require(byteArray.size == 2) { "ByteArray size must be 2" }
        val a0 = byteArray[0].toInt() and 0xff
        val a1 = byteArray[1].toInt() and 0xff
        return a0 or (a1 shl 8)//保证低字节在前 高字节在后 （Little-Endian）
    }

    /**
     * 解析 UInt16（小端）的严格版，要求长度精确。
     */
    fun parseUInt16LeStrict(bytes: ByteArray): Int {
        require(bytes.size == 2) { "ByteArray 长度必须为 2" }
        val a0 = bytes[0].toInt() and 0xff
        val a1 = bytes[1].toInt() and 0xff
        return a0 or (a1 shl 8)//保证低字节在前 高字节在后 （Little-Endian）
    }

    /**
     * Gives 0..255, e.g. byte -1 becomes 255.
     */
    fun toUnsignedInt(b1: Byte): Int {
        return b1.toUByte().toInt()
    }

    /**
     * 前 3 字节（LE）解析为 3 字节范围的 Int。
     */
    fun parseUInt24Le(bytes: ByteArray): Int {
        // Each byte is masked before shifting so a negative byte cannot set bits above its slot;
        // 56 34 12 gives 0x123456.
        return (bytes[0].toInt() and 0xFF) or
                ((bytes[1].toInt() and 0xFF) shl 8) or
                ((bytes[2].toInt() and 0xFF) shl 16)//保证低字节在前 高字节在后 （Little-Endian）
    }

    /**
     * Int32（小端）
     */
    fun parseInt32Le(bytes: ByteArray): Int {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).int
    }

    /**
     * Int32（小端）从 cmdHeader 中按 [1, 2, 0, 3] 的字节顺序解析
     */
    fun parseHeaderId(cmdHeader: ByteArray): Int {
        // Rebuilds the value from header bytes in the order 1, 2, 0, 3. Bytes 1-2 form the low 16
        // bits, byte 0 fills bits 16-23 and byte 3 is the top byte. For header 05 34 12 01 this
        // gives 0x01051234, while bytesToInt on the same header gives 0x01123405, so the two keys
        // cannot be mixed. Needs at least four bytes.
        return ByteBuffer.wrap(
            byteArrayOf(
                cmdHeader[1],
                cmdHeader[2],
                cmdHeader[0],
                cmdHeader[3]
            )
        ).order(ByteOrder.LITTLE_ENDIAN).int
    }

    /**
     * CRC16
     */
    fun crc16(bytes: ByteArray): ByteArray {
        // Runs MSB-first with polynomial 0x8005 from a start value of 0xFFFF, with no final XOR.
        var crc = 0xFFFF
        for (b in bytes) {
            // Each input byte is folded into bits 8-15 before its eight shift steps.
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            for (k in 0 until 8) {
                // crc is never masked to 16 bits here. Bits shifted past bit 15 pile up above it,
                // but they cannot reach the low 16 bits, and only those are kept in the result.
                crc = if ((crc and 0x8000) != 0)
                    ((crc shl 1) xor 0x8005)
                else
                    (crc shl 1)
            }
        }
        val result = ByteArray(2)
        result[0] = (crc and 0xFF).toByte() // 小端：CRC&0xFF 放第一个字节
        result[1] = ((crc shr 8) and 0xFF).toByte()
        return result
    }

    /**
     * 解析分包ACK（F2--F9）寓意：ACK
     */
    fun parseAck(ackData: ByteArray?, seqIdMap: LruCache<Int, String>?): String {
        try {
            // Null or anything under four bytes is reported as unknown, and no fields are read.
            if (ackData == null || ackData.size < 4) return "[未知ACK包]"

            // 检查是否为分包ACK（首字节F2，尾字节F9）
            val isAck = ackData[0] == 0xF2.toByte() && ackData[ackData.size - 1] == 0xF9.toByte()
            // A frame is read as a split-packet ACK only if it starts with 0xF2 and ends with
            // 0xF9; every other frame is described as a command header instead.
            if (!isAck) return describeHeadCmd(ackData)

            // 辅助函数：从ByteArray中读取2字节无符号整数
            fun ByteArray.readUInt16(offset: Int): Int {
                // Short reads return 0 instead of throwing, so a 4- to 6-byte ACK still yields a
                // message, with the missing fields set to 0.
                if (size < offset + 2) return 0
                return ByteUtils.parseUInt16LeStrict(sliceArray(offset..offset + 1))
            }

            // 辅助函数：从ByteArray中读取1字节无符号整数
            fun ByteArray.readUInt8(offset: Int): Int {
                if (size <= offset) return 0
                return this[offset].toUByte().toInt()
            }

            // 解析ACK包关键字段
            val receivedCount = ackData.readUInt16(1) // 已收包数量
            // The fields sit at fixed offsets, followed by the closing 0xF9. F2 03 00 00 0A 00 00
            // F9 gives 3 received, status 0 (success), SeqId 10 and no fail count. In a 4-byte
            // ACK, byte 3 is the 0xF9 itself, so the status reads as failure.
            val status = ackData.readUInt8(3)         // 状态码
            val isSuccess = status == 0x00            // 成功状态判断
            val seqId = ackData.readUInt16(4)         // 序列ID
            val failCount = ackData.readUInt8(6)      // 失败包数量

            // 从缓存获取原始命令
            val originalCmd = seqIdMap?.get(seqId) ?: "未知命令"
            val statusStr = if (isSuccess) "成功" else "失败"

            // 拼接ACK信息
            return buildString {
                append("[分包ACK-$statusStr] ")
                append("原始命令:$originalCmd ")
                append("SeqId:$seqId, ")
                append("已收包数:$receivedCount")
                // The fail count is added only when it is nonzero.
                if (failCount > 0) append(", 失败包数:$failCount")
            }

        } catch (e: Throwable) {
            // 捕获所有异常，返回默认错误信息
            return "[ACK包解析失败]"
        }
    }

    /**
     * Returns bytes 1..4, skipping byte 0, when the array has more than four bytes; an array of
     * four or fewer yields an empty array.
     */
    fun extractCmdBytes(cmdHeader: ByteArray) = if (cmdHeader.size > 4) cmdHeader.sliceArray(1..4) else ByteArray(0)

    fun buildCmdHeader(mainCmd: MainCmd, subCmd: Int, cmdOptEnum: CmdOptEnum): ByteArray {
        // The header layout is main command, subCmd low byte, subCmd high byte, option byte;
        // subCmd bits above 16 are dropped. A main byte of 0x05, subCmd 0x1234 and option byte
        // 0x01 give 05 34 12 01.
        val (low, high) = splitLowHigh(subCmd)
        return byteArrayOf(mainCmd.byte, low, high, cmdOptEnum.byte)
    }

    fun describeHeadCmd(headCmd: ByteArray?): String {
        return try {
            // A null header becomes an empty array. Any exception from the lookup or from
            // describe() yields an empty string, so callers get text and not an exception.
            BLEServiceRequestHandler.findCmd(headCmd ?: byteArrayOf()).describe()
        } catch (e: Throwable) {
            ""
        }
    }

    fun toLe2Bytes(value: Int): ByteArray {
        // Keeps the low 16 bits: 300 gives 2C 01 and -1 gives FF FF.
        return byteArrayOf((value and 0xFF).toByte(), ((value shr 8) and 0xFF).toByte())
    }

    fun splitLowHigh(value: Int): Pair<Byte, Byte> {
        val b0 = (value and 0xFF).toByte() // 低字节（低位在前）
        val b1 = ((value shr 8) and 0xFF).toByte() // 高字节
        return Pair(b0, b1)
    }


    /**
     * Keeps the low 24 bits, low byte first: 0x123456 gives 56 34 12.
     */
    fun toLe3Bytes(value: Int): ByteArray =
        byteArrayOf(
            (value and 0xFF).toByte(),
            ((value shr 8) and 0xFF).toByte(),
            ((value shr 16) and 0xFF).toByte()
        )

    /**
     * Keeps the low 8 bits: 256 gives 0, and 255 gives -1 as a signed Byte.
     */
    fun lowByte(i: Int): Byte = (i and 0xFF).toByte()

    /**
     * 将整数转换为单字节数组
     * 使用lowByte函数提取低8位并包装为长度为1的字节数组
     *
     * @param i 需要转换的整数
     * @return 包含单个字节的字节数组
     */
    fun toSingleByte(i: Int): ByteArray {
        return byteArrayOf(lowByte(i))
    }

    /**
     * 将短整数转换为字节数组（小端序）
     * 直接委托给toLe2Bytes函数实现
     *
     * @param i 需要转换的短整数
     * @return 包含双字节的字节数组
     */
    fun shortToBytes(i: Int): ByteArray = toLe2Bytes(i)

    /**
     * 将整数转换为3字节字节数组（小端序）
     * 直接委托给toLe3Bytes函数实现
     *
     * @param i 需要转换的整数
     * @return 包含三字节的字节数组
     */
    fun intToBytes3(i: Int): ByteArray = toLe3Bytes(i)

    /**
     * Writes all four bytes, low byte first: 1 gives 01 00 00 00.
     */
    fun intToBytes(i: Int): ByteArray = toLe4Bytes(i)

    /**
     * 将整数转换为字节数组（小端序）
     *
     * @param value 要转换的整数值
     * @return 表示该整数的小端序字节数组
     */
    fun toLe4Bytes(value: Int): ByteArray =
        ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

    /**
     * Decodes the same way as parseInt32Le, including the need for at least four bytes.
     */
    fun fromLe4Bytes(byteArray: ByteArray): Int {
        return ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).int
    }

    /**
     * 调用方使用的别名：与上面的函数同义（LE 小端）
     */
    fun intToByte(i: Int): Byte = lowByte(i)
    fun encodeByte(i: Int): Byte = lowByte(i)
    fun toByte(i: Int): Byte = lowByte(i)
    fun intToOneByte(i: Int): ByteArray = toSingleByte(i)
    fun writeUInt8(i: Int): ByteArray = toSingleByte(i)
    fun writeByte(i: Int): ByteArray = toSingleByte(i)
    fun lengthPrefix(i: Int): ByteArray = toSingleByte(i)
    fun writeLength(i: Int): ByteArray = toSingleByte(i)
    fun byteToInt(b: Byte): Int = toUnsignedInt(b)
    fun decodeByte(b: Byte): Int = toUnsignedInt(b)
    fun getPayloadLength(b: Byte): Int = toUnsignedInt(b)
    /**
     * This is a member extension, so it can be called only where ByteUtils is the receiver in
     * scope, such as inside with(ByteUtils).
     */
    fun Byte.toUnsigned(): Int = toUnsignedInt(this)
    fun oneByteToInt(bytes: ByteArray): Int = firstUnsignedByte(bytes)
    fun readByte(bytes: ByteArray): Int = firstUnsignedByte(bytes)

    fun encodeShort(i: Int): ByteArray = toLe2Bytes(i)
    fun intToTwoBytes(i: Int): ByteArray = toLe2Bytes(i)
    fun writeUInt16(i: Int): ByteArray = toLe2Bytes(i)
    fun writeInt16(i: Int): ByteArray = toLe2Bytes(i)
    fun lengthToBytes(i: Int): ByteArray = toLe2Bytes(i)
    fun indexToBytes(i: Int): ByteArray = toLe2Bytes(i)
    fun portToBytes(i: Int): ByteArray = toLe2Bytes(i)
    fun portBytes(i: Int): ByteArray = toLe2Bytes(i)
    fun toBytes(i: Int): ByteArray = toLe2Bytes(i)
    fun decodeShort(bytes: ByteArray): Int = readUInt16Le(bytes)
    fun twoBytesToInt(bytes: ByteArray): Int = readUInt16Le(bytes)
    fun readUInt16(bytes: ByteArray): Int = readUInt16Le(bytes)
    /**
     * Despite the name, this is unsigned and strict like readUInt16Le: FF FF gives 65535, and any
     * length other than 2 throws.
     */
    fun readInt16(bytes: ByteArray): Int = readUInt16Le(bytes)
    fun bytesToShort(bytes: ByteArray): Int = readUInt16Le(bytes)
    fun bytesToPort(bytes: ByteArray): Int = readUInt16Le(bytes)
    fun getChunkCount(bytes: ByteArray): Int = readUInt16Le(bytes)

    fun encodeThreeBytes(i: Int): ByteArray = toLe3Bytes(i)
    fun intToThreeBytes(i: Int): ByteArray = toLe3Bytes(i)
    fun writeUInt24(i: Int): ByteArray = toLe3Bytes(i)
    fun decodeThreeBytes(bytes: ByteArray): Int = parseUInt24Le(bytes)
    fun threeBytesToInt(bytes: ByteArray): Int = parseUInt24Le(bytes)
    fun readUInt24(bytes: ByteArray): Int = parseUInt24Le(bytes)
    /**
     * Unsigned like parseUInt24Le, so FF FF FF gives 16777215 and not -1.
     */
    fun readInt24(bytes: ByteArray): Int = parseUInt24Le(bytes)

    fun to4Bytes(i: Int): ByteArray = toLe4Bytes(i)
    fun writeInt32(i: Int): ByteArray = toLe4Bytes(i)
    fun intToFourBytes(i: Int): ByteArray = toLe4Bytes(i)
    fun intToByteArray(i: Int): ByteArray = toLe4Bytes(i)
    fun readInt32(bytes: ByteArray): Int = parseInt32Le(bytes)
    fun fourBytesToInt(bytes: ByteArray): Int = parseInt32Le(bytes)
    fun bytesToInteger(bytes: ByteArray): Int = parseInt32Le(bytes)
    fun bytesToIntFromBytes(bytes: ByteArray): Int = parseInt32Le(bytes)

    /**
     * 小端读取 1~4 字节；4 字节的 cmd 头读出的值即该 cmd 的 key
     */
    fun bytesToInt(bytes: ByteArray): Int =
        bytes.take(4).foldIndexed(0) { i, acc, b -> acc or ((b.toInt() and 0xFF) shl (8 * i)) }
    /**
     * bytesToInt reads up to four bytes, low byte first. An empty array gives 0, a 2-byte 34 12
     * gives 0x1234, bytes past the fourth are ignored, and header 05 34 12 01 gives 0x01123405.
     */
    fun cmdToInt(cmd: ByteArray): Int = bytesToInt(cmd)
    fun getCmdId(cmd: ByteArray): Int = bytesToInt(cmd)
    fun getCmdCode(cmd: ByteArray): Int = bytesToInt(cmd)
    fun toCmdId(cmd: ByteArray): Int = bytesToInt(cmd)
    fun toInt(cmd: ByteArray): Int = bytesToInt(cmd)
    fun toKey(cmd: ByteArray): Int = bytesToInt(cmd)
    fun cmdKey(cmd: ByteArray): Int = bytesToInt(cmd)
    /**
     * Like toUnsigned above, these extensions need ByteUtils as the receiver in scope.
     */
    fun ByteArray.toCmd(): Int = bytesToInt(this)
    fun ByteArray.getLastCmdKey(): Int = bytesToInt(this)

    fun buildCheckEncryptByte(high: Int, low: Int): Byte = packNibbles(high, low)
    fun buildFlagByte(high: Int, low: Int): Byte = packNibbles(high, low)
    fun packCheckAndEncrypt(high: Int, low: Int): Byte = packNibbles(high, low)
    fun parseCheckEncryptType(b: Byte): Pair<Int, Int> = unpackNibbles(b)
    fun parseCheckAndEncryptType(b: Byte): Pair<Int, Int> = unpackNibbles(b)
    fun parseHeader(b: Byte): Pair<Int, Int> = unpackNibbles(b)

    fun packFrame(body: ByteArray): ByteArray = wrapFrame(body)
    /**
     * Despite their names, these return extractCmdBytes, i.e. bytes 1..4 of the frame.
     */
    fun unpackData(frame: ByteArray): ByteArray = extractCmdBytes(frame)
    fun getCmdBytes(frame: ByteArray): ByteArray = extractCmdBytes(frame)
    fun decodeBytes(frame: ByteArray): ByteArray = extractCmdBytes(frame)
    fun describeAck(ackData: ByteArray?, seqIdMap: LruCache<Int, String>?): String = parseAck(ackData, seqIdMap)
    fun cmdName(cmd: ByteArray?): String = describeHeadCmd(cmd)
    /**
     * Member version with a chosen separator. %02X formats a Byte by its unsigned value, so -1
     * prints FF.
     */
    fun toHexString(bytes: ByteArray, separator: String = " "): String = bytes.joinToString(separator) { "%02X".format(it) }

}
