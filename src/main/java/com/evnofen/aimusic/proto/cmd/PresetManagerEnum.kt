package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllReq
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllRsp
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoReq
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoRsp
import com.evnofen.aimusic.proto.presetManage.UpdateMidiReq
import com.evnofen.aimusic.proto.presetManage.UpdateMidiRsp

enum class PresetManagerEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {
    /**
     * 查询预设MIDI
     * */
    QueryMidiInfoReqCMD(byteArrayOf(), "", QueryMidiInfoReq::class.java),
    QueryMidiInfoRspCMD(byteArrayOf(), "", QueryMidiInfoRsp::class.java),

    /**
     * 更新预设MIDI
     * */
    UpdateMidiReqCMD(byteArrayOf(), "", UpdateMidiReq::class.java),
    UpdateMidiRspCMD(byteArrayOf(), "", UpdateMidiRsp::class.java),

    QueryMidiInfoAllReqCMD(byteArrayOf(), "", QueryMidiInfoAllReq::class.java),
    QueryMidiInfoAllRspCMD(byteArrayOf(), "", QueryMidiInfoAllRsp::class.java),
}
