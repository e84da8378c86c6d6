/*
 * Maps the factory-mode preset messages to four-byte command codes and body classes, in ten
 * request/response pairs. Every code starts with 0x0F. The second byte numbers the pair from 0x01
 * to 0x0A, and the third byte is 0x00. The fourth byte is 0x00 for Req and 0x01 for Rsp. All
 * entries keep desc empty and minVersionSupport at its default of 0, and each one names its
 * message class.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.castModelPresetManager.ResetChordItemsReq
import com.evnofen.aimusic.proto.castModelPresetManager.ResetChordItemsRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBassReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBassRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBpmReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBpmRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetChordModelReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetChordModelRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetChordReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetChordRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetDrumpReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetDrumpRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetJoket1Req
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetJoket1Rsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetJoket2Req
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetJoket2Rsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetSingleToneReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetSingleToneRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetYidiaoReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetYidiaoRsp

/**
 * 工厂模式预设管理通讯Cmd
 */
enum class CastModelPresetManagerEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {

    /**
     * For example, an UpdatePresetBpmReq body goes out under 0F 01 00 00, and a reply under 0F 01
     * 00 01 is read as UpdatePresetBpmRsp.
     */
    UpdatePresetBpmReqCMD(cmd = byteArrayOf(0x0F, 0x01, 0x00, 0x00), desc = "", clazz = UpdatePresetBpmReq::class.java),
    UpdatePresetBpmRspCMD(cmd = byteArrayOf(0x0F, 0x01, 0x00, 0x01), desc = "", clazz = UpdatePresetBpmRsp::class.java),

    /**
     * A Req and its Rsp share the first three bytes, so the fourth byte alone tells a request from
     * its reply. Here both start 0F 02 00.
     */
    UpdatePresetYidiaoReqCMD(cmd = byteArrayOf(0x0F, 0x02, 0x00, 0x00), desc = "", clazz = UpdatePresetYidiaoReq::class.java),
    UpdatePresetYidiaoRspCMD(cmd = byteArrayOf(0x0F, 0x02, 0x00, 0x01), desc = "", clazz = UpdatePresetYidiaoRsp::class.java),

    /**
     * ChordModel (0x03) and Chord (0x04) are separate pairs with their own classes, and their
     * codes differ only in the second byte.
     */
    UpdatePresetChordModelReqCMD(cmd = byteArrayOf(0x0F, 0x03, 0x00, 0x00), desc = "", clazz = UpdatePresetChordModelReq::class.java),
    UpdatePresetChordModelRspCMD(cmd = byteArrayOf(0x0F, 0x03, 0x00, 0x01), desc = "", clazz = UpdatePresetChordModelRsp::class.java),

    UpdatePresetChordReqCMD(cmd = byteArrayOf(0x0F, 0x04, 0x00, 0x00), desc = "", clazz = UpdatePresetChordReq::class.java),
    UpdatePresetChordRspCMD(cmd = byteArrayOf(0x0F, 0x04, 0x00, 0x01), desc = "", clazz = UpdatePresetChordRsp::class.java),

    UpdatePresetBassReqCMD(cmd = byteArrayOf(0x0F, 0x05, 0x00, 0x00), desc = "", clazz = UpdatePresetBassReq::class.java),
    UpdatePresetBassRspCMD(cmd = byteArrayOf(0x0F, 0x05, 0x00, 0x01), desc = "", clazz = UpdatePresetBassRsp::class.java),

    UpdatePresetDrumpReqCMD(cmd = byteArrayOf(0x0F, 0x06, 0x00, 0x00), desc = "", clazz = UpdatePresetDrumpReq::class.java),
    UpdatePresetDrumpRspCMD(cmd = byteArrayOf(0x0F, 0x06, 0x00, 0x01), desc = "", clazz = UpdatePresetDrumpRsp::class.java),

    UpdatePresetJoket1ReqCMD(cmd = byteArrayOf(0x0F, 0x07, 0x00, 0x00), desc = "", clazz = UpdatePresetJoket1Req::class.java),
    UpdatePresetJoket1RspCMD(cmd = byteArrayOf(0x0F, 0x07, 0x00, 0x01), desc = "", clazz = UpdatePresetJoket1Rsp::class.java),

    /**
     * Joket1 and Joket2 take the neighbouring second bytes 0x07 and 0x08 and use separate message
     * classes.
     */
    UpdatePresetJoket2ReqCMD(cmd = byteArrayOf(0x0F, 0x08, 0x00, 0x00), desc = "", clazz = UpdatePresetJoket2Req::class.java),
    UpdatePresetJoket2RspCMD(cmd = byteArrayOf(0x0F, 0x08, 0x00, 0x01), desc = "", clazz = UpdatePresetJoket2Rsp::class.java),

    UpdatePresetSingleToneReqCMD(cmd = byteArrayOf(0x0F, 0x09, 0x00, 0x00), desc = "", clazz = UpdatePresetSingleToneReq::class.java),
    UpdatePresetSingleToneRspCMD(cmd = byteArrayOf(0x0F, 0x09, 0x00, 0x01), desc = "", clazz = UpdatePresetSingleToneRsp::class.java),

    /**
     * 0x0A is the tenth pair. These two entry names end in Cmd rather than CMD and read Rest where
     * their classes read Reset, and valueOf needs the exact entry name.
     */
    RestChordItemsReqCmd(cmd = byteArrayOf(0x0F, 0x0A, 0x00, 0x00), desc = "", clazz = ResetChordItemsReq::class.java),
    RestChordItemsRspCmd(cmd = byteArrayOf(0x0F, 0x0A, 0x00, 0x01), desc = "", clazz = ResetChordItemsRsp::class.java),
}
