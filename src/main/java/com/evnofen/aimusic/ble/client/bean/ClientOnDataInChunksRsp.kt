/*
 * Parses a chunked-transfer response frame and builds the reply frame. fromByteArray reads the
 * status at byte 3, seqId from bytes 4-5, a failed-index count at byte 6 and two-byte indexes from
 * byte 7 onward. toByteArray writes 0xf2, receivedSize, status, seqId, the index count, each index
 * and then 0xf9.
 */
package com.evnofen.aimusic.ble.client.bean

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.utils.ByteUtils

/**
 * 分片数据结果
 *
 *
 * header-1 body-X tail-1
 */
class ClientOnDataInChunksRsp {

    /**
     * 当前已接收到的分包数(接着哪个开始发) 上浮数据机组用
     */
    var receivedSize:Int = 0

    /**
     * 当前结果的seqId
     */
    var seqId:Int = 0

    /**
     * 当前失败的分包数组 设备发送用
     */
    var size :Int= 0
    var isSuccess = true
    val TAG = "OnDataInChunksRsp"

    /**
     * 当前失败的分包列表
     */
    var indexList: MutableList<Int> = ArrayList()

    fun fromByteArray(byteArray: ByteArray) {

        // cmd id 是否成功 seqId idcount idx.....
        if (byteArray.size >= 4) {
            // Only a zero status byte counts as success.
            isSuccess = byteArray[3] == 0.toByte()
        }
        if (byteArray.size >= 6) {
            seqId = ByteUtils.getChunkCount(byteArray.sliceArray(4..5))
        }
        // The count is read unsigned (0-255). A count of 2 needs bytes 7-8 and 9-10; a shorter
        // array throws inside the try, which keeps any indexes already added.
        if (byteArray.size > 7) {
            try {
                val len = byteArray[6].toUByte()
                size = len.toInt()

                if (len > 0u) {
                    for (i in 0 until len.toInt()) {
                        // Appends without clearing, so calling this twice on one instance
                        // accumulates indexes.
                        indexList.add(
                            ByteUtils.getChunkCount(byteArray.sliceArray(7 + 2 * i..8 + 2 * i))
                        )
                    }
                }

            } catch (e: Exception) {
                AppLogger.logInfo(TAG, e.toString())
            }
        }
    }

    fun toByteArray(): ByteArray {

        val status = if (isSuccess) 0 else 1
        var frame = byteArrayOf(0xf2.toByte())
            .plus(ByteUtils.toBytes(receivedSize))
            .plus((status).toByte())
            .plus(ByteUtils.toBytes(seqId))
            .plus(ByteUtils.toByte(indexList.size))

        indexList.forEach {
            frame = frame.plus(ByteUtils.toBytes(it))
        }

        frame = frame.plus(byteArrayOf(0xf9.toByte()))

        return frame
    }

}
