/*
 * Keeps the detail page's material, play status and sync state in LiveData and drives the
 * instrument over BLE. checkSync sends the material as a sync request, enterPlayMode and exitPlay
 * switch play mode, and rePlay sends a reset. init sets currentMaterial, and rePlay, syncRes and
 * the play-mode sends return early without it. A sync sets isSyncing and runs a polling job that
 * is cancelled when the response arrives. release, also run from onCleared, cancels that job and
 * syncTask.
 */
package com.evnofen.aimusic.solo.ai

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.features.chord.bean.SyncResState
import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import events.AiReadFromDetailEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import org.greenrobot.eventbus.EventBus

/**
 * State and instrument commands of the AI creation detail page: the material on show, the play
 * state on the instrument (enter/start/exit) and the resource sync to the instrument.
 */
open class AiChordMidiBaseViewModel : ViewModel() {

    private val logTag = "AiChordMidiBaseViewModel"

    val materialLiveData: MutableLiveData<AiMaterialVO?> = MutableLiveData(null)
    /**
     * Starts at CHORD_IDLE, and exitPlay skips the instrument while it is still idle.
     */
    val chordStateLiveData: MutableLiveData<AiChordStatusEnum> = MutableLiveData(AiChordStatusEnum.CHORD_IDLE)
    /**
     * Holds uncheck until init replaces it with success or unsync.
     */
    val syncStateLiveData: MutableLiveData<SyncResState> = MutableLiveData(SyncResState.uncheck)

    var loadingDialog: LoadingDailog? = null
    var isCancelling = false
    val syncTask: Task = Task.create()
    var currentMaterial: AiMaterialVO? = null
    var isIgnoreUiTips = false
    var lastErrorType: AiResErrorType? = null
    var errorCode: Int? = null
    /**
     * Blocks overlapping syncs. It is set before the send and cleared when the response arrives,
     * before the result callback runs.
     */
    var isSyncing = false
    /**
     * Stays 0 from the start of checkSync until the request is built, then holds the wall-clock
     * time at which the send began.
     */
    var syncStartTime = 0L

    private var materialsProvider: (() -> List<AiMaterialVO>)? = null
    private var pollingJob: Job? = null

    fun getLogTag(): String = logTag

    fun getCancelTimeout(): Long = 3000L

    fun setErrorType(type: AiResErrorType) {
        lastErrorType = type
    }

    /**
     * The material given by the page is shown at once. Its sync state starts from what the
     * instrument already holds (AiResViewModel).
     */
    fun init(context: Context, material: AiMaterialVO?, materials: List<AiMaterialVO>?, provider: () -> AiMaterialVO?) {
        // A null list becomes empty. The lambda returns the list captured here, not a fresh read.
        materialsProvider = { materials ?: emptyList() }
        // The provider's material wins, and the material argument is used only when the provider
        // returns null.
        currentMaterial = provider() ?: material
        materialLiveData.value = currentMaterial
        val itemId = currentMaterial?.itemId
        // Only an itemId already in AiResViewModel's id set counts as synced. A null itemId or a
        // null set gives unsync.
        syncStateLiveData.value =
            if (itemId != null && AiResViewModel.itemIdsLiveData.value?.contains(itemId) == true) SyncResState.success
            else SyncResState.unsync
    }

    /** Saves the read status on the server and tells the lists. */
    suspend fun markRead(vo: AiMaterialVO) {
        // Only type 0 is marked read, and any other type returns before the server call.
        if (vo.musicScoreVoType != 0) {
            return
        }
        // A null itemId is still sent, as an empty string.
        val itemId = vo.itemId ?: ""
        val result = AiCreationService.saveReadStatus(itemId)
        Logger.info(logTag, "markRead itemId:$itemId result:${result?.result}")
        // A null or false result skips the event, so the lists change only after the server
        // confirms.
        if (result?.result == true) {
            EventBus.getDefault().post(AiReadFromDetailEvent(itemId))
        }
    }

    /** Syncs the current material to the instrument. */
    fun syncRes() {
        val material = currentMaterial ?: return
        viewModelScope.launch {
            checkSync(null, material, false, "ai_detail") { _, _ -> }
        }
    }

    /**
     * Sends the material to the instrument and reports (success, message). Without a BLE link the
     * sync fails at once.
     */
    fun checkSync(context: Context?, material: AiMaterialVO?, ignoreUiTips: Boolean, source: String,
                  callback: (Boolean, String) -> Unit) {
        // The argument wins over currentMaterial. If both are null, the method returns and the
        // callback is never called.
        val vo = material ?: currentMaterial ?: return
        isIgnoreUiTips = ignoreUiTips
        // The link is checked before the isSyncing guard, so a check with no link fails even while
        // an earlier sync is running.
        if (!BleController.isGattConnectedState) {
            checkInitSyncToast(this)
            syncStateLiveData.value = SyncResState.fail
            callback(false, "ble")
            return
        }
        // A repeated call during a sync returns without calling its callback.
        if (isSyncing) {
            return
        }
        isSyncing = true
        syncStartTime = 0L
        syncStateLiveData.value = SyncResState.loading
        // Polling starts before the request is sent and is cancelled once the response arrives,
        // whether or not it succeeded.
        pollingJob = viewModelScope.launch { checkResSyncPolling(this@AiChordMidiBaseViewModel) }
        viewModelScope.launch {
            val req = AiResourceHelper.buildSyncDataReq(AiResourceHelper.getResType(vo))
            req.json = AiResourceHelper.buildMaterialJson(vo)
            syncStartTime = System.currentTimeMillis()
            val res = SendDataInChunksHelper.sendRequest(req)
            // A null response counts as failure.
            val success = res?.resultCode == ErrorCodeEnum.Success
            Logger.info(logTag, "checkSync source:$source itemId:${vo.itemId} success:$success")
            // Cleared before the callback runs, so the callback can start a new sync.
            isSyncing = false
            pollingJob?.cancel()
            if (success) {
                // Recording the id makes a later init of the same material start in success.
                vo.itemId?.let { AiResViewModel.addItem(it) }
            } else {
                setErrorType(AiResErrorType.device)
                checkResSyncFailureToast(this@AiChordMidiBaseViewModel)
            }
            // The wrapper drops its second argument and passes the response's error message, or an
            // empty string when there is no response.
            CheckSyncResultCallback({ ok, _ -> callback(ok, res?.getRealErrorMsg() ?: "") }, this@AiChordMidiBaseViewModel)
                .invoke(success, false)
        }
    }

    /** Turns the instrument's play mode on (enter) or off (exit) for the current material. */
    fun enterPlayMode(on: Boolean) {
        val status = if (on) AiChordStatusEnum.CHORD_ENTER else AiChordStatusEnum.CHORD_EXIT
        viewModelScope.launch {
            // The status LiveData changes only when the instrument answers Success. With no link
            // or a failed send, it keeps its old value.
            if (sendPlayMode(status)) {
                chordStateLiveData.value = status
            }
        }
    }

    /** Rewinds the instrument's play and then the page. */
    fun rePlay(fromRecord: Boolean, callback: () -> Unit) {
        val vo = currentMaterial ?: return
        viewModelScope.launch {
            val req = AiResourceHelper.buildPlayResetReq(AiResourceHelper.getResType(vo))
            SendDataInChunksHelper.sendRequest(req)
            Logger.info(logTag, "rePlay fromRecord:$fromRecord")
            // The callback runs on the main context whatever the reset send returned.
            ScopeLauncher.withMainContext { callback() }
        }
    }

    suspend fun exitPlay() {
        // No play mode has been entered yet, so no exit is sent.
        if (chordStateLiveData.value == AiChordStatusEnum.CHORD_IDLE) {
            return
        }
        sendPlayMode(AiChordStatusEnum.CHORD_EXIT)
        // Unlike enterPlayMode, this sets the state to CHORD_EXIT even if the send failed or was
        // skipped.
        ScopeLauncher.withMainContext { chordStateLiveData.value = AiChordStatusEnum.CHORD_EXIT }
    }

    private suspend fun sendPlayMode(status: AiChordStatusEnum): Boolean {
        // Returns false without sending when there is no material or no BLE link.
        val vo = currentMaterial ?: return false
        if (!BleController.isGattConnectedState) {
            return false
        }
        val req = AiResourceHelper.buildPlayModeOptReq(AiResourceHelper.getResType(vo), status.type, vo.itemId ?: "")
        val res = SendDataInChunksHelper.sendRequest(req)
        // A null response gives false.
        return res?.resultCode == ErrorCodeEnum.Success
    }

    fun release() {
        syncTask.cancel()
        pollingJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the polling job and syncTask when the ViewModel is cleared.
        release()
    }
}
