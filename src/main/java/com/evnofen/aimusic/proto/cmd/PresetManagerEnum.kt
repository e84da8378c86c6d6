/*
 * Pairs each preset MIDI query or update message with a four-byte code. The first byte, 0x06,
 * marks this group, and the last byte tells a request (0x00) from its reply (0x01).
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllReq
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllRsp
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoReq
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoRsp
import com.evnofen.aimusic.proto.presetManage.UpdateMidiReq
import com.evnofen.aimusic.proto.presetManage.UpdateMidiRsp

/**
 * The entries below pass their arguments by position, so they must follow the order cmd, desc,
 * clazz. minVersionSupport keeps its default of 0.
 */
enum class PresetManagerEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {
    /**
     * 查询预设MIDI
     * */
    QueryMidiInfoReqCMD(byteArrayOf(0x06, 0x01, 0x00, 0x00), "", QueryMidiInfoReq::class.java),
    QueryMidiInfoRspCMD(byteArrayOf(0x06, 0x01, 0x00, 0x01), "", QueryMidiInfoRsp::class.java),

    /**
     * 更新预设MIDI
     * */
    UpdateMidiReqCMD(byteArrayOf(0x06, 0x02, 0x00, 0x00), "", UpdateMidiReq::class.java),
    UpdateMidiRspCMD(byteArrayOf(0x06, 0x02, 0x00, 0x01), "", UpdateMidiRsp::class.java),

    QueryMidiInfoAllReqCMD(byteArrayOf(0x06, 0x03, 0x00, 0x00), "", QueryMidiInfoAllReq::class.java),
    QueryMidiInfoAllRspCMD(byteArrayOf(0x06, 0x03, 0x00, 0x01), "", QueryMidiInfoAllRsp::class.java),
}
