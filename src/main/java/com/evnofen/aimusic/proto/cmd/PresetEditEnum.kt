package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetConfigReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetConfigRsp
import com.evnofen.aimusic.proto.presetEdit.QueryDevicePresetReq
import com.evnofen.aimusic.proto.presetEdit.QueryDevicePresetRsp
import com.evnofen.aimusic.proto.presetEdit.RenameReq
import com.evnofen.aimusic.proto.presetEdit.RenameRsp
import com.evnofen.aimusic.proto.presetEdit.SavePresetConfigReq
import com.evnofen.aimusic.proto.presetEdit.SavePresetConfigRsp
import com.evnofen.aimusic.proto.presetEdit.SetTopReq
import com.evnofen.aimusic.proto.presetEdit.SetTopRsp
import com.evnofen.aimusic.proto.presetEdit.SwitchPresetEditModelReq
import com.evnofen.aimusic.proto.presetEdit.SwitchPresetEditModelRsp

enum class PresetEditEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {
    QueryDevicePresetReqCMD(cmd = byteArrayOf(), desc = "", clazz = QueryDevicePresetReq::class.java),
    QueryDevicePresetRspCMD(cmd = byteArrayOf(), desc = "", clazz = QueryDevicePresetRsp::class.java),

    RenameReqCMD(cmd = byteArrayOf(), desc = "", clazz = RenameReq::class.java),
    RenameRspCMD(cmd = byteArrayOf(), desc = "", clazz = RenameRsp::class.java),

    SetTopReqCMD(cmd = byteArrayOf(), desc = "", clazz = SetTopReq::class.java),
    SetTopRspCMD(cmd = byteArrayOf(), desc = "", clazz = SetTopRsp::class.java),


    SwitchPresetEditModelReqCMD(cmd = byteArrayOf(), desc = "", clazz = SwitchPresetEditModelReq::class.java),
    SwitchPresetEditModelRspCMD(cmd = byteArrayOf(), desc = "", clazz = SwitchPresetEditModelRsp::class.java),


    UpdatePresetConfigReqCMD(cmd = byteArrayOf(), desc = "", clazz = UpdatePresetConfigReq::class.java),
    UpdatePresetConfigRspCMD(cmd = byteArrayOf(), desc = "", clazz = UpdatePresetConfigRsp::class.java),

    SavePresetConfigReqCMD(cmd = byteArrayOf(), desc = "", clazz = SavePresetConfigReq::class.java),
    SavePresetConfigRspCMD(cmd = byteArrayOf(), desc = "", clazz = SavePresetConfigRsp::class.java),

    ;

}
