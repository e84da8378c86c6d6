/*
 * Sends chord-mode commands to a connected device and reports whether each one succeeded. Each
 * suspend method builds one request object, fills a single field, and sends it through
 * SendDataInChunksHelper or SendDataWholeHelper. It then turns the response into a Boolean, or
 * into a ResponseWrap for status sync. The object holds no state between calls apart from logTag,
 * and the methods do not depend on each other or on call order.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.chord.bean.ChordDragBean
import com.evnofen.aimusic.proto.chord.bean.ChordStatus

object ChordService {

    // 日志 TAG
    var logTag = "ChordService"
        private set

    /**
     * 预加载音乐
     */
    suspend fun preloadChordMusic(dataPath: String): Boolean {
        val req = ChordMusicSyncReq()
        req.dataPath = dataPath

        ApmReporter.startEvent(ApmEventNames.syncSongList)
        // Only the send is timed, so for a start at 1000 ms and a finish at 1350 ms the reported
        // "time" is "350".
        val startTime = System.currentTimeMillis()
        val params = mutableMapOf<String, Any>(
            "size" to req.calculateTotalSizeInBytes(),
            "type" to "BLE"
        )

        // 发送数据
        val res = SendDataInChunksHelper
            .sendRequest(req, CheckTypeEnum.CRC_32, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)

        // Success here means the response carried a body, so a null response and a response with a
        // null body both give false.
        val hasBody = res?.body != null
        params["time"] = (System.currentTimeMillis() - startTime).toString()
        // Reports the elapsed time and request size under the same event name that was started
        // before sending.
        ApmReporter.report(ApmEventNames.syncSongList, true, "", params)
        return hasBody
    }

    /**
     * 预设还原
     */
    suspend fun presetReset(itemId: String): Boolean {
        val req = ChordPresetResetReq()
        req.itemId = itemId
        // 发送数据
        val res = SendDataWholeHelper.sendRequest(req,
            priorityEnum = PriorityEnum.High)
        // A null response compares unequal to Success, so a failed send returns false rather than
        // throwing.
        return res?.errCode == ResponseResultCodeEnum.Success
    }

    /**
     * 投屏状态同步
     */
    suspend fun syncChordStatus(status: ChordStatus): ResponseWrap {
        val req = ChordMusicStatusReq()
        req.status = status
        // 发送数据
        val res = SendDataInChunksHelper
            .sendRequest(req, CheckTypeEnum.CRC_32, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)

        val chordMusicStatusRsp = ChordMusicStatusRsp()
        // A missing body is parsed as an empty array. The parsed object is not returned, so
        // callers read the result from the ResponseWrap.
        chordMusicStatusRsp.fromByteArray(res?.body ?: byteArrayOf())

        // A null response is mapped to a WriteFailure result, so callers always get a ResponseWrap
        // and never have to handle null.
        return res ?: ResponseWrap(null, null, ResponseResultCodeEnum.WriteFailure, "", null)
    }

    /**
     * 歌词偏移量
     */
    suspend fun syncLyricDrag(status: ChordDragBean): Boolean {
        val req = ChordLyricDragReq()
        req.status = status
        // 发送数据
        val res = SendDataInChunksHelper.sendRequest(
            req,
            encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        )
        return res?.body != null
    }

    /**
     * 更新bpm
     */
    suspend fun updateBpmReq(bpm: Int): Boolean {
        val req = ChordUpdateBpmReq()
        req.bpm = bpm
        // 发送数据
        val res = SendDataWholeHelper.sendRequest(
            req
        )

        // The body is parsed only when present, but the return value depends on errCode alone, so
        // a Success response without a body still returns true.
        res?.body?.apply {
            val rsp = ChordUpdateBpmRsp()
            rsp.fromByteArray(this)
        }
        return res?.errCode == ResponseResultCodeEnum.Success
    }

    /**
     * 更新打击乐
     */
    suspend fun updateDrum(presetVo: PresetVo?): Boolean {
        val req = ChordUpdateDrumReq()
        // If the preset, its drum extension or its MIDI list is null, this returns false before
        // anything is sent. An empty list is still sent.
        req.midiList = presetVo?.drumPresetExtVo?.midiVoList?.map { it.resourceId }?.toMutableList() ?: return false
        // 发送数据
        val res = SendDataWholeHelper.sendRequest(
            req,
            priorityEnum = PriorityEnum.High
        )

        res?.body?.apply {
            val rsp = ChordUpdateDrumRsp()
            rsp.fromByteArray(this)
        }
        return res?.errCode == ResponseResultCodeEnum.Success
    }
    suspend fun updateJoystickA(presetVo: PresetVo?): Boolean {
        val req = ChordUpdatePick1StyleReq()
        // Joystick A and B both read joystickPresetExtVo and differ only in the request and
        // response types used.
        req.midiList = presetVo?.joystickPresetExtVo?.midiVoList?.map { it.resourceId }?.toMutableList() ?: return false
        // 发送数据
        val res = SendDataWholeHelper.sendRequest(
            req,
            priorityEnum = PriorityEnum.High
        )

        res?.body?.apply {
            val rsp = ChordUpdatePick1StyleRsp()
            rsp.fromByteArray(this)
        }
        return res?.errCode == ResponseResultCodeEnum.Success
    }

    suspend fun updateJoystickB(presetVo: PresetVo?): Boolean {
        val req = ChordUpdatePick2StyleReq()
        req.midiList = presetVo?.joystickPresetExtVo?.midiVoList?.map { it.resourceId }?.toMutableList() ?: return false
        // 发送数据
        val res = SendDataWholeHelper.sendRequest(
            req,
            priorityEnum = PriorityEnum.High
        )

        res?.body?.apply {
            val rsp = ChordUpdatePick2StyleRsp()
            rsp.fromByteArray(this)
        }
        return res?.errCode == ResponseResultCodeEnum.Success
    }

    suspend fun updateSingleTone(presetVo: PresetVo?): Boolean {
        val req = ChordUpdateSingleToneModelToneReq()
        // A missing note preset sends a midi of 0 instead of returning false, unlike the drum and
        // joystick updates.
        req.midi = presetVo?.notePresetExtVo?.resourceId ?: 0
        // 发送数据
        val res = SendDataWholeHelper.sendRequest(
            req,
            priorityEnum = PriorityEnum.High
        )

        res?.body?.apply {
            val rsp = ChordUpdateSingleToneModelToneRsp()
            rsp.fromByteArray(this)
        }
        return res?.errCode == ResponseResultCodeEnum.Success
    }

    suspend fun updateYiDiaoReq(position: Int): Boolean {
        val req = ChordUpdateYiDiaoReq()
        // The caller's position is sent unchanged as the request value, and success again depends
        // only on errCode.
        req.value = position
        // 发送数据
        val res = SendDataWholeHelper.sendRequest(
            req
        )

        res?.body?.apply {
            val rsp = ChordUpdateYiDiaoRsp()
            rsp.fromByteArray(this)
        }
        return res?.errCode == ResponseResultCodeEnum.Success
    }
}
