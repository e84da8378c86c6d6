/*
 * Holds the state of an AI creation screen: the user's generated works with their paging cursor, a
 * recommended-music list with its own cursor, the selected item id, and the ids of works still
 * being generated. listUserItem and recommendList wrap work launched in viewModelScope inside
 * suspend functions that resume once the fetch and merge finish. After each works load, records in
 * INVISIBLE status go into pendingIds, and a repeating Task polls their status every five seconds.
 * Each poll swaps updated records into materials and drops finished ids until none remain.
 * EventBus handlers patch read status, generation status and upload progress into the current
 * list, then set the LiveData again so observers redraw. Companion functions turn the time elapsed
 * since an item started into a percentage that stays below 100.
 */
package com.evnofen.aimusic.main.creation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnofen.aimusic.base.NetworkUtils
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.stat.AiStatLogHelper
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import events.AiReadFromDetailEvent
import events.AiWorkGenerateResultEvent
import events.AutoSyncAiResEvent
import events.UploadStatusEvent
import app.homemusic.HomeMusicService
import logging.Logger
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.math.pow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiCreationViewModel : ViewModel() {
    private val TAG = "AiCreationViewModel"
    /**
     * 作品列表全局游标
     */
    var cursor: String? = null

    /**
     * 作品列表是否有下一页
     */
    var isHasMore = false

    /**
     * Stays null until the first successful listUserItem. The lists are CopyOnWriteArrayList, so
     * the poll coroutine and the event handlers can iterate a snapshot while another path adds or
     * replaces entries.
     */
    val materials = MutableLiveData<CopyOnWriteArrayList<AiMaterialVO>>(null)

    val loadingState = MutableLiveData(false)

    /**
     * 轮询Task
     */
    private val refreshTask: Task = Task.create()

    /**
     * 追踪未完成的任务id，主要拥有status=0（in progress）的作品
     */
    var pendingIds = CopyOnWriteArrayList<String>()

    /**
     * 选中要编辑的作品
     */
    val selectedItemId = MutableLiveData<String>(null)

    /**
     * fast story 生成最大并发数，默认5
     */
    var maxGenCount: Long = 5

    init {
        EventBus.getDefault().registerSafely(this)
    }

    /**
     * 推荐音乐数据
     */
    val recommendItems = MutableLiveData<CopyOnWriteArrayList<MusicScoreVo>>(null)

    /**
     * 推荐首页
     */
    val recommendDone = MutableLiveData(false)
    /**
     * Stays null until the first refreshing recommendList returns, then holds whether that
     * response's errorCode was 0.
     */
    var recommendSuccess: Boolean? = null

    /**
     * 推荐下一页游标
     */
    var recommendCursor: String? = null

    /**
     *推荐列表是否有下一页
     */
    var recommendHasNext: Boolean = false

    /**
     * 推荐音乐playlist tab id
     */
    var playlistItemId: String? = null


    /**
     * 计算已生成完成的作品列表,status=30（outer）或90（inner）
     */
    fun getFinishedMaterials(): List<AiMaterialVO> {
        // A null list yields an empty result rather than null.
        return materials.value?.filter {
            it.status == SourceMaterialStatusEnum.MAIN_VISIBLE.index || it.status == SourceMaterialStatusEnum.SHOW.index
        } ?: emptyList()
    }

    /**
     * 是否可以生成更多作品
     */
    fun canGenerateMore(): Boolean {
        // Returns true if any one test passes: a limit of 0, fewer tracked ids than the limit, or
        // fewer running ids than the limit. For example, with a limit of 5 and 5 pending ids of
        // which 1 is in completedIds, the running count is 4, so the result is true.
        return maxGenCount == 0L || pendingIds.size < maxGenCount || !isAtConcurrencyLimit()
    }

    fun isAtConcurrencyLimit(): Boolean {
        // Running means pending and not also listed in completedIds.
        val running = pendingIds.filterNot { completedIds.contains(it) }
        return running.size >= maxGenCount
    }

    /**
     * Ids here are subtracted from pendingIds when isAtConcurrencyLimit counts running jobs.
     */
    val completedIds = CopyOnWriteArrayList<String>()

    /**
     * 获取用户全部作品
     * @param netWorkErrorCallback 如果网络不可用，提示净网络错误
     */
    suspend fun listUserItem(
        isRefresh: Boolean,
        netWorkErrorCallback: (() -> Unit)? = null
    ): Boolean {
        // The continuation resumes with true once the launched block ends, whether or not the
        // fetch returned data.
        return suspendCancellableCoroutine { continuation ->
            viewModelScope.launch {
                if (isRefresh) {
                    // A refresh cancels polling first. Polling restarts further down only if the
                    // new list still has pending ids or, on a failed fetch, the old pending ids
                    // remain.
                    stopRefreshTask()
                }

                val requestCursor = if (isRefresh) null else cursor
                val fullResult = AiCreationService.listUserItems(requestCursor)
                // Set only after the response arrives, and it is set even when the response is
                // null.
                loadingState.value = true
                fullResult?.let {
                    // Falls back to 5 when the server gives no limit.
                    maxGenCount = it.maxGenCountAtOnce ?: 5
                    isHasMore = it.hasNext
                    cursor = it.cursor
                    val beforeList =
                        if (isRefresh) CopyOnWriteArrayList() else materials.value
                    val newRecords = beforeList?.let { old ->
                        if (old.isNotEmpty()) {
                            val existIds = old.map { item -> item.itemId }
                            it.records?.toMutableList()?.forEach { record ->
                                if (!existIds.contains(record.itemId)) {
                                    /**
                                     * Paging appends only records whose itemId is not already
                                     * present, and it does so in place on the existing list
                                     * instance.
                                     */
                                    old.add(record)
                                }
                            }
                            old
                        } else {
                            CopyOnWriteArrayList(it.records ?: emptyList())
                        }
                    } ?: CopyOnWriteArrayList(it.records ?: emptyList())
                    //当前选中的作品若已不在生成中，则取消选中
                    selectedItemId.value?.let { selectId ->
                        newRecords.forEach { record ->
                            if (selectId == record.itemId && (record.status == null || record.status != SourceMaterialStatusEnum.INVISIBLE.index)) {
                                /**
                                 * The selection is cleared once its record is no longer INVISIBLE,
                                 * which includes a null status.
                                 */
                                selectedItemId.postValue(null)
                            }
                        }
                    }
                    if (FeatureFlags.shouldClearMaterials()) {
                        Logger.debug(
                            TAG,
                            "fail ids : ${
                                newRecords.filter { record ->
                                    record.status != SourceMaterialStatusEnum.MAIN_VISIBLE.index
                                }.map { r -> r.itemId }.joinToString(",")
                            }"
                        )
                        // Under this flag the list is logged and then emptied, so no item is shown
                        // or polled.
                        newRecords.clear()
                    }
                    if (FeatureFlags.shouldLimitMaterials()) {
                        // Under this flag at most the first 3 records are kept.
                        val tmp = newRecords.take(3)
                        newRecords.clear()
                        newRecords.addAll(tmp)
                    }
                    materials.value = newRecords
                    //需要轮询的作品列表
                    val ids = CopyOnWriteArrayList<String>()
                    newRecords.forEach { record ->
                        if (record.status == SourceMaterialStatusEnum.INVISIBLE.index && record.itemId.isNullOrEmpty()
                                .not()
                        ) {
                            /**
                             * Only INVISIBLE records with a non-empty id are polled; the null
                             * check above makes the !! hold.
                             */
                            ids.add(record.itemId!!)
                        }
                    }
                    // The list is replaced, not merged, so ids added earlier through
                    // startRefreshTask are dropped unless they are still INVISIBLE here.
                    pendingIds = ids
                    if (isRefresh) {
                        EventBus.getDefault().post(AutoSyncAiResEvent())
                    }
                    if (pendingIds.isNotEmpty()) {
                        startRefreshTask()
                    } else {
                        stopRefreshTask()
                    }
                }

                // The refresh stopped polling at the top, so a failed fetch restarts it for the
                // ids that are still pending.
                if (isRefresh && fullResult == null && pendingIds.isNotEmpty()) {
                    startRefreshTask()
                }

                // The network check runs only on refresh, after the fetch has already been
                // attempted.
                if (isRefresh && !NetworkUtils.isNetworkAvailable()) {
                    netWorkErrorCallback?.invoke()
                }
                try {
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    suspend fun recommendList(
        isRefresh: Boolean
    ): Boolean {
        return suspendCancellableCoroutine { continuation ->
            if (isRefresh.not() && recommendHasNext.not()) {
                try {
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else {
                viewModelScope.launch {
                    var isSuccess = false
                    if (isRefresh) {
                        val reqResult = AiCreationService.recommendPlaylist()
                        recommendDone.value = true
                        // Success means the response exists and its errorCode is 0.
                        recommendSuccess = reqResult?.errorCode == 0
                        isSuccess = recommendSuccess == true
                        // Only the first category of the recommendation response is used. Its
                        // playlist id and cursor feed the next-page branch.
                        val categoryPage = reqResult?.recommendList?.firstOrNull()
                        val records = categoryPage?.firstPage?.records
                        categoryPage?.let { page ->
                            playlistItemId = page.playlistInfoVO?.itemId
                        }

                        categoryPage?.firstPage?.let { itemPage ->
                            recommendCursor = itemPage.cursor
                            recommendHasNext = itemPage.hasNext ?: false
                        }
                        // A refresh replaces the whole list; missing records give an empty list.
                        recommendItems.value = CopyOnWriteArrayList(records ?: arrayListOf())
                    } else if (playlistItemId.isNullOrEmpty().not() && recommendCursor.isNullOrEmpty().not()) {
                        val rspData = HomeMusicService.fetchCategoryNextPage(
                            playlistItemId ?: "",
                            recommendCursor ?: ""
                        )
                        rspData?.let {
                            recommendCursor = it.cursor
                            recommendHasNext = it.hasNext ?: false
                            var recommendItemList = recommendItems.value ?: CopyOnWriteArrayList()
                            // With nothing loaded yet, the page becomes the list; otherwise only
                            // records with an unseen musicScoreItemId are appended.
                            if (recommendItemList.isEmpty()) {
                                recommendItemList =
                                    CopyOnWriteArrayList(it.records?.toMutableList() ?: arrayListOf())
                                recommendItems.value = recommendItemList
                            } else {
                                val musicScoreItemIds =
                                    recommendItemList.map { item -> item.musicScoreItemId }
                                it.records?.toMutableList()?.let { records ->
                                    records.forEach { record ->
                                        if (!musicScoreItemIds.contains(record.musicScoreItemId)) {
                                            recommendItemList.add(record)
                                        }
                                    }
                                    // The same list instance is set again so that observers are
                                    // notified of the appended records.
                                    recommendItems.value = recommendItemList
                                }
                            }
                        }
                        isSuccess = rspData?.errorCode == 0
                    }
                    try {
                        if (continuation.isActive) {
                            continuation.resume(isSuccess)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        }

    }


    /**
     * 定时刷新所有处于生成中的作品状态
     */
    fun startRefreshTask(itemId: String? = null, isFromOnShow: Boolean = false) {
        // An id is added even when a poll is already scheduled, so the next tick picks it up.
        itemId?.let {
            if (itemId.isNotEmpty() && !pendingIds.contains(itemId)) {
                pendingIds.add(itemId)
            }
        }
        if (refreshTask.isScheduled) {
            return
        }
        // The first tick comes after 5000 ms, or after 1 ms when called from onShow; every later
        // tick comes 5000 ms apart.
        var start = 5000L
        val interval = 5000L
        if (isFromOnShow) {
            start = 1L
        }
        refreshTask.schedule(
            start,
            interval,
            object : Task.TaskAction {
                override fun run(): Task.Result {
                    Logger.info(TAG, "refreshTask")
                    // Stopping here ends the schedule, so a later startRefreshTask schedules a new
                    // one.
                    if (pendingIds.isEmpty()) {
                        return Task.Result.Stop
                    } else {
                        viewModelScope.launch {
                            // A copy of pendingIds is sent, so removals made during the request do
                            // not change what was asked for.
                            val rsp = AiCreationService.taskStatus(pendingIds.toMutableList())
                            val localMaterials =
                                materials.value ?: CopyOnWriteArrayList()
                            val removeList = arrayListOf<String>()

                            AiStatLogHelper.reportRecordsStatus(
                                rsp?.records ?: arrayListOf(),
                                localMaterials
                            )

                            rsp?.records?.forEach { record ->
                                localMaterials.forEachIndexed { index, localItem ->
                                    if (localItem.itemId == record.itemId) {
                                        // The server record replaces the local entry that has the
                                        // same itemId.
                                        localMaterials[index] = record
                                    }
                                }
                                // Any status other than INVISIBLE, null included, counts as
                                // finished. Such ids leave pendingIds and lose the selection if it
                                // pointed at them.
                                if (record.status == null || record.status != SourceMaterialStatusEnum.INVISIBLE.index) {
                                    val id = record.itemId
                                    if (id != null) {
                                        selectedItemId.value?.let { itemId ->
                                            if (itemId == id) {
                                                selectedItemId.postValue(null)
                                            }
                                        }
                                        removeList.add(id)
                                    }
                                }
                            }
                            pendingIds.removeAll(removeList)
                            // The same list instance is set again so that observers see the
                            // replaced entries.
                            materials.value = localMaterials
                        }
                    }
                    // The tick returns Next as soon as the coroutine is launched, without waiting
                    // for the status request to finish.
                    return Task.Result.Next
                }
            })

    }

    /**
     * 停止轮询
     */
    fun stopRefreshTask() {
        refreshTask.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        // Polling and EventBus registration both outlive the ViewModel unless they are released
        // here.
        stopRefreshTask()
        EventBus.getDefault().unregisterSafely(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiReadFromDetailPage(op: AiReadFromDetailEvent) {
        materials.value?.let { materialsTmp ->
            var hasUpdate = false
            materialsTmp.forEach { material ->
                if (op.getItemId() == material.itemId) {
                    hasUpdate = true
                    material.readStatus = true
                }
            }
            // Observers are notified only if some item matched.
            if (hasUpdate) {
                materials.value = materialsTmp
            }
        }
    }

    /**
     * fastStory 作品返回状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiWorkGenerateResult(op: AiWorkGenerateResultEvent) {
        materials.value?.forEach { aiWork ->
            if (op.getItemId() == aiWork.itemId) {
                aiWork.status = op.getStatus()
            }
        }
        // The progress entry for the item is dropped once its generation result arrives.
        DownloadProgressRegistry.progressByItemId.remove(op.getItemId())
        // Setting the same list again notifies observers after the status changes made in place.
        materials.value = materials.value
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadStatus(op: UploadStatusEvent) {
        try {
            materials.value?.let { materialsTmp ->
                for (material in materialsTmp) {
                    if (material.itemId == op.taskId) {
                        // Progress is stored under the upload resource type. The loop stops at the
                        // first material whose itemId matches the taskId.
                        DownloadProgressRegistry.setProgress(
                            op.uploadResourceType!!,
                            op.progress
                        )
                        break
                    }
                }
            }
            // Any exception, including one from a null resource type, is swallowed. If one is
            // thrown, this notify is skipped.
            materials.value = materials.value
        } catch (_: Exception) {
        }

    }

    fun delete(itemId: String) {
        pendingIds.removeIf { it == itemId }
        if (selectedItemId.value == itemId) {
            selectedItemId.postValue(null)
        }
        // A new list is built, so observers receive a different instance without the deleted item.
        val newList = CopyOnWriteArrayList<AiMaterialVO>()
        materials.value?.forEach {
            if (itemId != it.itemId) {
                newList.add(it)
            }
        }
        materials.value = newList
    }

    companion object {
        /**
         * Shared by all instances. When the progress functions receive an itemId found here, the
         * start time stored here overrides the timestamp they were given.
         */
        private var itemStartTimes: MutableMap<String, Long> = mutableMapOf()

        fun getItemStartTimes(): MutableMap<String, Long> = itemStartTimes

        /**
         * 计算生成进度 (最大 98%)
         *
         * @param itemId 检查模型状态后才有
         * @param startTimestamp 用户上次离开时持久化的时间戳
         * @param childType fast story 1, fingerstyle，2 manual 6  humming_acapella 3
         * @param modelType fast story 的子类型/なし生成的模型类型
         * @param maxProgress 进度条的最大值
         */
        fun getProgress(
            itemId: String?,
            startTimestamp: Long,
            childType: String,
            modelType: String?,
            maxProgress: Int = 98
        ): Int {
            // The helper's value is multiplied by 1000 to compare with elapsed milliseconds. For
            // example, with a value of 60 the limit is 60000 ms, and 30000 ms elapsed gives 0.5 ×
            // 98 = 49.
            val timeLimit =
                AiResourceHelper.getGenerateTimes(childType, modelType) * 1000  // 毫秒
            var startTime = startTimestamp
            if (itemId.isNullOrEmpty().not()) {
                getItemStartTimes()[itemId]?.let {
                    startTime = it
                }
            }
            val elapsed = (System.currentTimeMillis() - startTime).coerceAtLeast(0L)
            // Progress scales linearly to 98 and is then clamped between 0 and maxProgress.
            return ((elapsed / timeLimit.toFloat()) * 98).toInt().let { progress ->
                if (progress < 0) 0 else if (progress > maxProgress) maxProgress else progress
            }
        }

        fun getEaseProgress(itemId: String?, startTimestamp: Long): Int {
            val tMax = AiResourceHelper.getFingerstyleGenMaxTime()
            var startTime = startTimestamp
            if (itemId.isNullOrEmpty().not()) {
                getItemStartTimes()[itemId]?.let {
                    startTime = it
                }
            }
            val elapsed = (System.currentTimeMillis() - startTime).coerceAtLeast(0L)  // 确保非负

            // 归一化时间 t ∈ [0,1]
            val t = (elapsed / (tMax * 1000f)).coerceIn(0f, 1f)  // 转换为毫秒

            // 缓动公式 (easeOut，指数 2.5)
            val progress = 1.0 - (1.0 - t).pow(2.5)
            val percentage = progress * 98

            return percentage.toInt()
        }
    }

}
