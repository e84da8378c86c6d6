package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.chord.ChordIndexUpdateReq
import com.evnofen.aimusic.proto.chord.ChordIndexUpdateRsp
import com.evnofen.aimusic.proto.chord.ChordLeadReq
import com.evnofen.aimusic.proto.chord.ChordLeadRsp
import com.evnofen.aimusic.proto.chord.ChordLyricDragReq
import com.evnofen.aimusic.proto.chord.ChordLyricDragRsp
import com.evnofen.aimusic.proto.chord.ChordMusicPresetSyncReq
import com.evnofen.aimusic.proto.chord.ChordMusicPresetSyncRsp
import com.evnofen.aimusic.proto.chord.ChordMusicStatusReq
import com.evnofen.aimusic.proto.chord.ChordMusicStatusRsp
import com.evnofen.aimusic.proto.chord.ChordMusicSyncReq
import com.evnofen.aimusic.proto.chord.ChordMusicSyncRsp
import com.evnofen.aimusic.proto.chord.ChordPickToneReq
import com.evnofen.aimusic.proto.chord.ChordPickToneRsp
import com.evnofen.aimusic.proto.chord.ChordPresetResetReq
import com.evnofen.aimusic.proto.chord.ChordPresetResetRsp
import com.evnofen.aimusic.proto.chord.ChordRestartReq
import com.evnofen.aimusic.proto.chord.ChordRestartRsp
import com.evnofen.aimusic.proto.chord.ChordTouchChangeReq
import com.evnofen.aimusic.proto.chord.ChordTouchChangeRsp
import com.evnofen.aimusic.proto.chord.ChordUpdateBassReq
import com.evnofen.aimusic.proto.chord.ChordUpdateBassRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoRsp

/***
和弦的协议
 */
enum class ChordCmdEnum(val cmd: ByteArray, val desc: String, val clazz: Class<*>? = null, val minVersionSupport: Int = 0x00) {
    ChordStatusSyncReqCMD(byteArrayOf(), "", ChordMusicStatusReq::class.java),//和弦音乐状态同步
    ChordStatusSyncRspCMD(byteArrayOf(), "", ChordMusicStatusRsp::class.java),//和弦音乐状态同步
    ChordRestartReqCMD(byteArrayOf(), "", ChordRestartReq::class.java),
    ChordRestartRspCMD(byteArrayOf(), "", ChordRestartRsp::class.java),
    ChordMusicInfoSyncReqCMD(byteArrayOf(), "", ChordMusicSyncReq::class.java),
    ChordMusicInfoSyncRspCMD(byteArrayOf(), "", ChordMusicSyncRsp::class.java),
    ChordMusicPresetSyncReqCMD(byteArrayOf(), "", ChordMusicPresetSyncReq::class.java),
    ChordMusicPresetSyncRspCMD(byteArrayOf(), "", ChordMusicPresetSyncRsp::class.java),
    ChordTouchChangeReqCMD(byteArrayOf(), "", ChordTouchChangeReq::class.java),
    ChordTouchChangeRspCMD(byteArrayOf(), "", ChordTouchChangeRsp::class.java),
    ChordLyricDragReqCMD(byteArrayOf(), "", ChordLyricDragReq::class.java),
    ChordLyricDragRspCMD(byteArrayOf(), "", ChordLyricDragRsp::class.java),
    ChordPickToneReqCMD(byteArrayOf(), "", ChordPickToneReq::class.java),
    ChordPickToneRspCMD(byteArrayOf(), "", ChordPickToneRsp::class.java),
    ChordPresetResetReqCMD(byteArrayOf(), "", ChordPresetResetReq::class.java),
    ChordPresetResetRspCMD(byteArrayOf(), "", ChordPresetResetRsp::class.java),
    ChordLeadReqCMD(byteArrayOf(), "", ChordLeadReq::class.java),
    ChordLeadRspCMD(byteArrayOf(), "", ChordLeadRsp::class.java),
    ChordIndexUpdateReqCMD(byteArrayOf(), "", ChordIndexUpdateReq::class.java),
    ChordIndexUpdateRspCMD(byteArrayOf(), "", ChordIndexUpdateRsp::class.java),
    ChordMusicInfoSyncReqCMDV2(byteArrayOf(), "", ChordMusicSyncReq::class.java),
    ChordMusicInfoSyncRspCMDV2(byteArrayOf(), "", ChordMusicSyncRsp::class.java),
    ChordYiDiaoReqCMD(byteArrayOf(), "", UpdateYiDiaoReq::class.java),
    ChordYiDiaoRspCMD(byteArrayOf(), "", UpdateYiDiaoRsp::class.java),
    ChordBpmReqCMD(byteArrayOf(), "", UpdateBpmReq::class.java),
    ChordBpmRspCMD(byteArrayOf(), "", UpdateBpmRsp::class.java),
    ChordPick1StyleReqCMD(byteArrayOf(), "", UpdatePick1StyleReq::class.java),
    ChordPick1StyleRspCMD(byteArrayOf(), "", UpdatePick1StyleRsp::class.java),
    ChordPick2StyleReqCMD(byteArrayOf(), "", UpdatePick2StyleReq::class.java),
    ChordPick2StyleRspCMD(byteArrayOf(), "", UpdatePick2StyleRsp::class.java),
    ChordDrumReqCMD(byteArrayOf(), "", UpdateDrumReq::class.java),
    ChordDrumRspCMD(byteArrayOf(), "", UpdateDrumRsp::class.java),
    ChordSingleToneModelToneReqCMD(byteArrayOf(), "", UpdateSingleToneModelToneReq::class.java),
    ChordSingleToneModelToneRspCMD(byteArrayOf(), "", UpdateSingleToneModelToneRsp::class.java),
    ChordUpdateBassReqCMD(byteArrayOf(), "", ChordUpdateBassReq::class.java),
    ChordUpdateBassRspCMD(byteArrayOf(), "", ChordUpdateBassRsp::class.java),
}
