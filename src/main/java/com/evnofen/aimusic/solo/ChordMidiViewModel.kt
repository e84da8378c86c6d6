/*
 * Holds the state for a chord playback screen: the current music score, its active song preset,
 * the chord display mode and a tonality index, exposed as LiveData for the UI. Construction loads
 * the score from SoloInfoManager, picks the user preset over the system one and restores the saved
 * display mode. Tonality, BPM and reset changes edit the preset held in songPresetLiveData, and
 * tonality and BPM changes also go to the instrument over BLE while it is connected. Favoriting
 * calls the collect API, then updates the score, the shared MusicScoreViewModel list and the
 * favorites screen.
 */
package com.evnofen.aimusic.solo

import androidx.appcompat.widget.g_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData

import com.evnofen.aimusic.AppContextHolder
import com.evnofen.aimusic.MusicScoreViewModel
import com.evnofen.aimusic.base.NetworkUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.SongPresetExtVo
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.db.musicScore.AppDatabase
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.proto.chord.ChordService
import com.evnofen.aimusic.utils.CoroutineUtils
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper


import tracking.TrackingHelper

import threading.MainThreadRunner

import collect.MusicCollectApi

import events.RefreshFavoriteEvent
import events.UpdateSelectToneEvent

import events.GameEvent
import events.GameEventBus

import kotlinx.coroutines.launch

class ChordMidiViewModel : ViewModel() {
    private val TAG: String = "ChordMidiViewModel"

    //////////////////////////////////////
    // Data
    //////////////////////////////////////
    private var lastTapTime: Long = 0
    /**
     * Position of the preset's tonality in SoloInfoManager.noteNames; it is -1 when the tonality
     * is null or not in the list, in which case nextTonality moves it to 0 and prevTonality does
     * nothing.
     */
    var chordIndex: Int = 0
        private set

    //////////////////////////////////////
    // LiveData
    //////////////////////////////////////
    var showTypeLiveData: MutableLiveData<ChordShowTypeEnums> = MutableLiveData(ChordShowTypeEnums.HIDE_ALL)
        private set
    var musicScoreLiveData: MutableLiveData<MusicScoreVo> = MutableLiveData()
        private set
    var songPresetLiveData: MutableLiveData<SongPresetExtVo> = MutableLiveData()
        private set

    init {
        initAppDatabase()
        // setValue updates synchronously, unlike the postValue calls made by refreshPreset just
        // before.
        musicScoreLiveData.setValue(SoloInfoManager.currentMusicScore)
        // 读取已保存的和弦显示类型
        viewModelScope.launch {
            val showChordIndex =
                DatastoreHelper.getInstance().read(DataStoreEnum.CHORD_SHOW_NAME_TYPE, null)
            // A stored type of 0 leaves the default HIDE_ALL in place.
            if (showChordIndex != 0) {
                showTypeLiveData.setValue(ChordShowTypeEnums.fromType(showChordIndex))
            }
        }
    }

    fun continueGame() {
        viewModelScope.launch {
            // Does nothing when no score is loaded; the follow-up call runs only when the sync
            // returns true.
            if (SoloInfoManager.syncStartChordStatus(musicScoreLiveData.value ?: return@launch)) {
                g_2.h()
            }
        }
    }

    fun setShowType(showChord: ChordShowTypeEnums) {
        showTypeLiveData.setValue(showChord)
        // Persisted so the next instance restores this type in init.
        DatastoreHelper.getInstance().save(DataStoreEnum.CHORD_SHOW_NAME_TYPE, showChord.type, null)
    }

    fun setGameIdle() {
        GameEventBus.post(GameEvent().apply {
            gameModel = GameModelEnum.GAME_IDLE
        })
    }

    fun onOperationEvent(op: UpdateSelectToneEvent) {
    }

    fun onPause() {
    }


    fun initAppDatabase() {
        // Runs from init, so the preset and chordIndex are set once the ViewModel is constructed.
        AppDatabase.getDatabase(AppContextHolder.get())
        refreshPreset()
    }

    /**
     * 刷新预设参数
     */
    fun refreshPreset() {
        // Both branches post the user preset when the score has one and the system preset
        // otherwise; nothing is posted when no score is loaded.
        if (ChordInstrumentManager.isEnabled()) {
            SoloInfoManager.currentMusicScore?.also {
                if (it.userPresetVo != null) {
                    songPresetLiveData.postValue(it.userPresetVo?.userSongPresetExtVo)
                } else {
                    songPresetLiveData.postValue(it.sysPresetVo?.sysSongPresetExtVo)
                }
            }
        } else {
            SoloInfoManager.currentMusicScore?.also {
                if (it.userPresetVo == null) {
                    songPresetLiveData.postValue(it.sysPresetVo?.sysSongPresetExtVo)
                } else {
                    songPresetLiveData.postValue(it.userPresetVo?.userSongPresetExtVo)
                }
            }
        }
        // postValue is asynchronous, so songPresetLiveData.value may not yet hold the preset just
        // posted; the index is therefore taken from the score's presets directly, falling back to
        // the LiveData only when there is no score. For example, a tonality equal to noteNames[3]
        // gives chordIndex 3.
        val score = SoloInfoManager.currentMusicScore
        chordIndex =
            SoloInfoManager.noteNames.indexOf((if (score == null) songPresetLiveData.value else if (score.userPresetVo != null) score.userPresetVo?.userSongPresetExtVo else score.sysPresetVo?.sysSongPresetExtVo)?.tonality)
    }

    /**
     * 下一和弦
     */
    fun nextTonality() {
        // Stops at the last note name: with 12 names, index 11 cannot advance.
        if (chordIndex < SoloInfoManager.noteNames.size - 1) {
            chordIndex++;
            // Sends the new index to the instrument before the preset's tonality is updated.
            syncTonalityToInstrument()
            var songPresetExtVo = songPresetLiveData.value
            // The preset object is changed in place and reposted so observers see the new
            // tonality; when no preset is held, null is posted.
            songPresetExtVo?.tonality = SoloInfoManager.noteNames[chordIndex]
            songPresetLiveData.postValue(songPresetExtVo)
        }
    }

    /**
     * 上一和弦
     */
    fun prevTonality() {
        // Stops at index 0, and also when chordIndex is -1.
        if (chordIndex > 0) {
            chordIndex--
            syncTonalityToInstrument()
            var songPresetExtVo = songPresetLiveData.value
            val tonality = SoloInfoManager.noteNames[chordIndex]
            songPresetExtVo?.tonality = tonality
            songPresetLiveData.postValue(songPresetExtVo)
        }
    }

    /**
     * 重置和弦为系统预设
     */
    fun reset() {
        // Replaces any user changes shown in the UI with the score's system preset.
        songPresetLiveData.postValue(SoloInfoManager.currentMusicScore?.sysPresetVo?.sysSongPresetExtVo)
        ToastHelper.show("已重置")

        viewModelScope.launch {
            musicScoreLiveData.value?.let {
                // Asks the server to reset the preset; skipped when there is no score or its item
                // id is null.
                ChordService.presetReset(it.musicScoreItemId ?: return@let)
            }
        }
    }

    /**
     * 同步BPM
     */
    fun syncBPMToInstrument(bpm: Int) {
        // The instrument is only updated while connected, but the preset's BPM below changes
        // either way.
        if (BleController.isConnected()) {
            viewModelScope.launch {
                ChordService.updateBpmReq(bpm)
            }
        }
        var songPresetExtVo = songPresetLiveData.value
        songPresetExtVo?.bpm = bpm
        songPresetLiveData.postValue(songPresetExtVo)
    }

    /**
     * 同步和弦
     */
    fun syncTonalityToInstrument() {
        if (BleController.isConnected()) {
            viewModelScope.launch {
                // The instrument receives the index into noteNames, not the note name.
                ChordService.updateYiDiaoReq(chordIndex)
            }
        }
    }

    /**
     * 单前BPM
     */
    fun tapTempo() {
        val currentTime = System.currentTimeMillis()
        // Seconds since the previous tap; on the first tap lastTapTime is 0, so the interval is
        // far over 5 and only the time is recorded.
        val tapInterval = (currentTime - lastTapTime) / 1000.0f // 计算点击间隔

        if (tapInterval <= 5) {
            // 计算BPM并限制在40-200之间
            var calculatedBpm = (60 / tapInterval).toInt()
            if (calculatedBpm > 200) {
                calculatedBpm = 200
            }
            if (calculatedBpm < 40) {
                calculatedBpm = 40
            }
            syncBPMToInstrument(calculatedBpm)
        }
        lastTapTime = System.currentTimeMillis()
    }

    /**
     * 收藏或取消收藏
     */
    fun updateFavoriteStatus() {
        CoroutineUtils.launch {
            val musicScore = SoloInfoManager.currentMusicScore ?: return@launch
            val param = mutableMapOf<String, String>()
            if (musicScore.isCollected) {
                // "0" is tracked when the score is already collected (an uncollect), "1" when
                // collecting.
                param["action"] = "0"
            } else {
                param["action"] = "1"
            }
            TrackingHelper.track("ih_main", "ih.music.like.clk", param)
            val isCollected = musicScore.isCollected
            val musicScoreId = musicScore.musicScoreItemId ?: ""
            val result = if (!isCollected) {
                MusicCollectApi.collect(musicScoreId)
            } else {
                MusicCollectApi.uncollect(musicScoreId)
            }
            // A null result counts as failure, like false.
            if (result == true) {
                musicScore.isCollected = !musicScore.isCollected
                // Posted to the main thread because LiveData.setValue must run there and this
                // coroutine may not.
                MainThreadRunner.post {
                    musicScoreLiveData.setValue(musicScore)
                }
                if (musicScore.isCollected) {
                    MusicScoreViewModel.addMusicScore(musicScore)
                    ToastHelper.show("收藏成功")
                } else {
                    MusicScoreViewModel.removeMusicScore(musicScore)
                    ToastHelper.show("已取消收藏")

                    // After 200 ms, if removing this score left no favorites, RefreshFavoriteEvent
                    // is posted on the default EventBus.
                    MainThreadRunner.postDelayed({
                        //发送广播更新乐谱库
                        if (MusicScoreViewModel.getFavoritesCount() == 0) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(RefreshFavoriteEvent())
                        }
                    }, 200)
                }
            } else {
                // isCollected was not flipped, so it still shows the state before the attempt; a
                // failure toast appears only when the network is unavailable, and other failures
                // show nothing.
                if (!NetworkUtils.isNetworkAvailable()) {
                    if (musicScore.isCollected) {
                        ToastHelper.show("取消失败")
                    } else {
                        ToastHelper.show("收藏失败")
                    }

                }
            }
        }
    }

}
