/*
 * Maps each music-score message class to a four-byte command code. Every code here starts with
 * 0x03 and the second byte numbers the operation. The last byte is 0x00 for a request and 0x01 for
 * its reply, so each Req/Rsp pair differs only in that byte.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreIdsReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreIdsRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSortsReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSortsRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncRsp

/**
 * cmd is a ByteArray, so two codes must be compared with contentEquals, not ==. The array belongs
 * to the constant, so writing into it changes the code for every caller.
 */
enum class MusicScoreCmdEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {
    /**
     * 同步乐谱
     * */
    MusicScoreSyncReqCMD(cmd = byteArrayOf(0x03, 0x01, 0x00, 0x00), desc = "", clazz = MusicScoreSyncReq::class.java),
    MusicScoreSyncRspCMD(cmd = byteArrayOf(0x03, 0x01, 0x00, 0x01), desc = "", clazz = MusicScoreSyncRsp::class.java),
    MusicScoreIDSInfoReqCMD(cmd = byteArrayOf(0x03, 0x02, 0x00, 0x00), desc = "", clazz = MusicScoreIdsReq::class.java),
    MusicScoreIDSInfoRspCMD(cmd = byteArrayOf(0x03, 0x02, 0x00, 0x01), desc = "", clazz = MusicScoreIdsRsp::class.java),
    MusicScoreDeletedReqCMD(cmd = byteArrayOf(0x03, 0x03, 0x00, 0x00), desc = "", clazz = MusicScoreDeleteReq::class.java),
    MusicScoreDeletedRspCMD(cmd = byteArrayOf(0x03, 0x03, 0x00, 0x01), desc = "", clazz = MusicScoreDeleteRsp::class.java),
    MusicScoreSortsReqCMD(cmd = byteArrayOf(0x03, 0x04, 0x00, 0x00), desc = "", clazz = MusicScoreSortsReq::class.java),
    MusicScoreSortsRspCMD(cmd = byteArrayOf(0x03, 0x04, 0x00, 0x01), desc = "", clazz = MusicScoreSortsRsp::class.java),
    /**
     * The V2 pair reuses the first sync pair's message classes under operation byte 0x05, so a
     * lookup by class alone matches two entries.
     */
    MusicScoreSyncReqCMDV2(cmd = byteArrayOf(0x03, 0x05, 0x00, 0x00), desc = "", clazz = MusicScoreSyncReq::class.java),
    MusicScoreSyncRspCMDV2(cmd = byteArrayOf(0x03, 0x05, 0x00, 0x01), desc = "", clazz = MusicScoreSyncRsp::class.java),

}
