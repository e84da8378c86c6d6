package com.evnofen.aimusic.proto.chord

import analytics.Analytics
import analytics.AnalyticsEvents
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.ble.client.BleResponse
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWithResponseHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum

object ChordService {

    // 日志 TAG
    var logTag = "ChordService"
        /**
         * The tag can be read anywhere but reassigned only inside this object.
         */
        private set

    /**
     * 预加载音乐
     */
    suspend fun preloadChordMusic(dataPath: String): Boolean {
        val req = ChordMusicSyncReq()
        req.dataPath = dataPath

        Analytics.start(AnalyticsEvents.chordPreload())
        val startTime = System.currentTimeMillis()
        // The payload size is computed from the request before sending, so it reflects the bytes
        // queued rather than the bytes acknowledged.
        val params = mutableMapOf<String, Any>(
            "size" to req.calculateTotalSizeInBytes(),
            "type" to "BLE"
        )

        // 发送数据
        val res = SendDataInChunksHelper
            .sendInChunksAndAwait(req, CheckTypeEnum.CRC_32, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)

        // Success here means the response carried data. The result code is not checked, and a null
        // response counts as failure.
        val bol = res?.data != null
        // Elapsed time is stored as a millisecond string. For example, a start at 1000 and an end
        // at 1250 gives "250".
        params["time"] = (System.currentTimeMillis() - startTime).toString()
        Analytics.end(AnalyticsEvents.chordPreload(), true, "", params)
        return bol
    }

    /**
     * 预设还原
     */
    suspend fun presetReset(itemId: String): Boolean {
        val req = ChordPresetResetReq()
        req.itemId = itemId
        // 发送数据
        val res = SendDataWithResponseHelper.requestAndAwait(req,
            priority = PriorityEnum.High)
        // Only a Success result code counts. A null response or any other code returns false.
        return res?.resultCode == ResponseResultCodeEnum.Success
    }

    /**
     * 投屏状态同步
     */
    suspend fun syncChordStatus(status: ChordStatus): BleResponse {
        val req = ChordMusicStatusReq()
        req.status = status
        // 发送数据
        val res = SendDataInChunksHelper
            .sendInChunksAndAwait(req, CheckTypeEnum.CRC_32, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)

        val chordMusicStatusRsp = ChordMusicStatusRsp()
        chordMusicStatusRsp.fromByteArray(res?.data ?: byteArrayOf())

        // A null response is mapped to a WriteFailure result, so callers always get a BleResponse
        // and never have to handle null.
        return res ?: BleResponse(null, null, ResponseResultCodeEnum.WriteFailure, "", null)
    }

    /**
     * 歌词偏移量
     */
    suspend fun syncLyricDrag(status: ChordDragBean): Boolean {
        val req = ChordLyricDragReq()
        req.status = status
        // 发送数据
        val res = SendDataInChunksHelper.sendInChunksAndAwait(
            req,
            encrypt = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
            isPerformanceTest = true
        )
        // Success means the response carried data. This request is sent with the performance-test
        // flag and no explicit check type.
        return res?.data != null
    }

    /**
     * 更新bpm
     */
    suspend fun updateBpmReq(bpm: Int): Boolean {
        val req = ChordUpdateBpmReq()
        req.bpm = bpm
        // 发送数据
        val res = SendDataWithResponseHelper.requestAndAwait(
            req
        )

        res?.data?.apply {
            val x = ChordUpdateBpmRsp()
            x.fromByteArray(this)
        }
        // The result code alone decides success, whatever the parsed payload holds.
        return res?.resultCode == ResponseResultCodeEnum.Success
    }

    /**
     * 更新打击乐
     */
    suspend fun updateDrum(presetVo: PresetVo?): Boolean {
        val req = ChordUpdateDrumReq()
        req.midiList = presetVo?.drumPresetExtVo?.midiVoList?.map { it.resourceId } as MutableList<Int>
        // 发送数据
        val res = SendDataWithResponseHelper.requestAndAwait(
            req,
            priority = PriorityEnum.High
        )

        res?.data?.apply {
            val x = ChordUpdateDrumRsp()
            x.fromByteArray(this)
        }
        return res?.resultCode == ResponseResultCodeEnum.Success
    }
    suspend fun updateJoystickA(presetVo: PresetVo?): Boolean {
        val req = ChordUpdatePick1StyleReq()
        req.midiList = presetVo?.joystickPresetExtVo?.midiVoList?.map { it.resourceId } as MutableList<Int>
        // 发送数据
        val res = SendDataWithResponseHelper.requestAndAwait(
            req,
            priority = PriorityEnum.High
        )

        res?.data?.apply {
            val x = ChordUpdatePick1StyleRsp()
            x.fromByteArray(this)
        }
        return res?.resultCode == ResponseResultCodeEnum.Success
    }

    suspend fun updateJoystickB(presetVo: PresetVo?): Boolean {
        val req = ChordUpdatePick2StyleReq()
        req.midiList = presetVo?.joystickPresetExtVo?.midiVoList?.map { it.resourceId } as MutableList<Int>
        // 发送数据
        val res = SendDataWithResponseHelper.requestAndAwait(
            req,
            priority = PriorityEnum.High
        )

        res?.data?.apply {
            val x = ChordUpdatePick2StyleRsp()
            x.fromByteArray(this)
        }
        return res?.resultCode == ResponseResultCodeEnum.Success
    }

    suspend fun updateSingleTone(presetVo: PresetVo?): Boolean {
        val req = ChordUpdateSingleToneModelToneReq()
        // If there is no preset or no note preset, MIDI 0 is sent.
        req.midi = presetVo?.notePresetExtVo?.resourceId ?: 0
        // 发送数据
        val res = SendDataWithResponseHelper.requestAndAwait(
            req,
            priority = PriorityEnum.High
        )

        res?.data?.apply {
            val x = ChordUpdateSingleToneModelToneRsp()
            x.fromByteArray(this)
        }
        return res?.resultCode == ResponseResultCodeEnum.Success
    }

    suspend fun updateYiDiaoReq(position: Int): Boolean {
        val req = ChordUpdateYiDiaoReq()
        req.value = position
        // 发送数据
        val res = SendDataWithResponseHelper.requestAndAwait(
            req
        )

        res?.data?.apply {
            val x = ChordUpdateYiDiaoRsp()
            x.fromByteArray(this)
        }
        return res?.resultCode == ResponseResultCodeEnum.Success
    }
}
