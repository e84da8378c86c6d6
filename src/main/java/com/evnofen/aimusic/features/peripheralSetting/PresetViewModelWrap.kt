/*
 * Routes bpm, tonality and chord preset changes to one of two view models, chosen by whether the
 * game model is GAME_IDLE: PeripheralSettingViewModel when it is, CastTypePresetViewModel
 * otherwise. Instrument pushes are stored in the matching view model's bpm or tonality and
 * rebroadcast on the EventBus. Chord resets and single chord edits go to the device, and only
 * successful edits update the displayed chord maps. Those maps always live in
 * PeripheralSettingViewModel, whichever mode sent the edit.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.castModelPresetManager.CastModelPresetEditService
import com.evnofen.aimusic.proto.castModelPresetManager.ResetChordItemsReq
import com.evnofen.aimusic.proto.castModelPresetManager.ResetChordItemsRsp
import com.evnofen.aimusic.proto.castModelPresetManager.bean.ChordInfo
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.setting.ChordTypeEnum
import events.DeviceBpmChangeEvent
import events.DeviceToneChangeEvent
import app.game.GameStateManager
import org.greenrobot.eventbus.EventBus
import app.proto.ProtoResponseParser

object PresetViewModelWrap {

    /**
     * Reads appGameInfo, the app-side game model, so every model other than GAME_IDLE gets
     * CastTypePresetViewModel.
     */
    fun select(): BasePresetViewModel {
        val currentCastType = GameStateManager.appGameInfo.gameModel
        return if (currentCastType == GameModelEnum.GAME_IDLE) {
            PeripheralSettingViewModel
        } else {
            CastTypePresetViewModel
        }
    }

    /**
     * Called by the instrument's pushes (an IO thread): the value is posted to the main thread, and
     * the event is posted whichever view model was updated.
     */
    fun updateBpm(castType: Int, bpm: Int) {
        if (castType == GameModelEnum.GAME_IDLE.castType) {
            PeripheralSettingViewModel.bpm.postValue(bpm)
        } else {
            CastTypePresetViewModel.bpm.postValue(bpm)
        }
        EventBus.getDefault().post(DeviceBpmChangeEvent(castType, bpm))
    }

    /**
     * Works like updateBpm. castType is compared as a raw Int, so any code other than the idle
     * one, including an unrecognised one, updates CastTypePresetViewModel.
     */
    fun updateTuning(castType: Int, yidiao: Int) {
        if (castType == GameModelEnum.GAME_IDLE.castType) {
            PeripheralSettingViewModel.tonality.postValue(yidiao)
        } else {
            CastTypePresetViewModel.tonality.postValue(yidiao)
        }
        EventBus.getDefault().post(DeviceToneChangeEvent(castType, yidiao))
    }

    suspend fun resetChordItems(chordModel: ChordTypeEnum): ResetChordItemsRsp? {
        val req = ResetChordItemsReq()
        req.chordMode = chordModel.value.toInt()
        // This reads instrumentGameInfo, not appGameInfo as select does, and is null when no game model
        // is set.
        req.castType = GameStateManager.instrumentGameInfo.gameModel?.castType
        // The request type is fixed to F1F8 here, so the chunked branch below is the one that
        // runs.
        val requestType = RequestType.F1F8
        // F0F7 requests are sent whole, any other request type is sent in chunks
        val response = if (requestType == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, PriorityEnum.Normal, false, null, true, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                CheckTypeEnum.Null,
                EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                false,
                PriorityEnum.Normal,
                false,
                null,
                null,
                true,
                null
            )
        }
        return ProtoResponseParser.createFromResponseWrap(response, ResetChordItemsRsp::class)
    }

    /**
     * mPosition and mValue are sent to the device, while devicePosition and valueStr only key and
     * fill the local display map. For example, a successful CHORD_7 edit with devicePosition 3
     * stores valueStr under key 3 in chordSevenValues.
     */
    suspend fun updateChordItemReq(mChordModel: ChordTypeEnum, mPosition: Int, mValue: Int, devicePosition: Int, valueStr: String): Boolean {
        val currentCastType = GameStateManager.appGameInfo.gameModel
        val updateResponse: CommonProtoBase? = if (currentCastType == GameModelEnum.GAME_IDLE) {
            DeviceService.updateChordItemReq(mChordModel, mPosition, mValue)
        } else {
            CastModelPresetEditService.updatePresetChordReq(
                mChordInfo = ChordInfo().apply {
                    chordMode = mChordModel.value.toInt()
                    position = mPosition
                    value = mValue
                }
            )
        }
        // A null response counts as failure, so neither map changes and false is returned.
        val updateSuccess = updateResponse?.localSendErrorCode == ResponseResultCodeEnum.Success
        if (updateSuccess) {
            if (mChordModel == ChordTypeEnum.CHORD_7) {
                // The map is changed in place and then assigned back so observers are notified.
                // Unlike the postValue calls above, assigning value must happen on the main
                // thread. If the map is null, put is skipped and null is assigned back.
                val sevenValues = PeripheralSettingViewModel.chordSevenValues.value
                sevenValues?.put(devicePosition, valueStr)
                PeripheralSettingViewModel.chordSevenValues.value = sevenValues
            } else {
                val twentyOneValues = PeripheralSettingViewModel.chordTwentyOneValues.value
                twentyOneValues?.put(devicePosition, valueStr)
                PeripheralSettingViewModel.chordTwentyOneValues.value = twentyOneValues
            }
        }
        return updateSuccess
    }

}
