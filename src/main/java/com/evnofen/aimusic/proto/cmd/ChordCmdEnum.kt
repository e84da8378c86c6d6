/*
 * Maps each chord command to its four-byte code and, through clazz, to the message class carried
 * under that code. Entries come in request/response pairs. The two entries of a pair share their
 * first three bytes and differ only in the last: 0x00 for the request and 0x01 for the response,
 * the same values CmdOptEnum holds for req and rsp. Every code here starts with 0x04 and has 0x00
 * as its third byte. The second byte is the pair number, running from 0x01 to 0x12 with no gaps.
 * Each entry names a class, and none overrides minVersionSupport, so all keep 0x00.
 */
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
    /**
     * To add a command, take the next free second byte after 0x12 and write both entries: the Req
     * ending in 0x00 and the Rsp ending in 0x01. Keep the 0x04 first byte so the code stays in
     * this group.
     */
    ChordStatusSyncReqCMD(byteArrayOf(0x04, 0x01, 0x00, 0x00), "", ChordMusicStatusReq::class.java),//和弦音乐状态同步
    /**
     * Because cmd is a ByteArray, finding the entry for received bytes needs a content comparison
     * such as contentEquals. == on arrays compares references, so it would match no array built
     * fresh from input.
     */
    ChordStatusSyncRspCMD(byteArrayOf(0x04, 0x01, 0x00, 0x01), "", ChordMusicStatusRsp::class.java),//和弦音乐状态同步
    ChordRestartReqCMD(byteArrayOf(0x04, 0x02, 0x00, 0x00), "", ChordRestartReq::class.java),
    ChordRestartRspCMD(byteArrayOf(0x04, 0x02, 0x00, 0x01), "", ChordRestartRsp::class.java),
    /**
     * Pair 0x03 uses ChordMusicSyncReq/Rsp, the same classes as the V2 pair at 0x0B, so each of
     * these classes belongs to two entries and only the four-byte code tells them apart.
     */
    ChordMusicInfoSyncReqCMD(byteArrayOf(0x04, 0x03, 0x00, 0x00), "", ChordMusicSyncReq::class.java),
    ChordMusicInfoSyncRspCMD(byteArrayOf(0x04, 0x03, 0x00, 0x01), "", ChordMusicSyncRsp::class.java),
    ChordMusicPresetSyncReqCMD(byteArrayOf(0x04, 0x04, 0x00, 0x00), "", ChordMusicPresetSyncReq::class.java),
    ChordMusicPresetSyncRspCMD(byteArrayOf(0x04, 0x04, 0x00, 0x01), "", ChordMusicPresetSyncRsp::class.java),
    ChordTouchChangeReqCMD(byteArrayOf(0x04, 0x05, 0x00, 0x00), "", ChordTouchChangeReq::class.java),
    ChordTouchChangeRspCMD(byteArrayOf(0x04, 0x05, 0x00, 0x01), "", ChordTouchChangeRsp::class.java),
    ChordLyricDragReqCMD(byteArrayOf(0x04, 0x06, 0x00, 0x00), "", ChordLyricDragReq::class.java),
    ChordLyricDragRspCMD(byteArrayOf(0x04, 0x06, 0x00, 0x01), "", ChordLyricDragRsp::class.java),
    ChordPickToneReqCMD(byteArrayOf(0x04, 0x07, 0x00, 0x00), "", ChordPickToneReq::class.java),
    ChordPickToneRspCMD(byteArrayOf(0x04, 0x07, 0x00, 0x01), "", ChordPickToneRsp::class.java),
    ChordPresetResetReqCMD(byteArrayOf(0x04, 0x08, 0x00, 0x00), "", ChordPresetResetReq::class.java),
    ChordPresetResetRspCMD(byteArrayOf(0x04, 0x08, 0x00, 0x01), "", ChordPresetResetRsp::class.java),
    ChordLeadReqCMD(byteArrayOf(0x04, 0x09, 0x00, 0x00), "", ChordLeadReq::class.java),
    ChordLeadRspCMD(byteArrayOf(0x04, 0x09, 0x00, 0x01), "", ChordLeadRsp::class.java),
    ChordIndexUpdateReqCMD(byteArrayOf(0x04, 0x0A, 0x00, 0x00), "", ChordIndexUpdateReq::class.java),
    ChordIndexUpdateRspCMD(byteArrayOf(0x04, 0x0A, 0x00, 0x01), "", ChordIndexUpdateRsp::class.java),
    /**
     * The V2 pair keeps the classes of pair 0x03 under second byte 0x0B, so choosing a constant by
     * clazz alone would return whichever matching entry is checked first.
     */
    ChordMusicInfoSyncReqCMDV2(byteArrayOf(0x04, 0x0B, 0x00, 0x00), "", ChordMusicSyncReq::class.java),
    ChordMusicInfoSyncRspCMDV2(byteArrayOf(0x04, 0x0B, 0x00, 0x01), "", ChordMusicSyncRsp::class.java),
    /**
     * From here through 0x11 the codes stay in the 0x04 group while the message classes come from
     * the deviceManager bean package; the group follows from the code bytes, not from the class's
     * package.
     */
    ChordYiDiaoReqCMD(byteArrayOf(0x04, 0x0C, 0x00, 0x00), "", UpdateYiDiaoReq::class.java),
    ChordYiDiaoRspCMD(byteArrayOf(0x04, 0x0C, 0x00, 0x01), "", UpdateYiDiaoRsp::class.java),
    ChordBpmReqCMD(byteArrayOf(0x04, 0x0D, 0x00, 0x00), "", UpdateBpmReq::class.java),
    ChordBpmRspCMD(byteArrayOf(0x04, 0x0D, 0x00, 0x01), "", UpdateBpmRsp::class.java),
    ChordPick1StyleReqCMD(byteArrayOf(0x04, 0x0E, 0x00, 0x00), "", UpdatePick1StyleReq::class.java),
    ChordPick1StyleRspCMD(byteArrayOf(0x04, 0x0E, 0x00, 0x01), "", UpdatePick1StyleRsp::class.java),
    ChordPick2StyleReqCMD(byteArrayOf(0x04, 0x0F, 0x00, 0x00), "", UpdatePick2StyleReq::class.java),
    ChordPick2StyleRspCMD(byteArrayOf(0x04, 0x0F, 0x00, 0x01), "", UpdatePick2StyleRsp::class.java),
    ChordDrumReqCMD(byteArrayOf(0x04, 0x10, 0x00, 0x00), "", UpdateDrumReq::class.java),
    ChordDrumRspCMD(byteArrayOf(0x04, 0x10, 0x00, 0x01), "", UpdateDrumRsp::class.java),
    ChordSingleToneModelToneReqCMD(byteArrayOf(0x04, 0x11, 0x00, 0x00), "", UpdateSingleToneModelToneReq::class.java),
    ChordSingleToneModelToneRspCMD(byteArrayOf(0x04, 0x11, 0x00, 0x01), "", UpdateSingleToneModelToneRsp::class.java),
    /**
     * The last pair, 0x12, goes back to chord-package classes.
     */
    ChordUpdateBassReqCMD(byteArrayOf(0x04, 0x12, 0x00, 0x00), "", ChordUpdateBassReq::class.java),
    ChordUpdateBassRspCMD(byteArrayOf(0x04, 0x12, 0x00, 0x01), "", ChordUpdateBassRsp::class.java),
}
