package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.aiplay.AiPlayModeOptReq
import com.evnofen.aimusic.proto.aiplay.AiPlayModeOptRsp
import com.evnofen.aimusic.proto.aiplay.AiPlayResetReq
import com.evnofen.aimusic.proto.aiplay.AiPlayResetRsp
import com.evnofen.aimusic.proto.aiplay.AiPlaySwitchItemReq
import com.evnofen.aimusic.proto.aiplay.AiPlaySwitchItemRsp
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateReq
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateRsp
import com.evnofen.aimusic.proto.aiplay.ChordDataClickReq
import com.evnofen.aimusic.proto.aiplay.ChordDataClickRsp
import com.evnofen.aimusic.proto.aiplay.ChordDataSeekReq
import com.evnofen.aimusic.proto.aiplay.ChordDataSeekRsp

/**
 * AI 播放相关通讯Cmd
 */
enum class AiPlayEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {

    aiPlayModeOptReqCmd(cmd = byteArrayOf(0x0B, 0x01, 0x00, 0x00), desc = "", clazz = AiPlayModeOptReq::class.java),
    aiPlayModeOptRspCmd(cmd = byteArrayOf(0x0B, 0x01, 0x00, 0x01), desc = "", clazz = AiPlayModeOptRsp::class.java),

    aiPlaySwitchItemReqCmd(cmd = byteArrayOf(0x0B, 0x02, 0x00, 0x00), desc = "", clazz = AiPlaySwitchItemReq::class.java),
    aiPlaySwitchItemRspCmd(cmd = byteArrayOf(0x0B, 0x02, 0x00, 0x01), desc = "", clazz = AiPlaySwitchItemRsp::class.java),

    aiPlayResetReqCmd(cmd = byteArrayOf(0x0B, 0x03, 0x00, 0x00), desc = "", clazz = AiPlayResetReq::class.java),
    aiPlayResetRspCmd(cmd = byteArrayOf(0x0B, 0x03, 0x00, 0x01), desc = "", clazz = AiPlayResetRsp::class.java),

    CheckAiPlayStateReqCmd(cmd = byteArrayOf(0x0B, 0x04, 0x00, 0x00), desc = "", clazz = CheckAiPlayStateReq::class.java),
    CheckAiPlayStateRspCmd(cmd = byteArrayOf(0x0B, 0x04, 0x00, 0x01), desc = "", clazz = CheckAiPlayStateRsp::class.java),

    ChordDataSeekReqCmd(cmd = byteArrayOf(0x0B, 0x05, 0x00, 0x00), desc = "", clazz = ChordDataSeekReq::class.java),
    ChordDataSeekRspCmd(cmd = byteArrayOf(0x0B, 0x05, 0x00, 0x01), desc = "", clazz = ChordDataSeekRsp::class.java),

    ChordDataClickReqCmd(cmd = byteArrayOf(0x0B, 0x06, 0x00, 0x00), desc = "", clazz = ChordDataClickReq::class.java),
    ChordDataClickRspCmd(cmd = byteArrayOf(0x0B, 0x06, 0x00, 0x01), desc = "", clazz = ChordDataClickRsp::class.java),
}
