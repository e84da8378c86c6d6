/*
 * Turns incoming WiFi request packets into plain bodies and routes them by command.
 * unpackRequestBody reads the check and encryption types from byte 8, verifies the stored check
 * value, then decompresses and decrypts the body. dispatchRequest calls it and uses the first
 * command byte to choose a path. It answers favorite and music score sync requests through
 * WifiServiceHelper.sendMessage, or it passes -1 commands to TestServerHandler on an IO coroutine.
 * Command lookup uses the maps held by BLEServiceRequestHandler.
 */
package com.evnofen.aimusic.wifi.service

import app.network.CryptoUtils
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.OnDataInChunksHandler
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.ByteUtils.crc16
import com.evnofen.aimusic.proto.base.utils.ByteUtils.getLastCmdKey
import com.evnofen.aimusic.proto.base.utils.ByteUtils.md5
import com.evnofen.aimusic.proto.base.utils.Crc32Utils.crc32Bytes
import com.evnofen.aimusic.proto.cmd.FavoriteCmdEnum
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoWifiReq
import com.evnofen.aimusic.proto.favorite.bean.FavoriteWifiRsp
import com.evnofen.aimusic.proto.musicScore.wifi.MusicScoreWifiSyncReq
import com.evnofen.aimusic.proto.musicScore.wifi.MusicScoreWifiSyncRsp
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.service.debug.TestServerHandler

object WifiServiceRequestHandler {
    private val TAG = "WifiServiceRequestHandler"
    private var favoriteCmdByCode: MutableMap<Int, FavoriteCmdEnum> = mutableMapOf()

    fun initFavoriteCmdMap() {
        for (cmd in FavoriteCmdEnum.values()) {
            // Keys each command by its last command key. If two commands share a key, the later
            // enum constant replaces the earlier one.
            favoriteCmdByCode[cmd.cmd.getLastCmdKey()] = cmd
        }
    }
    /**
     * Returns an empty array when the packet is 9 bytes or shorter, has no body after the check
     * field, or fails its checksum.
     */
    fun unpackRequestBody(data: ByteArray): ByteArray {
        var empty = ByteArray(0)
        var realBody = empty
        if (data.size > 9) {
            // 第 8 字节记录校验类型与加密类型，校验值从第 9 字节开始
            val header = ByteUtils.parseHeader(data[8])
            // The body starts right after the check value. An unknown check type has no check
            // value, so its body starts at byte 9 and nothing is verified.
            val checkOffset =
                when (header.first) {
                    CheckTypeEnum.CRC_16.value -> {
                        9 + CheckTypeEnum.CRC_16.length
                    }

                    CheckTypeEnum.CRC_32.value -> {
                        9 + CheckTypeEnum.CRC_32.length
                    }

                    CheckTypeEnum.MD5.value -> {
                        9 + CheckTypeEnum.MD5.length
                    }

                    else -> {
                        9
                    }
                }
            // A packet that ends at or before the body start yields an empty body.
            if (data.size > checkOffset) {
                realBody = data.sliceArray(checkOffset..data.size - 1)
                var originCrc: ByteArray = empty
                var currentCrc: ByteArray = empty
                when (header.first) {
                    CheckTypeEnum.CRC_16.value -> {
                        // The stored value is taken as 2, 4 or 16 bytes starting at byte 9. It is
                        // compared with a value recomputed over the body alone.
                        originCrc = data.sliceArray(9..10)
                        currentCrc = crc16(realBody)
                    }

                    CheckTypeEnum.CRC_32.value -> {
                        originCrc = data.sliceArray(9..12)
                        currentCrc = crc32Bytes(realBody)
                    }

                    CheckTypeEnum.MD5.value -> {
                        originCrc = data.sliceArray(9..24)
                        currentCrc = md5(realBody)
                    }
                }
                // A mismatch drops the whole packet by returning an empty array. The comparison is
                // skipped when either side is empty, as happens with an unknown check type.
                if (originCrc.isNotEmpty() && currentCrc.isNotEmpty() && !originCrc.contentEquals(
                        currentCrc
                    )
                ) {
                    AppLogger.logInfo(
                        OnDataInChunksHandler.tag,
                        "handlerCmdReq CRC error"
                    )
                    return empty
                } else {
                    AppLogger.logInfo(
                        OnDataInChunksHandler.tag,
                        "handlerCmdReq CRC success"
                    )
                }
                // The two flags are independent. ENCRYPT_GZIP sets both, NO_ENCRYPT_GZIP sets only
                // gzip, and ENCRYPT_NO_GZIP sets only encryption.
                val isGzip =
                    header.second == EncryptTypeEnum.NO_ENCRYPT_GZIP.value ||
                            header.second == EncryptTypeEnum.ENCRYPT_GZIP.value
                val isCrypto =
                    header.second == EncryptTypeEnum.ENCRYPT_NO_GZIP.value ||
                            header.second == EncryptTypeEnum.ENCRYPT_GZIP.value
                // Decompression runs before decryption, so a body with both flags must have been
                // encrypted first and compressed second.
                if (isGzip) {
                    realBody = GzipUtils.gzipDecompress(realBody)
                }
                if (isCrypto) {
                    realBody = CryptoUtils.hwDecode(realBody)
                }
            }


        }
        return realBody
    }

    fun dispatchRequest(headerCmd: ByteArray, data: ByteArray, seqId: Int) {
        var realBody = ByteArray(0)
        // If unpacking throws, the request is dropped.
        try {
            realBody = data.sliceArray(8 until data.size)
            // A failed check or a too-short packet does not stop dispatch. unpackRequestBody
            // returns an empty body, and the handlers below still parse it and reply.
            realBody = unpackRequestBody(data)
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "dispatchRequest unpack failed: $e")
            return
        }
        // headerCmd needs at least one byte. Its first byte picks the command group, and values
        // other than 3 and -1 are ignored.
        when (headerCmd[0]) {
            3.toByte() -> {
                val favoriteCmdEnum =
                    BLEServiceRequestHandler.favoriteCmdMap[headerCmd.getLastCmdKey()]
                // Both lookups run for every request, so a key present in both maps is handled by
                // both.
                if (favoriteCmdEnum != null) {

                    when (favoriteCmdEnum) {
                        FavoriteCmdEnum.FavoriteInfoReqCMD -> {
                            val wifiReq = FavoriteInfoWifiReq().fromByteArray(realBody)
                            val rsp = FavoriteWifiRsp()
                            // The response copies its sequence id from the raw request bytes and
                            // is sent with the seqId the caller passed in.
                            rsp.setSeqIdFromReq(data)
                            WifiServiceHelper.sendMessage(rsp, seqId)
                        }

                        else -> {

                        }
                    }

                }
                val musicScoreCmdEnum =
                    BLEServiceRequestHandler.musicScoreCmdMap[headerCmd.getLastCmdKey()]
                if (musicScoreCmdEnum != null) {

                    when (musicScoreCmdEnum) {

                        MusicScoreCmdEnum.MusicScoreSyncReqCMD,
                        MusicScoreCmdEnum.MusicScoreSyncReqCMDV2 -> {
                            val wifiReq = MusicScoreWifiSyncReq().fromByteArray(realBody)
                            val rsp = MusicScoreWifiSyncRsp()
                            rsp.setSeqIdFromReq(data)
                            WifiServiceHelper.sendMessage(rsp, seqId)
                        }

                        else -> {


                        }
                    }

                }

            }


            (-1).toByte() -> {
                // This runs on an IO coroutine, so dispatchRequest returns before the command is
                // handled. The handler receives both the raw packet and the unpacked body.
                ScopeLauncher.launchIo {
                    val deviceTestCmd =

                        headerCmd.getLastCmdKey()
                    TestServerHandler.instance.handleRequest(
                        headerCmd,
                        data, realBody, deviceTestCmd, seqId
                    )
                }
            }

        }

    }
}
