package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreIdsReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreIdsRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSortsReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSortsRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncRsp

enum class MusicScoreCmdEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {
    /**
     * 同步乐谱
     * */
    MusicScoreSyncReqCMD(cmd = byteArrayOf(), desc = "", clazz = MusicScoreSyncReq::class.java),
    MusicScoreSyncRspCMD(cmd = byteArrayOf(), desc = "", clazz = MusicScoreSyncRsp::class.java),
    MusicScoreIDSInfoReqCMD(cmd = byteArrayOf(), desc = "", clazz = MusicScoreIdsReq::class.java),
    MusicScoreIDSInfoRspCMD(cmd = byteArrayOf(), desc = "", clazz = MusicScoreIdsRsp::class.java),
    MusicScoreDeletedReqCMD(cmd = byteArrayOf(), desc = "", clazz = MusicScoreDeleteReq::class.java),
    MusicScoreDeletedRspCMD(cmd = byteArrayOf(), desc = "", clazz = MusicScoreDeleteRsp::class.java),
    MusicScoreSortsReqCMD(cmd = byteArrayOf(), desc = "", clazz = MusicScoreSortsReq::class.java),
    MusicScoreSortsRspCMD(cmd = byteArrayOf(), desc = "", clazz = MusicScoreSortsRsp::class.java),
    MusicScoreSyncReqCMDV2(cmd = byteArrayOf(), desc = "", clazz = MusicScoreSyncReq::class.java),
    MusicScoreSyncRspCMDV2(cmd = byteArrayOf(), desc = "", clazz = MusicScoreSyncRsp::class.java),

}
