/*
 * Sends chord-mode commands to the connected device and reports some of them to APM. Each suspend
 * method builds a request object, often wrapping its argument in a small bean. It then calls the
 * private sendProtoRequest extension, which sends the request through SendDataInChunksHelper and
 * parses the reply into the given response class. Most methods return only the response's
 * isSuccess flag. The preset update methods first copy the new value into CastTypePresetViewModel
 * when the current game model has a non-zero castType. The APM-instrumented methods take a start
 * time before sending so the recorded duration covers the whole round trip.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.apm.ApmRequestReporter
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.features.chord.ChordStatusEnum
import com.evnofen.aimusic.features.peripheralSetting.CastTypePresetViewModel
import com.evnofen.aimusic.main.DataConverter
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBassReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBassRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBpmReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBpmRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetYidiaoReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetYidiaoRsp
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BassInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BpmInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.TonalityInfo
import com.evnofen.aimusic.proto.chord.bean.ChordDragBean
import com.evnofen.aimusic.proto.chord.bean.ChordIndexUpdateBean
import com.evnofen.aimusic.proto.chord.bean.ChordLeadBean
import com.evnofen.aimusic.proto.chord.bean.ChordStatus
import com.evnofen.aimusic.proto.chord.bean.RestartBean
import app.game.GameStateManager
import app.proto.ProtoResponseParser
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import kotlin.reflect.KClass

/**
 * Chord 相关的设备协议请求（BLE）
 */
object ChordFirmwareService {
    var TAG = "ChordService"
        private set

    /**
     * isOn is passed through unchanged inside a ChordLeadBean; the method returns true only if the
     * parsed ChordLeadRsp reports success.
     */
    suspend fun leadChord(isOn: Int): Boolean {
        val request = ChordLeadReq()
        
        val data = ChordLeadBean()
        data.isOn = isOn
        request.data = data

        val response = ProtoResponseParser.sendProtoRequest(
            request,
            ChordLeadRsp::class,
            priority = PriorityEnum.High
        )
        return response.isSuccess
    }

    /**
     * 预加载Chord点谱
     */
    suspend fun preloadChordMusic(dataPath: String, itemId: String, seqIdCallback: ((Int) -> Unit)?): Boolean {
        // Only the data path travels in the request; itemId is used solely as an APM field.
        val request = ChordMusicSyncReq()
        request.dataPath = dataPath
        // The syncSongList event is started before sending and closed by reportEvent below on both
        // outcomes.
        ApmReporter.startEvent(ApmEventNames.syncSongList)
        val startTime = System.currentTimeMillis()
        val extra = mutableMapOf<String, Any>()
        // The size is measured from the request before it is sent, so it reflects the payload
        // built from dataPath.
        extra["size"] = request.calculateTotalSizeInBytes()
        extra["type"] = "BLE"
        extra["count"] = "1"
        extra["source"] = "projection"
        extra["itemId"] = itemId

        // Unlike the other commands here, this one goes out at Normal priority. seqIdCallback is
        // forwarded to the chunked sender so the caller can learn the sequence id assigned to this
        // transfer.
        val response = ProtoResponseParser.sendProtoRequest(
            request,
            ChordMusicSyncRsp::class,
            priority = PriorityEnum.Normal,
            seqCallback = seqIdCallback
        )
        // Timing and result fields are added to extra for both success and failure, so both
        // reports carry them.
        ApmRequestReporter.fillResultParams(extra, startTime, response)
        if(response.isSuccess){
            ApmReporter.reportEvent(ApmEventNames.syncSongList, true, "", extraInfo = extra)
        }else{
            ApmReporter.reportEvent(ApmEventNames.syncSongList, false, "", extraInfo = extra)
        }
        return response.isSuccess
    }

    /**
     * 重置Chord预设参数
     */
    suspend fun presetReset(itemId: String): Boolean {
        // The itemId is set directly on the request rather than wrapped in a bean.
        val request = ChordPresetResetReq()
        request.itemId = itemId

        val response = ProtoResponseParser.sendProtoRequest(
            request,
            ChordPresetResetRsp::class,
            priority = PriorityEnum.High
        )
        return response.isSuccess
    }

    suspend fun restartChord(itemId: String): Boolean {
        val request = ChordRestartReq()
        // The item id is carried as RestartBean.id.
        val data = RestartBean().apply {
            this.id = itemId
        }
        request.data = data
        val response = ProtoResponseParser.sendProtoRequest(
            request,
            ChordRestartRsp::class,
            priority = PriorityEnum.High
        )
        return response.isSuccess
    }

    /**
     * 同步Chord状态，退出时上报耗时，其他状态失败时上报错误
     */
    suspend fun syncChordStatus(status: ChordStatus): ChordMusicStatusRsp {
        val request = ChordMusicStatusReq()
        request.status = status
        val extra = mutableMapOf<String, Any>()
        // The start time is taken before sending, so every duration below covers the full request.
        val startTime = System.currentTimeMillis()
        val response = ProtoResponseParser.sendProtoRequest(
            request,
            ChordMusicStatusRsp::class,
            priority = PriorityEnum.High,
        )
        // Result parameters are filled for every outcome, before the branch picks which APM call
        // to make.
        ApmRequestReporter.fillResultParams(extra, startTime, response)
        extra.put("type", "app")
        if(response.isSuccess){
            // A successful non-exit status reports nothing. A CHORD_EXIT status reports
            // exitChordProjection with its duration whether it succeeds or fails.
            if(status.status == ChordStatusEnum.CHORD_EXIT.type) {
                ApmReporter.reportDuration(ApmEventNames.exitChordProjection,
                    extraInfo = extra,
                    isSuccess = true,
                    durationMs = (System.currentTimeMillis() - startTime),
                    "")
            }
        }
        else if(status.status == ChordStatusEnum.CHORD_EXIT.type) {
            // A failed CHORD_EXIT is reported as a failed duration, not as an error. For example,
            // a failed exit that took 300 ms reports isSuccess=false with durationMs=300.
            ApmReporter.reportDuration(ApmEventNames.exitChordProjection,
                extraInfo = extra,
                isSuccess = false,
                durationMs = (System.currentTimeMillis() - startTime),
                "")
        }else{
            // Only a failed status other than CHORD_EXIT reaches chordStatusChangeError.
            ApmReporter.reportError(ApmEventNames.chordStatusChangeError, "syncChordStatus error", extra)
        }
        // The whole response is returned, not just the flag, so callers can read its fields.
        return response
    }

    suspend fun syncLyricDrag(status: ChordDragBean): Boolean {
        val request = ChordLyricDragReq()
        request.status = status
        val extra = mutableMapOf<String, Any>()
        val startTime = System.currentTimeMillis()

        val response = ProtoResponseParser.sendProtoRequest(
            request,
            ChordLyricDragRsp::class,
            priority = PriorityEnum.High,
        )
        // APM data is only gathered and reported on failure; a successful drag leaves extra empty
        // and unused.
        if(!response.isSuccess){
            ApmRequestReporter.fillResultParams(extra, startTime, response)
            ApmReporter.reportError(ApmEventNames.chordLyricDragError, "syncLyricDrag error", extra)
        }
        return response.isSuccess
    }

    /**
     * 同步Chord预设
     */
    suspend fun syncPreset(presetVo: PresetVo?): Boolean {
        // The nullable preset goes to DataConverter as is; this method does no null check of its
        // own.
        val userPresetVo = DataConverter.convertUserPreset(presetVo)
        val request = ChordMusicPresetSyncReq()
        request.data = userPresetVo

        val response = ProtoResponseParser.sendProtoRequest(
            request,
            ChordMusicPresetSyncRsp::class,
            priority = PriorityEnum.High
        )
        return response.isSuccess
    }

    /**
     * 更新预设的Bass开关
     */
    suspend fun updateBass(isBass: Boolean): Boolean {
        // When there is no game model, or its castType is 0, the local mirror is left alone and
        // only the device is updated.
        val gameModel = GameStateManager.appGameInfo.gameModel
        if (gameModel != null && gameModel.castType != 0) {
            // The local value is set before the request is sent and is not rolled back if the
            // device reports failure.
            CastTypePresetViewModel.bassEnabled = isBass
        }
        val request = UpdatePresetBassReq()
        request.bassInfo = BassInfo().apply {
            bass = isBass
        }

        val response = ProtoResponseParser.sendProtoRequest(
            request,
            UpdatePresetBassRsp::class,
            priority = PriorityEnum.High
        )
        return response.isSuccess
    }

    /**
     * 更新预设的BPM
     */
    suspend fun updateBpmReq(bpm: Int): Boolean {
        val gameModel = GameStateManager.appGameInfo.gameModel
        if (gameModel != null && gameModel.castType != 0) {
            // The BPM goes into the shared CastTypePresetViewModel state ahead of the request,
            // using the same castType rule as updateBass.
            CastTypePresetViewModel.bpm.setValue(bpm)
        }
        val request = UpdatePresetBpmReq()
        request.bpmInfo = BpmInfo().apply {
            this.bpm = bpm
        }

        val response = ProtoResponseParser.sendProtoRequest(
            request,
            UpdatePresetBpmRsp::class,
            priority = PriorityEnum.High
        )
        return response.isSuccess
    }

    suspend fun updateChordIndex(index: Int): Boolean {
        // The index is wrapped in ChordIndexUpdateBean and sent as given; no range check is done
        // here.
        val request = ChordIndexUpdateReq()
        val data = ChordIndexUpdateBean()
        data.index = index
        request.data = data
        val response = ProtoResponseParser.sendProtoRequest(
            request,
            ChordIndexUpdateRsp::class,
            priority = PriorityEnum.High
        )
        return response.isSuccess
    }

    /**
     * 更新预设的移调
     */
    suspend fun updateYiDiaoReq(position: Int): Boolean {
        val gameModel = GameStateManager.appGameInfo.gameModel
        if (gameModel != null && gameModel.castType != 0) {
            // The transpose position is mirrored locally as the tonality value before being sent
            // in a TonalityInfo.
            CastTypePresetViewModel.tonality.setValue(position)
        }
        val request = UpdatePresetYidiaoReq()
        request.tonalityInfo = TonalityInfo().apply {
            tonality = position
        }

        val response = ProtoResponseParser.sendProtoRequest(
            request,
            UpdatePresetYidiaoRsp::class,
            priority = PriorityEnum.High
        )
        return response.isSuccess
    }

}

/** Sends the request through the chunked helper and parses the reply into clazz. */
private suspend fun <T : CommonProtoRsp> ProtoResponseParser.sendProtoRequest(
    req: CommonProtoBase,
    clazz: KClass<T>,
    priority: PriorityEnum = PriorityEnum.Normal,
    seqCallback: ((Int) -> Unit)? = null
): T = createFromResponseWrap(SendDataInChunksHelper.sendRequest(req, priorityEnum = priority, seqIdCallback = seqCallback), clazz)
