/*
 * Builds the chord music sync request, whose payload is the raw content of the file at dataPath,
 * sent under the V2 sync command. Received bytes are only logged as text.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.utils.readBytesOrNull

import java.io.File

class ChordMusicSyncReq : CommonProtoBase() {

    val TAG = "ChordMusicSyncReq"

    /**
     * 音乐资源路径
     */
    var dataPath: String? = null

    /**
     * 计算 Req 的总大小（kb），精确到小数点后两位
     */
    fun calculateTotalSizeInBytes(): String {
        // Reads the file again on every call, so a 2048-byte file gives 2048 / 1024.0 = 2.00,
        // shown as "2.00kb".
        return "%.2f".format(toByteArray().size / 1024.0) + "kb"
    }

    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray:" + String(byteArray))
    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordMusicInfoSyncReqCMDV2.cmd
    }

    override fun toByteArray(): ByteArray {
        // dataPath must be set first because File(null) throws; a null read result falls back to
        // an empty payload.
        return File(dataPath).readBytesOrNull() ?: byteArrayOf()
    }
}
