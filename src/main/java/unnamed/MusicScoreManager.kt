/*
 * Syncs music scores from the app to a connected instrument and keeps the list of score ids the
 * instrument holds. Requests go through enqueueMusicScores into pendingSyncs, which is keyed by
 * the score list, and only the first entry runs at a time. startSyncMusicScore packs the scores,
 * sends them and shows a progress dialog; it then reports the outcome to the listener and starts
 * the next queued entry. The instrument's ids live in idsFlow, with cachedIds as a mirror;
 * loadChordMusicIds refreshes them, and they are patched after a successful send, reorder or
 * delete. autoSyncMusic compares the user's collected playlists against those ids and asks whether
 * to sync the missing scores. All state is object-wide and is touched from IO coroutines and the
 * main thread.
 */
package unnamed

import android.view.WindowManager
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.BleRequestQueueHandler
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceVersionChecker
import com.evnofen.aimusic.cache.MusicCacheManager
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.features.chord.ChordStruVerEnum
import com.evnofen.aimusic.features.chord.bean.SyncResResult
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.features.musicScore.MusicScoreActionListener
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.main.MainActivity
import com.evnofen.aimusic.main.bean.PlaylistChildTypeEnum
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum
import com.evnofen.aimusic.proto.musicScore.MusicScoreService
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncReq
import com.evnofen.aimusic.utils.AfterBleConnectDialogHelper
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.FileAndZipUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import favorites.FavoritesService
import logging.Logger
import app.homemusic.HomeMusicService
import threading.MainThreadRunner
import app.sync.MusicSyncTracker
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object MusicScoreManager {

    private val logTag = MusicScoreManager::class.java.simpleName

    /**
     * Built lazily on the main thread by showLoadingDialog and set back to null by
     * dismissSyncDialog, so the next sync builds a new dialog for whatever activity is on top at
     * that moment.
     */
    private var loadingDialog: LoadingDailog? = null
    /**
     * Ids of the scores on the instrument, in instrument order; observers read it through
     * idsStateFlow, and every update path below replaces the whole list.
     */
    private val idsFlow = MutableStateFlow<List<String>>(emptyList())
    val idsStateFlow: StateFlow<List<String>> = idsFlow.asStateFlow()
    /**
     * Mirror of idsFlow that loadChordMusicIds can serve instead of asking the instrument again;
     * every method that changes idsFlow leaves the two equal, except clearIdsCache, which empties
     * only the flow.
     */
    private var cachedIds = mutableListOf<String>()
    private val gson = Gson()

    // 是否自动同步
    var isAutoSync  = false

    // 同步状态标记
    private var syncing = false

    // 防止未完成同步时，用户选择多个乐谱，并发进行同步
    var pendingSyncs = linkedMapOf<List<MusicScoreVo>, MusicScoreActionListener?>()
    /**
     * Source string per queued list, with the same keys as pendingSyncs; both maps are written and
     * removed together under the pendingSyncs lock.
     */
    private val pendingSources = mutableMapOf<List<MusicScoreVo>, String>()

    init {
        // Reads the saved auto-sync switch off the main thread when the object is first used;
        // until that finishes, isAutoSync keeps its false default, and any stored value other than
        // true counts as off.
        GlobalScope.launch(Dispatchers.IO) {
            syncing = true
            isAutoSync = DatastoreHelper.getInstance()
                .readValue(DataStoreEnum.MUSIC_SYNC_SWITCH) == true
        }
    }

    /**
     * 手动同步乐谱
     */
    fun addMusicScores(addVos: List<MusicScoreVo>, listener: MusicScoreActionListener?) {
        enqueueMusicScores(addVos, listener, "")
    }

    /**
     * 自动同步乐谱
     */
    fun addMusicScoresWithSource(addVos: List<MusicScoreVo>, source: String) {
        enqueueMusicScores(addVos, null, source)
    }

    fun enqueueMusicScores(infos: List<MusicScoreVo>, listener: MusicScoreActionListener?, source: String) {
        // An empty list never enters the queue, so it neither starts a send nor shows the version
        // dialog.
        if (infos.isEmpty()) return

        // A batch passes when isDeviceSyncAllowed is true or when none of its scores uses the V2
        // chord structure; for example, a batch with one V2 score on a connected device that fails
        // the version check gets the dialog and is dropped.
        val musicScoreSyncRspCheck =  isDeviceSyncAllowed() || infos.filter { it.chordStruVersion == ChordStruVerEnum.CHORD_STRU_V2.ver }.isEmpty()

        // 若正在同步，则将当前操作添加至队列，待上一轮结束后自动开始
        if (musicScoreSyncRspCheck){
            // The list itself is the map key, so an equal list enqueued again does not queue a
            // second run: it replaces the stored listener and source and keeps its original
            // position. If that list is the one already sending, it is removed when that send
            // ends, and the running send keeps the listener it started with.
            synchronized(pendingSyncs) {
                // Only an empty queue starts a send at once. The batch is stored after the start
                // call, but the send's own removal also takes this lock, so it cannot run before
                // the entry exists. Example: A on an empty queue starts and is stored; B arriving
                // later is only stored; when A ends it is removed and B starts.
                if (pendingSyncs.isEmpty()){ // 队列为空时，再开始
                    startSyncMusicScore( infos, listener,  source)
                }
                pendingSyncs[infos] = listener
                pendingSources[infos] = source
            }
        } else{
            CommDialogHelper.showSyncChordV2Dialog()
        }
    }

    /**
     * 已连接设备时由设备信息决定，否则默认允许
     */
    fun isDeviceSyncAllowed(): Boolean {
        if (BleController.hasConnectedDevice()) {
            return DeviceVersionChecker.isAboveVersion153()
        }
        return true
    }

    /**
     * Refreshes the instrument id list and the home playlist status first, then looks through
     * collected playlists for scores the instrument lacks, but only when the dialog is both wanted
     * and allowed.
     */
    suspend fun autoSyncMusic(needShowDialog: Boolean): Unit {
        val cloudIds = loadChordMusicIds()
        refreshHomData()
        if (!shouldShowAutoSyncDialog() || !needShowDialog) return
        val adds = mutableListOf<MusicScoreVo>()
        // 收藏歌单列表
        val playlistRsp = FavoritesService.listCollectPlaylist()
        val collectList = playlistRsp?.collectList ?: return

        collectList.forEach { chordMusicVO ->
            if (chordMusicVO.playlistInfoVO?.childType == PlaylistChildTypeEnum.COLLECT_SING_PLAY.type) {
                // 第一页
                chordMusicVO.firstPage?.records?.let { adds.addAll(it) }
                //如果有下一页，继续获取
                if (chordMusicVO.firstPage?.hasNext == true) {
                    val itemId = chordMusicVO.playlistInfoVO?.itemId ?: ""
                    val cursor = chordMusicVO.firstPage?.cursor ?: ""
                    // Appends every following page into adds before the comparison below.
                    addNextPageData(itemId, cursor, adds)
                }
                // 符合条件的
                val toAdd = adds.map { it.musicScoreItemId }.minus(cloudIds.toSet())

                // toAdd keeps the ids from adds that are not on the instrument, because List.minus
                // drops every occurrence of each cloud id. Example: adds with ids a, b, c and
                // cloud ids [b] give toAdd [a, c], and toAddList holds those two scores.
                val toAddList = adds.filter { element -> toAdd.contains(element.musicScoreItemId) }.toMutableList()
                AppLogger.logWarn(AfterBleConnectDialogHelper.tag,"----------歌单同步,size:${toAddList.size}"+"---adds:${toAdd}")
                if (toAddList.isNotEmpty()) {
                    ScopeLauncher.launchMain {
                        // The prompt appears only while the main screen is on top; otherwise this
                        // batch is skipped without notice.
                        if (AppManager.getTopActivity() !is MainActivity) return@launchMain
                        val isAccept = CommonVerticalBottomDialog.showConfirmDialog(
                            AppManager.getTopActivity(),
                            "同步收藏夹曲谱",
                            "发现收藏夹内有未同步到乐器的曲谱，现在同步吗",
                            "立即同步",
                            "稍后",
                            false,
                        )
                        // Accepted scores go through the same queue as manual syncs, with an empty
                        // source and no listener.
                        if (isAccept) {
                            addMusicScoresWithSource(toAddList  , "")
                        }
                    }
                    // This call sits outside the prompt block, so the last sync date is stored
                    // whether the prompt is accepted, declined or never shown.
                    saveLastSyncDate()
                }
            }
        }
    }

    /**
     * 分页加载歌单中的后续乐谱
     */
    private suspend fun addNextPageData(itemId: String, cursor: String, allChordMusics: MutableList<MusicScoreVo>) {
        // Follows the cursor chain recursively, appending each page to allChordMusics; a null
        // response ends the chain quietly, and a missing cursor is passed on as an empty string.
        val resp = HomeMusicService.fetchCategoryNextPage(itemId, cursor)
        if (resp != null) {
            resp.records?.let { allChordMusics.addAll(it) }
            if (resp.hasNext == true) {
                addNextPageData(itemId, resp.cursor ?: "", allChordMusics)
            }
        }
    }

    /**
     * 判断是否需要弹弹窗
     */
    suspend fun shouldShowAutoSyncDialog(): Boolean {
        return false
    }

    /**
     * 工具方法，用于仅自动同步情况下更新上次同步时间
     */
    fun saveLastSyncDate() {
        // Stores the date only, in the default locale, so several saves on one day write the same
        // value.
        val newDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        DatastoreHelper.getInstance().putString(DataStoreEnum.LAST_SYNC_DATE, newDate)

    }

    /**
     * 显示同步进度弹窗
     */
    fun showLoadingDialog(tips: String, enableCancel: Boolean, cancelListener: LoadingDailog.CancelListener?) {
        // All dialog work is posted to the main thread, so callers on IO coroutines, such as the
        // send progress callback, can call this directly.
        MainThreadRunner.runOnMain {
            // The dialog is built once and reused by later calls, including each progress
            // callback, until dismissSyncDialog clears it.
            if (loadingDialog == null) {
                loadingDialog = LoadingDailog(AppManager.getTopActivity()).apply {
                    setCancelable(false)
                }
                loadingDialog?.setCanceledOnTouchOutside(false)
            }

            loadingDialog?.run {
                window?.setDimAmount(0.7f)
                window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setTipText(tips)
                // A null listener leaves in place whatever cancel listener the dialog already has.
                cancelListener?.let { setCancelListener(it) }
                show()
            }
            AppLogger.logDebug(logTag,"showSyncDialog:$enableCancel")
            // The cancel button is turned on only here; the first call from startSyncMusicScore
            // passes false.
            if (enableCancel){
                loadingDialog?.showCancelButton()
                loadingDialog?.setCancelText("取消")
            }
        }
    }

    /**
     * 关闭同步弹窗
     */
    fun dismissSyncDialog() {
        // Clearing the field makes the next showLoadingDialog build a fresh dialog for the current
        // top activity.
        MainThreadRunner.runOnMain {
            loadingDialog?.dismiss()
            loadingDialog=null
        }
    }

    /**
     * 刷新首页乐谱数据 状态
     */
    fun refreshHomData() {
        // On an IO coroutine, reads the instrument ids from idsFlow and marks each score on the
        // first page of every home playlist as synced or not synced; later pages are left as they
        // are.
        ScopeLauncher.launchIo {
            val ids = getCachedIds()
            val playListVos = GlobalMusicScoreViewModel.playlists.value
            if (playListVos != null) {
                for (playListVo in playListVos) {
                    val musicVO = playListVo.firstPage?.records
                    if (musicVO != null) {
                        for (musicScoreVo in musicVO) {
                            if (ids.contains(musicScoreVo.musicScoreItemId)) {
                                musicScoreVo.syncStatus = MusicSyncStatus.SYNC_SUCCESS
                            } else {
                                musicScoreVo.syncStatus = MusicSyncStatus.UN_SYNC
                            }
                        }
                    }
                }
            }
            // The score objects were changed in place, so the same list is posted again, null
            // included, to notify observers of playlists.
            GlobalMusicScoreViewModel.playlists.postValue(playListVos)
        }
    }

    /**
     * 是否是可自动更新的版本
     */
    fun isFeatureEnabled(): Boolean {
        return true;
    }

    // 更新自动更新的开关
    fun updateAutoSyncEnabled(isAuto: Boolean) {
        // The in-memory flag changes at once, and the stored switch that init reads on startup is
        // updated for later runs.
        isAutoSync = isAuto
        DatastoreHelper.getInstance().putBoolean(DataStoreEnum.MUSIC_SYNC_SWITCH, isAuto)
    }

    /**
     * 按乐谱ID查询乐谱后加入同步队列
     */
    fun startSync(itemId: String, listener: MusicScoreActionListener?, source: String) {
        // Looks the score up by id on an IO coroutine. A null response does nothing, and a null
        // score list becomes empty, which enqueueMusicScores ignores.
        ScopeLauncher.launchIo {
            val response = HomeMusicService.queryMusicScoreByIds(mutableListOf(itemId))
            if (response != null) {
                enqueueMusicScores(response.musicScores?.toMutableList() ?: ArrayList(), listener, source)
            }
        }
    }

    /**
     * 同步乐谱到设备
     * @param infos 要同步的乐谱列表
     * @param listener 同步结果回调 (成功/取消/失败)
     * @param source 来源
     */
    private fun startSyncMusicScore(
        infos: List<MusicScoreVo>,
        listener: MusicScoreActionListener? ,
        source: String
    ) {
        if (infos.isEmpty()) return
        // One-slot holder for the outcome: it starts at -1 (failure) and stays there unless the
        // send is cancelled (-2) or succeeds (1).
        val result = intArrayOf(-1)
        // Set by the dialog's cancel button, which can fire while the send below is still running.
        var isCanceled = false
        showLoadingDialog("曲谱同步中", false, null)
        ScopeLauncher.launchIo {
            val filePath = MusicCacheManager.generateMusicsPack(infos)
            // The callback runs per sequence id as the send goes on. Each call re-shows the dialog
            // with a cancel button, unless the id is -1, and that button cancels the pending
            // request for this command and id.
            val sendResult = MusicScoreService.addMusicScoreToInstrument(filePath, infos, source) { seqId ->
                onSyncProgress(seqId, listener, object : LoadingDailog.CancelListener{
                    override fun onCancel() {
                        BleRequestQueueHandler.cancelPendingSend(MusicScoreSyncReq().cmd, seqId)
                        isCanceled = true
                    }
                })
            }
            // Cancellation is checked first, so a send the user cancelled is reported as cancelled
            // even if isSuccess is also true.
            if (sendResult.localSendErrorCode == ResponseResultCodeEnum.Cancel || isCanceled){
                result[0] = -2
            } else if (sendResult.isSuccess) {
                result[0] = 1
                // Only the scores of a successful send that have a non-null id are appended to the
                // known instrument ids.
                addToIdsFlow(infos.mapNotNull { it.musicScoreItemId })
            }
            // 同步结束后，删除缓存文件（同步过程中，不要删，防止同步失败，缓存文件丢失）
            runCatching { FileAndZipUtils.deleteSafely(File(filePath)) }
            // Removes the finished batch and picks the oldest queued batch in one locked step, so
            // a concurrent enqueueMusicScores either finds a batch waiting or an empty queue on
            // which it starts its own.
            val nextInfos = synchronized(pendingSyncs) {
                pendingSyncs.remove(infos)
                pendingSources.remove(infos)
                pendingSyncs.keys.firstOrNull()
            }
            // The listener is notified after the queue entry is gone, so a listener that enqueues
            // again from its callback starts a new send only when nothing else was waiting.
            when (result[0]){
                -2 -> onSyncCancelled(listener,source,  infos)
                1 -> onSyncSucceeded(listener,source, infos)
                else -> onSyncFailed(listener,source,  infos)
            }

            // The next batch runs with the listener and source stored at enqueue time; a missing
            // source becomes an empty string.
            if (nextInfos != null) {
                val listener = pendingSyncs[nextInfos]
                startSyncMusicScore(nextInfos, listener, pendingSources[nextInfos] ?: "")
            }

        }
    }
    /**
     * Each outcome handler notifies the listener, closes the dialog and records the outcome for
     * tracking with the scores' non-null ids; this one also shows a cancelled toast.
     */
    private fun onSyncCancelled(listener: MusicScoreActionListener?, source: String, infos: List<MusicScoreVo>) {
        ToastHelper.showShort("已取消")
        dismissSyncDialog()
        listener?.onCancel()
        val musicItemIds = infos.mapNotNull { it.musicScoreItemId }.toMutableList()
        MusicSyncTracker.trackLegacySyncResult(
            AiSourceMaterialChildTypeEnum.SING_PLAY,
            SyncResResult.cancel, source,
            true, "manual",
            musicItemIds,
        )
    }



    /**
     * Failure shows no toast, so the listener and the tracking call are its only signals.
     */
    private fun onSyncFailed(listener: MusicScoreActionListener?, source: String, infos: List<MusicScoreVo>) {
        listener?.onError()
        dismissSyncDialog()
        val musicItemIds = infos.mapNotNull { it.musicScoreItemId }.toMutableList()
        MusicSyncTracker.trackLegacySyncResult(
            AiSourceMaterialChildTypeEnum.SING_PLAY,
            SyncResResult.fail, source,
            true, "manual",
            musicItemIds,
        )
    }

    /**
     * A seqId of -1 shows the dialog without a cancel button; any other id, null included, enables
     * the button before the listener receives the id.
     */
    private fun onSyncProgress(seqId: Int?, listener: MusicScoreActionListener?, cancelListener: LoadingDailog.CancelListener) {
        showLoadingDialog("曲谱同步中", seqId != -1 ,cancelListener)
        listener?.onSelected(seqId)
    }

    /**
     * Success is announced with a toast after the listener is notified; the ids were already added
     * in startSyncMusicScore.
     */
    private fun onSyncSucceeded(listener: MusicScoreActionListener?, source: String, infos: List<MusicScoreVo>) {
        listener?.onComplete()
        dismissSyncDialog()
        ToastHelper.showShort("曲谱同步成功")
        val musicItemIds = infos.mapNotNull { it.musicScoreItemId }.toMutableList()
        MusicSyncTracker.trackLegacySyncResult(
            AiSourceMaterialChildTypeEnum.SING_PLAY,
            SyncResResult.success, source,
            true, "manual",
            musicItemIds,
        )
    }

    /**
     * 获取设备上的乐谱ID列表（支持缓存）
     *
     * @return 乐谱ID列表
     */
    suspend fun loadChordMusicIds(): List<String> {
        // A value of zero or less is treated as no recorded disconnect, which gives an elapsed
        // time of 0 and rules out the cache.
        val disconnectTimestamp = BleController.getDisconnectTime()
        val timeSinceDisconnect =
            if (disconnectTimestamp > 0) System.currentTimeMillis() - disconnectTimestamp else 0L
        val bleIsConnected = BleController.isBleConnected

        // The cache is used only after a recorded disconnect, while connected again, within the
        // connect timeout and with a non-empty cache. Example: with a timeout of 5000 and a check
        // 2000 ms after the disconnect, the cached ids are returned; at 6000 ms they are fetched
        // again.
        val shouldUseCache =
            (timeSinceDisconnect < BleController.getConnectTimeout() && disconnectTimestamp > 0 && bleIsConnected) && cachedIds.isNotEmpty()

        if (shouldUseCache) {
            idsFlow.update { cachedIds } // 使用缓存数据
            Logger.info(logTag, "-------从缓存中拿歌曲ids: ${cachedIds.size}")
            return idsFlow.value
        }

        // 重新获取数据
        cachedIds = MusicScoreService.getInstrumentMusicScoreIDs().toMutableList()
        // Reached when any cache condition fails: the instrument's list replaces both the cache
        // and the flow, and an empty result leaves both empty.
        idsFlow.update { cachedIds } // 更新Flow
        Logger.info(logTag, "-------从吉他中拿歌曲ids: ${cachedIds.size}")

        return idsFlow.value
    }


    /**
     * Appends ids not yet known, keeping the existing order. Example: current [a, b] and newIds
     * [b, c] give [a, b, c]. Repeats inside newIds itself are all appended.
     */
    fun addToIdsFlow(newIds: List<String>) {
        "addToIdsFlow: $newIds"
        val ids = idsFlow.value.toMutableList()

        // 添加新的IDs
        val addedIds = newIds.filter { it !in ids }
        ids.addAll(addedIds)

        // 更新缓存和Flow
        cachedIds = ids.toMutableList()
        idsFlow.value = ids.toList() // 转换为不可变列表暴露
    }

    /**
     * Reads idsFlow, not cachedIds, so it returns an empty list after clearIdsCache.
     */
    suspend fun getCachedIds(): List<String> {
        return idsFlow.value
    }

    fun containsMusicScore(id: String): Boolean {
        return idsFlow.value.contains(id)
    }

    /**
     * Only the flow is emptied; cachedIds stays, so loadChordMusicIds can still return it while
     * its cache conditions hold.
     */
    fun clearIdsCache(){
        idsFlow.update { emptyList() }
    }


    // 排序
    suspend fun updateMusicScoreSort(sorts: Map<String, Int>): Boolean {
        // The local order changes only after the instrument accepts the new sort map; a false
        // result leaves idsFlow and cachedIds as they were.
        val result: Boolean = MusicScoreService.updateInstrumentMusicScoreSort(sorts)
        if (result) {
            idsFlow.update { oldIds ->
                val newIds = oldIds.toMutableList()
                // Entries are applied from the highest sort value down; each id found is removed
                // and reinserted at its value, clamped to the list's end. Example: [a, b, c, d]
                // with {a: 2, d: 0}: a gives [b, c, a, d], then d gives [d, b, c, a]. Ids not in
                // the list are skipped.
                sorts.entries.sortedByDescending { it.value }.forEach { (itemId, sort) ->
                    val oldIndex = newIds.indexOf(itemId)
                    if (oldIndex != -1) {
                        newIds.removeAt(oldIndex)
                        newIds.add(sort.coerceIn(0, newIds.size), itemId)
                    }
                }
                newIds
            }
            cachedIds = idsFlow.value.toMutableList()
        }
        return result
    }

    // 删除
    fun removeToIdsFlow(removeIds: List<String>) {
        // Unlike deletedMusicScore, this only updates local state, then tells the Flutter side on
        // the main thread that each removed id is no longer synced; without a channel, nothing is
        // sent.
        val ids = idsFlow.value.toMutableList()
        ids.removeAll(removeIds.toSet())
        cachedIds = ids.toMutableList()
        idsFlow.value = ids.toList()
        MainThreadRunner.runOnMain {
            removeIds.forEach { removeId ->
                FlutterChannelHolder.getChannel()?.updateSyncStatus(
                    false,
                    removeId
                ) {}
            }
        }

    }

    // 删除
    suspend fun deletedMusicScore(idList: List<String>): Boolean {
        // The local lists change only when the instrument reports that the delete succeeded; the
        // flow is rebuilt from cachedIds rather than from its own value.
        val result: Boolean = MusicScoreService.deleteInstrumentMusicScore(idList)
        if (result) {
            cachedIds = cachedIds.filterNot { it in idList }.toMutableList()
            idsFlow.update { cachedIds.toList() }
        }
        return result
    }

    /**
     * 测试方法
     * 写入文件，调试用
     */
    fun saveToJsonFile(filePath: String, json: String) {
        val file = File(filePath)
        try {
            // FileWriter replaces any existing file content; an IOException is printed and not
            // passed to the caller.
            FileWriter(file).use { writer ->
                writer.write(json)
            }
            "result，saveToJsonFile:$filePath"
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


}
