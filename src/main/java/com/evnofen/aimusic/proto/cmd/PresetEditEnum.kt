/*
 * Lists the preset-editing commands, each a four-byte code tied to the message class sent or
 * received under it. All codes start with 0x0E, and the second byte counts operations from 0x01 to
 * 0x06. The fourth byte is 0x00 for a request and 0x01 for its reply, so SetTop uses 0x0E 0x03
 * 0x00 0x00 and then 0x0E 0x03 0x00 0x01.
 */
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

/**
 * desc is empty and minVersionSupport stays at its default of 0 in every entry below. clazz is
 * nullable, yet each entry sets it.
 */
enum class PresetEditEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {
    QueryDevicePresetReqCMD(cmd = byteArrayOf(0x0E, 0x01, 0x00, 0x00), desc = "", clazz = QueryDevicePresetReq::class.java),
    QueryDevicePresetRspCMD(cmd = byteArrayOf(0x0E, 0x01, 0x00, 0x01), desc = "", clazz = QueryDevicePresetRsp::class.java),

    RenameReqCMD(cmd = byteArrayOf(0x0E, 0x02, 0x00, 0x00), desc = "", clazz = RenameReq::class.java),
    RenameRspCMD(cmd = byteArrayOf(0x0E, 0x02, 0x00, 0x01), desc = "", clazz = RenameRsp::class.java),

    SetTopReqCMD(cmd = byteArrayOf(0x0E, 0x03, 0x00, 0x00), desc = "", clazz = SetTopReq::class.java),
    SetTopRspCMD(cmd = byteArrayOf(0x0E, 0x03, 0x00, 0x01), desc = "", clazz = SetTopRsp::class.java),


    SwitchPresetEditModelReqCMD(cmd = byteArrayOf(0x0E, 0x04, 0x00, 0x00), desc = "", clazz = SwitchPresetEditModelReq::class.java),
    SwitchPresetEditModelRspCMD(cmd = byteArrayOf(0x0E, 0x04, 0x00, 0x01), desc = "", clazz = SwitchPresetEditModelRsp::class.java),


    /**
     * This pair's classes come from the castModelPresetManager package rather than presetEdit, yet
     * they keep the 0x0E group byte.
     */
    UpdatePresetConfigReqCMD(cmd = byteArrayOf(0x0E, 0x05, 0x00, 0x00), desc = "", clazz = UpdatePresetConfigReq::class.java),
    UpdatePresetConfigRspCMD(cmd = byteArrayOf(0x0E, 0x05, 0x00, 0x01), desc = "", clazz = UpdatePresetConfigRsp::class.java),

    SavePresetConfigReqCMD(cmd = byteArrayOf(0x0E, 0x06, 0x00, 0x00), desc = "", clazz = SavePresetConfigReq::class.java),
    SavePresetConfigRspCMD(cmd = byteArrayOf(0x0E, 0x06, 0x00, 0x01), desc = "", clazz = SavePresetConfigRsp::class.java),

    /**
     * The semicolon ends the constant list, so any members added to the enum body go after it.
     */
    ;

}
