/*
 * Runs a chord-playing session between the app and a connected instrument as one shared singleton.
 * It holds LiveData for the top status, result lines and chord status, plus sets of line, stick
 * and restart listeners. enterChord sends an enter status. Depending on the device's cache answer,
 * it then either compares timestamps in checkChordInfoUpdate or preloads the score through
 * prepareSync and syncMusicScore. Both paths reach startChord, which sends a start status and then
 * the current lyric position via checkChordProgress. eventParams gathers APM fields across these
 * steps, and the Async variants post to the main thread before touching listeners or LiveData.
 */
package com.evnofen.aimusic.features.chord

import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.apm.ApmRequestReporter
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.bean.music.MusicScoreTypeEnum
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.BleRequestQueueHandler
import com.evnofen.aimusic.cache.MusicCacheManager
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.debug.chord.StatusRsp
import com.evnofen.aimusic.features.chord.bean.LyricData
import com.evnofen.aimusic.features.chord.bean.StatusResult
import com.evnofen.aimusic.features.chord.bean.SyncResResult
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum
import com.evnofen.aimusic.proto.chord.ChordFirmwareService
import com.evnofen.aimusic.proto.chord.ChordMusicSyncReq
import com.evnofen.aimusic.proto.chord.bean.ChordDragBean
import com.evnofen.aimusic.proto.chord.bean.ChordStatus
import com.evnofen.aimusic.proto.chord.bean.ChordStickBean
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import dc.ChordEntity
import gc.ChordSessionTracker
import logging.Logger
import app.sync.MusicSyncTracker
import app.game.GameInfo
import app.game.GameStateManager
import threading.MainThreadRunner
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import unnamed.MusicScoreManager

object ChordStateController {
    val logTag = "ChordStateController"

    /**
     * Starts at CHORD_BLE_CONNECT. syncFromMusicScore sets it to syncing on the caller's thread,
     * while syncMusicScore and continueChord use postValue to set success or fail from coroutines.
     */
    val topStatus = MutableLiveData(ChordTopStatusEnum.CHORD_BLE_CONNECT)

    /**
     * Replaced only through postResult, and emptied by resetState.
     */
    val resultLines = MutableLiveData<List<Int>>(ArrayList<Int>())

    /**
     * Starts idle. During a preload it holds a PRELOAD status with the BLE sequence id, which
     * exitChord reads to cancel the queued send.
     */
    val statusLive = MutableLiveData<ChordStatus>(ChordStatus().apply { status = ChordStatusEnum.CHORD_IDLE.type })

    private val stickListeners = CopyOnWriteArraySet<ChordStickListener>()
    private val lineListeners = CopyOnWriteArraySet<ChordLineListener>()
    private val restartListeners = CopyOnWriteArraySet<ChordRestartListener>()

    /**
     * Maps each displayed row to its type, typeIndex and dataIndex. dispatchDrag, syncDragging and
     * checkChordProgress search it, and resetState clears it. Copy-on-write lets IO coroutines
     * iterate it while another thread changes it.
     */
    val lyricList: MutableList<LyricData> = CopyOnWriteArrayList()
    /**
     * Its line feeds getSelectedLine, and its row picks the lyric sent in checkChordProgress.
     * stopChord sets it back to null.
     */
    private var selectedEntity: ChordEntity? = null
    /**
     * Last chord index. It is written by setIndex, setChordIndex, sendChordIndex and syncDragging,
     * and is passed to completeChord when nothing is selected.
     */
    private var chordIndex = 0
    var source: String? = null
        private set
    /**
     * Changed only on a real transition by startLeadChord and endLeadChord, and cleared by
     * stopChord. checkChordProgress sends leadChord(1) again after a start while it is true.
     */
    var leadChordActive = false
        private set

    // Enabled unless a lead chord is active
    val isEnabled: Boolean get() = enabled && !leadChordActive

    private var enabled: Boolean = true

    val mode: Int = 2
    fun setIndex(index: Int) {
        setChordIndex(index)
    }

    /**
     * get Current Select Line Number
     */
    fun getSelectedLine(): Int = selectedEntity?.line ?: -1

    /**
     * Same check that syncMusicScore makes before it reports sync status to the Flutter channel.
     */
    val isSearchSource: Boolean get() = source?.contains("search") == true

    val bufferSize = 8


    /**
     * Start time of the current sync, used for APM reporting
     */
    private var startTime: Long = System.currentTimeMillis()

    val midiPath: String
        get() = "/evnofen/chord_midi"

    /**
     * Concurrent map because IO coroutines and the caller's thread both write it. enterChord
     * clears it in its sync branch, and resetState clears it too.
     */
    private val eventParams: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * Defers to the main thread, so callers on BLE or IO threads can use it.
     */
    fun dispatchDragAsync(drag: ChordDragBean?) {
        MainThreadRunner.post {
            dispatchDrag(drag)
        }
    }

    /**
     * Notifies line listeners of the rows whose lyric matches the drag
     */
    private fun dispatchDrag(bean: ChordDragBean?) {
        lyricList.forEach {
            if (bean?.type == it.type && bean?.typeIndex == it.typeIndex && bean?.dataIndex == it.dataIndex) {
                lineListeners.forEach { listener ->
                    runCatching {
                        listener.onLine(it.row ?: 0, true)
                    }
                }
            }
        }
    }


    interface ChordLineListener {
        fun onLine(line: Int, isSmooth: Boolean)
    }

    fun dispatchLineAsync(lineIndex: Int, isSmooth: Boolean) {
        MainThreadRunner.post {
            dispatchLine(lineIndex, isSmooth)
        }
    }

    /**
     * Calls listeners on the caller's thread. Use dispatchLineAsync from other threads.
     */
    fun dispatchLine(lineIndex: Int, isSmooth: Boolean) {
        lineListeners.forEach { listener ->
            runCatching {
                listener.onLine(lineIndex, isSmooth)
            }
        }
    }

    fun addStickListener(listener: ChordStickListener) {
        stickListeners.add(listener)
    }

    fun removeStickListener(listener: ChordStickListener) {
        stickListeners.remove(listener)
    }

    fun addRestartListener(listener: ChordRestartListener) {
        restartListeners.add(listener)
    }

    fun removeRestartListener(listener: ChordRestartListener) {
        restartListeners.remove(listener)
    }

    fun addLineListener(listener: ChordLineListener) {
        lineListeners.add(listener)
    }

    fun removeLineListener(listener: ChordLineListener) {
        lineListeners.remove(listener)
    }

    fun scrollToStart() {
        dispatchLineAsync(2, false)
    }


    interface ChordStickListener {
        fun onStick(
            bean: ChordStickBean,
        )
    }

    interface ChordRestartListener {
        fun onRestart()
    }

    /**
     * Listeners are told first. The firmware restart goes out on IO only while projecting, with
     * the current score id or an empty string when no score is set.
     */
    fun restartChord() {
        restartListeners.forEach { listener ->
            runCatching { listener.onRestart() }
        }
        if (GameStateManager.isChordProjecting()) {
            ScopeLauncher.launchIo {
                val chordInfo = ChordHelper.currentScore
                ChordFirmwareService.restartChord(chordInfo?.musicScoreItemId ?: "")
            }
        }
        ChordSessionTracker.reset()
    }

    fun dispatchStickAsync(stickBean: ChordStickBean) {
        MainThreadRunner.post {
            dispatchStick(stickBean)
        }
    }

    /**
     * Like dispatchLine, a throwing listener does not stop the others.
     */
    fun dispatchStick(stickBean: ChordStickBean) {
        stickListeners.forEach { listener ->
            runCatching {
                listener.onStick(stickBean)
            }
        }
    }

    fun postResultAsync(result: List<Int>) {
        MainThreadRunner.post {
            postResult(result)
        }
    }

    /**
     * setValue must run on the main thread, so other threads go through postResultAsync.
     */
    fun postResult(result: List<Int>) {
        resultLines.setValue(result)
    }

    /**
     * Does nothing without a current score. It syncs when device sync is allowed or when the score
     * is not the V2 structure. For example, a V2 score with sync disallowed shows the dialog
     * instead.
     */
    fun syncFromMusicScore() {
        val chordInfo = ChordHelper.currentScore ?: return
        val isDeviceSyncAllowed = MusicScoreManager.isDeviceSyncAllowed()
        if (isDeviceSyncAllowed || chordInfo.chordStruVersion != ChordStruVerEnum.CHORD_STRU_V2.ver) {
            topStatus.setValue(ChordTopStatusEnum.CHORD_DATA_SYNCING)
            syncMusicScore(chordInfo)
        } else {
            CommDialogHelper.showSyncChordV2Dialog()
        }
    }

    /**
     * The index is stored even when not projecting. Only the firmware update depends on
     * projection.
     */
    suspend fun sendChordIndex(i: Int) {
        chordIndex = i
        if (GameStateManager.isChordProjecting()) {
            ChordFirmwareService.updateChordIndex(i)
        }
    }

    fun setChordIndex(i: Int) {
        chordIndex = i
    }


    /**
     * Sends the dragged lyric position to the instrument
     */
    fun syncDragging(isDragScroll: Boolean, index: Int, source: String) {
        // Uses the first row whose row number equals index. With no match the call only logs.
        val entity = lyricList.firstOrNull { it.row == index }
        Logger.info(
            logTag,
            "-----syncDragging:${GameStateManager.isChordProjecting()}----isDragScroll:${isDragScroll}---source:$source"
        )
        if (entity == null) return

        // Firmware is told only for user drag scrolls while projecting. The bean copies the
        // matched row's indices.
        if (GameStateManager.isChordProjecting() && isDragScroll) {
            val dragBean = ChordDragBean()
            dragBean.type = entity.type
            dragBean.typeIndex = entity.typeIndex
            dragBean.dataIndex = entity.dataIndex
            ScopeLauncher.launchIo {
                // The instrument-manager path leaves chordIndex unchanged. Only the firmware path
                // stores the row's dataIndex, with null stored as 0.
                if (ChordInstrumentManager.isEnabled){
                    ChordInstrumentManager.syncLyricDrag(dragBean)
                }else{
                    setChordIndex(entity.dataIndex ?: 0)
                    ChordFirmwareService.syncLyricDrag(dragBean)
                }
            }
        }
    }

    fun setSelectedEntity(selectedEntity: ChordEntity?) {
        this.selectedEntity = selectedEntity
    }

    /**
     * Sends the start status to the firmware
     */
    suspend fun startChord(itemId: String): Boolean {
        // When not projecting, the instrument game is reset to idle and a failed APM event is
        // sent. This returns early and skips ChordSessionTracker.finish.
        if (GameStateManager.isChordProjecting().not()) {
            val currentAppGameInfo = GameInfo()
            currentAppGameInfo.gameName = itemId
            currentAppGameInfo.gameModel = GameModelEnum.GAME_IDLE
            GameStateManager.setInstrumentGameInfo(currentAppGameInfo)
            ApmReporter.report(
                ApmEventNames.musicScorePlayDataPrepare,
                false,
                "不在投屏中，或蓝牙未连接",
                eventParams
            )
            return false
        }
        val syncEntity = ChordStatus()
        syncEntity.id = itemId
        syncEntity.status = ChordStatusEnum.CHORD_START.type
        // Suspends until the device answers the start status.
        val sendEntity = ChordFirmwareService.syncChordStatus(syncEntity)
        if (sendEntity.isSuccess) {
            // On success the current lyric position and lead state are pushed next. On failure the
            // instrument game info falls back to idle.
            checkChordProgress()
        } else {
            val currentAppGameInfo = GameInfo()
            currentAppGameInfo.gameName = itemId
            currentAppGameInfo.gameModel = GameModelEnum.GAME_IDLE
            GameStateManager.setInstrumentGameInfo(currentAppGameInfo)
        }
        // Fills timing and result fields from startTime and the response before the success or
        // failure report.
        ApmRequestReporter.fillResultParams(eventParams, startTime, sendEntity)
        ApmReporter.report(
            ApmEventNames.musicScorePlayDataPrepare,
            sendEntity.isSuccess,
            "",
            eventParams
        )

        ChordSessionTracker.finish()

        return sendEntity.isSuccess
    }

    /**
     * Sets the flag even when not projecting. A later checkChordProgress then sends leadChord(1)
     * after the start.
     */
    fun startLeadChord() {
        if (leadChordActive.not()) {
            leadChordActive = true
            if (GameStateManager.isChordProjecting()) {
                ScopeLauncher.launchIo {
                    ChordFirmwareService.leadChord(1)
                }
            }
        }
    }

    /**
     * Records the sync type and starts syncing the score
     */
    private fun prepareSync(chordInfo: MusicScoreVo) {
        // Marks a full score as 1 and a fragment as 2. Any other type keeps the previous
        // isSyncData value.
        if (chordInfo.type == MusicScoreTypeEnum.CHORD_ALL.type) {
            eventParams["isSyncData"] = "1"
        } else if (chordInfo.type == MusicScoreTypeEnum.CHORD_FRAGMENT.type) {
            eventParams["isSyncData"] = "2"
        }

        // The loading dialog is shown only outside the legacy flow. syncMusicScore dismisses it on
        // failure or after startChord.
        if (!AiResourceHelper.isLegacyFlow()) {
            MainThreadRunner.post {
                ActivityUtils.showHostLoading(AppManager.getResumedActivity(),"数据同步中...")
            }
        }
        syncMusicScore(chordInfo)
    }

    fun syncMusicScore(songInfo: MusicScoreVo) {
        // Without a GATT connection this returns at once and changes no status.
        if (!BleController.isGattConnectedState()) return
        ScopeLauncher.launchIo {
            val file = MusicCacheManager.generateMusicsPack(listOf(songInfo))
            // Packs the score into a file and preloads it. The callback posts a PRELOAD status
            // with each sequence id, so exitChord can cancel a pending send.
            val isSuccess = ChordFirmwareService.preloadChordMusic(
                file,
                songInfo.musicScoreItemId, { seqId ->
                    val sendEntity = ChordStatus()
                    sendEntity.status = ChordStatusEnum.CHORD_PRELOAD.type
                    sendEntity.id = songInfo.musicScoreItemId
                    sendEntity.seqId = seqId
                    postPreload(sendEntity)
                }
            )
            // A cleared current score means the session was left during the preload, so the result
            // is dropped.
            if (ChordHelper.currentScore == null) {
                Logger.info(logTag, "----------已中断")
                return@launchIo
            }

            if (isSuccess.not()) {
                // The dismiss and the fail status run together on the main thread, and the failed
                // sync is tracked.
                MainThreadRunner.post {
                    ActivityUtils.dismissHostLoading(AppManager.getResumedActivity())
                    topStatus.postValue(ChordTopStatusEnum.CHORD_DATA_SYNC_FAIL)
                }
                MusicSyncTracker.trackLegacySyncResult(
                    AiSourceMaterialChildTypeEnum.SING_PLAY,
                    SyncResResult.fail,
                    "song_detail",
                    true,
                    "auto ",
                    listOf(songInfo.musicScoreItemId ?: "")
                )
                return@launchIo
            }
            MusicSyncTracker.trackLegacySyncResult(
                AiSourceMaterialChildTypeEnum.SING_PLAY,
                SyncResResult.success,
                "song_detail",
                true,
                "auto ",
                listOf(songInfo.musicScoreItemId ?: "")
            )
            // On success the id is recorded, the top status turns to success and the chord is
            // started. Only after that is the loading dialog dismissed.
            MusicScoreManager.addToIdsFlow(listOf(songInfo.musicScoreItemId ?: ""))
            topStatus.postValue(ChordTopStatusEnum.CHORD_DATA_SYNC_SUCCESS)
            val result = startChord(songInfo.musicScoreItemId ?: "")
            Logger.info(logTag, "----------startResult:${result}")
            MainThreadRunner.post {
                ActivityUtils.dismissHostLoading(AppManager.getResumedActivity())

                if (source?.contains("search") == true) {
                    val flutterChannel = FlutterChannelHolder.channel
                    flutterChannel?.updateSyncStatus(true, songInfo.musicScoreItemId) {

                    }
                }
            }
        }
    }

    /**
     * Sends the enter status and branches on the device's reply. The return value reports only
     * whether the enter request succeeded, not the later sync or start.
     */
    suspend fun syncStartChordStatus(chordInfo: MusicScoreVo, source: String): Boolean {
        if (!BleController.isGattConnectedState()) return false
        ApmReporter.start(ApmEventNames.musicScorePlayDataPrepare)
        startTime = System.currentTimeMillis()
        val syncEntity = ChordStatus()
        syncEntity.id = chordInfo.musicScoreItemId
        syncEntity.status = ChordStatusEnum.CHORD_ENTER.type
        val sendEntity = ChordFirmwareService.syncChordStatus(syncEntity)
        // If the score was cleared while waiting, the failure is reported. When the device had
        // already entered, an exit status is sent to undo it.
        if (ChordHelper.currentScore == null) {
            eventParams["enterResult"] = sendEntity.isSuccess.toString()
            eventParams["source"] = source
            ApmRequestReporter.fillResultParams(eventParams, startTime, sendEntity)
            ApmReporter.report(
                ApmEventNames.musicScorePlayDataPrepare,
                false,
                "chordInfo is null",
                eventParams
            )
            if (sendEntity.isSuccess) {
                val syncExitEntity = ChordStatus()
                syncExitEntity.id = chordInfo.musicScoreItemId
                syncExitEntity.status = ChordStatusEnum.CHORD_EXIT.type
                ChordFirmwareService.syncChordStatus(syncExitEntity)
            }

            return false
        }
        // A successful enter marks both the app and the instrument as GAME_CHORD before the cache
        // result is read.
        if (sendEntity.isSuccess) {
            val gameInfo = GameInfo()
            gameInfo.gameName = chordInfo.musicScoreItemId
            gameInfo.gameModel = GameModelEnum.GAME_CHORD
            GameStateManager.setAppGameInfo(gameInfo)

            GameStateManager.setInstrumentGameInfo(gameInfo)
            if (sendEntity.status != null) {
                // CHORD_CACHE leads to the timestamp comparison with isSyncData set to 3.
                // CHORD_NO_CACHE leads to a full preload, and any other result is only reported.
                if (sendEntity.status?.result == StatusResult.CHORD_CACHE.type) {
                    eventParams["isSyncData"] = "3"
                    checkChordInfoUpdate(chordInfo, sendEntity.status!!)
                } else if (sendEntity.status?.result == StatusResult.CHORD_NO_CACHE.type) {
                    prepareSync(chordInfo)
                } else {
                    ApmRequestReporter.fillResultParams(eventParams, startTime, sendEntity)
                    eventParams["statusResult"] = sendEntity.status?.result.toString()
                    ApmReporter.report(
                        ApmEventNames.musicScorePlayDataPrepare,
                        false,
                        "status result is error ",
                        eventParams
                    )
                }
            } else {
                ApmRequestReporter.fillResultParams(eventParams, startTime, sendEntity)
                ApmReporter.report(
                    ApmEventNames.musicScorePlayDataPrepare,
                    false,
                    "status is null",
                    eventParams
                )
            }

        } else {
            ApmRequestReporter.fillResultParams(eventParams, startTime, sendEntity)
            ApmReporter.report(
                ApmEventNames.musicScorePlayDataPrepare,
                false,
                "",
                eventParams
            )
        }
        return sendEntity.isSuccess
    }

    /**
     * Posts to the main thread because postStatus uses setValue, and the preload callback fires
     * off the main thread.
     */
    fun postPreload(status: ChordStatus) {
        MainThreadRunner.post {
            postStatus(status)
        }
    }

    /**
     * Uses the same sync gate as enterChord. When the gate blocks, it also posts SYNC_FAIL before
     * showing the dialog.
     */
    suspend fun continueChord(chordInfo: MusicScoreVo) {
        val isDeviceSyncAllowed = MusicScoreManager.isDeviceSyncAllowed()
        if (isDeviceSyncAllowed || chordInfo.chordStruVersion != ChordStruVerEnum.CHORD_STRU_V2.ver) {
            syncStartChordStatus(chordInfo, "continueGame")
        } else {
            topStatus.postValue(ChordTopStatusEnum.CHORD_DATA_SYNC_FAIL)
            CommDialogHelper.showSyncChordV2Dialog()
        }
    }


    /**
     * Mirror of startLeadChord. It sends leadChord(0) only when the flag was set and the device is
     * projecting.
     */
    fun endLeadChord() {
        if (leadChordActive) {
            leadChordActive = false
            if (GameStateManager.isChordProjecting()) {
                ScopeLauncher.launchIo {
                    ChordFirmwareService.leadChord(0)
                }
            }
        }
    }

    /**
     * Compares the cached score and preset timestamps with the device, then syncs or starts the chord
     */
    suspend fun checkChordInfoUpdate(chordInfo: MusicScoreVo, status: StatusRsp) {
        // Equal score timestamps lead to a preset check. For example, app and device both at 100
        // check the preset, while app 100 with device 90 preloads again. A device timestamp that
        // is null or 0 starts directly, so app 100 with device 0 skips the preload.
        val lastUT = chordInfo.lastUT
        val deviceLastUT = status.lastUT
        if (deviceLastUT != null && lastUT == deviceLastUT) {
            val userPresetVo = chordInfo.userPresetVo
            AppLogger.logWarn(logTag, "-----checkChordInfoUpdate：${userPresetVo?.updateTime},userPresetVo:${status.uPresetUT}")
            // Null preset times count as 0, but a null device time still forces a preset sync. So
            // device null with app null syncs, while device 5 with app 5 does not.
            if ((status.uPresetUT ?: 0L) != (userPresetVo?.updateTime ?: 0L) || status.uPresetUT == null) {
                eventParams["isSyncConfig"] = "1"
                val presetResult = ChordFirmwareService.syncPreset(chordInfo.userPresetVo)
                // The preset result is only logged. The chord starts whatever it returns.
                AppLogger.logWarn(logTag, "-----预设同步结果：$presetResult,userPresetVo:${chordInfo.userPresetVo}")
                startChord(chordInfo.musicScoreItemId ?: "")
            } else {
                eventParams["isSyncConfig"] = "2"
                startChord(chordInfo.musicScoreItemId ?: "")
            }
        } else if (status.lastUT != null && status.lastUT != 0L) {
            prepareSync(chordInfo)
        } else {
            eventParams["isSyncConfig"] = "2"
            startChord(chordInfo.musicScoreItemId ?: "")
            AppLogger.logWarn(logTag, "-----checkChordInfoUpdate：${status.lastUT}")
        }
    }


    /**
     * A selected line of 0 sends nothing. A line of -1, meaning no selection, sends the first
     * lyric row and then completeChord with the stored index. Any other line sends the selected
     * row and then that line as the chord index.
     */
    suspend fun checkChordProgress() {
        if (leadChordActive) {
            ChordFirmwareService.leadChord(1)
        }
        val selectedLine = getSelectedLine()
        AppLogger.logWarn(logTag, "-----checkChordProgress:$selectedLine")
        if (selectedLine == 0) return
        val sendEntity = ChordDragBean()
        if (selectedLine != -1) {
            // The row is looked up by selectedEntity.row, with null taken as 0, not by the
            // selected line. A missing row returns without sending.
            val item = lyricList.firstOrNull { it.row == (selectedEntity?.row ?: 0) } ?: return
            sendEntity.type = item.type
            sendEntity.typeIndex = item.typeIndex
            sendEntity.dataIndex = item.dataIndex
        } else {
            val item = lyricList.firstOrNull() ?: return
            sendEntity.type = item.type
            sendEntity.typeIndex = item.typeIndex
            sendEntity.dataIndex = item.dataIndex ?: 0
        }
        // The index step runs only after the device accepts the lyric position.
        val sendSuccess = ChordFirmwareService.syncLyricDrag(sendEntity)
        if (sendSuccess) {
            if (selectedLine != -1) {
                sendChordIndex(selectedLine)
            } else {
                completeChord(chordIndex)
            }
        }
    }

    /**
     * Must run on the main thread. postPreload wraps it for other threads.
     */
    fun postStatus(status: ChordStatus) {
        statusLive.setValue(status)
    }


    /**
     * Stores the index locally. The END status is sent on IO only while projecting, with an empty
     * id when no score is current.
     */
    fun completeChord(lastIndex: Int) {
        setChordIndex(lastIndex)
        if (GameStateManager.isChordProjecting()) {
            ScopeLauncher.launchIo {
                val chordInfo = ChordHelper.currentScore
                val syncExitEntity = ChordStatus()
                syncExitEntity.id = chordInfo?.musicScoreItemId ?: ""
                syncExitEntity.status = ChordStatusEnum.CHORD_END.type
                ChordFirmwareService.syncChordStatus(syncExitEntity)
            }
        }
    }

    /**
     * The lead flag and selection clear at once. The LiveData and list reset is posted, because
     * resetState uses setValue.
     */
    fun stopChord() {
        leadChordActive = false
        selectedEntity = null
        MainThreadRunner.post {
            resetState()
        }
    }

    /**
     * Line and stick listeners are dropped, so views must register them again. Restart listeners
     * are kept.
     */
    fun resetState() {
        resultLines.setValue(ArrayList())
        lineListeners.clear()
        stickListeners.clear()
        setChordIndex(0)
        val status = ChordStatus()
        status.status = ChordStatusEnum.CHORD_IDLE.type
        statusLive.setValue(status)
        lyricList.clear()
        eventParams.clear()
    }

    /**
     * currentScore is set before the gate, so it is set even when the V2 dialog blocks the sync.
     * eventParams is cleared and refilled only in the sync branch.
     */
    fun enterChord(chordInfo: MusicScoreVo, source: String? = null) {
        this.source = source

        val isDeviceSyncAllowed = MusicScoreManager.isDeviceSyncAllowed()
        val isSyncChord =
            isDeviceSyncAllowed || chordInfo.chordStruVersion != ChordStruVerEnum.CHORD_STRU_V2.ver
        ChordHelper.currentScore = chordInfo
        if (isSyncChord) {
            eventParams.clear()
            eventParams["itemId"] = chordInfo.musicScoreItemId ?: ""
            eventParams["songName"] = chordInfo.songName ?: ""
            ScopeLauncher.launchIo {
                syncStartChordStatus(chordInfo, "enterChord")
            }
        } else {
            CommDialogHelper.showSyncChordV2Dialog()
        }
    }

    /**
     * The exit status and idle game info are built up front and used inside the IO coroutine.
     */
    fun exitChord() {
        val sendEntity = ChordStatus()
        sendEntity.id = ChordHelper.currentScore?.musicScoreItemId
        sendEntity.status = ChordStatusEnum.CHORD_EXIT.type
        val gameInfo = GameInfo()
        gameInfo.gameModel = GameModelEnum.GAME_IDLE

        ScopeLauncher.launchIo {
            // statusLive is read off the main thread. Only a PRELOAD status with a sequence id
            // cancels the queued music-sync request.
            statusLive.value?.let {
                if (it.status == ChordStatusEnum.CHORD_PRELOAD.type) {
                    // Cancel queued preload
                    it.seqId?.let { seqId ->
                        BleRequestQueueHandler.cancelPendingSend(
                            ChordMusicSyncReq().cmd,
                            seqId
                        )
                    }
                    Logger.info(logTag, "-----------取消预加载")

                }
            }
            // When not projecting, only the app side goes idle and no exit is sent.
            if (GameStateManager.isChordProjecting().not()) {
                GameStateManager.setAppGameInfo(gameInfo)
                return@launchIo
            }
            // The instrument goes idle only when the device accepts the exit. The app side goes
            // idle in either case.
            val removeResult = ChordFirmwareService.syncChordStatus(sendEntity)
            if (removeResult.isSuccess) {
                GameStateManager.setInstrumentGameInfo(gameInfo)
            }
            GameStateManager.setAppGameInfo(gameInfo)
        }
    }

}
