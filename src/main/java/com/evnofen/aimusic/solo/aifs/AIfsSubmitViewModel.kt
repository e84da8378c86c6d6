/*
 * Drives a staged progress display for one generation task, mixing timed local progress with
 * polling of a server status. startProgress resets the per-run state and picks a starting stage:
 * WAIT at 0, or in bypass mode a stage and percentage estimated from the task's creation time and
 * a process-wide cache. It then enters that stage and starts polling. Each poll result goes
 * through handleQueryResult, which fails the run, completes it, or moves the display forward
 * through switchToStage. Tracking records per-stage timings and sends at most one summary event
 * per run, on success or failure only. The cache is written on bypass responses, on completion or
 * failure, and when the ViewModel is cleared.
 */
package com.evnofen.aimusic.solo.aifs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * AI 指弹生成进度管理 ViewModel
 *
 * 主要功能：
 * - 管理生成的各个阶段（等待、前置歌曲、生成、生成谱子）
 * - 提供模拟和真实两种状态查询模式
 * - 支持 bypass 模式（根据任务创建时间估算当前阶段和进度）
 * - 提供定时状态查询和进度控制
 * - bypass 模式时间判断逻辑：
 *   - 等待阶段：0 ~ 3s
 *   - PRE_SONG阶段：3s ~ 3s + PRE_SONG_MAX_TIME
 *   - GEN阶段：3s + PRE_SONG_MAX_TIME ~ 3s + PRE_SONG_MAX_TIME + GEN_MAX_TIME
 *   - GEN_MUSIC_SCORE阶段：剩余时间
 *
 * 使用方式：
 * val viewModel = AIfsSubmitViewModel()
 *
 * // 正常使用（从 WAIT 阶段开始）
 * viewModel.startProgress("task_123", isMock = false)
 *
 * // bypass 模式（假设任务创建时间为 1 分钟前）
 * val createTime = System.currentTimeMillis() - 60000L
 * viewModel.startProgress("task_456", isMock = false, bypassCreateTime = createTime)
 *
 * viewModel.state.observe(this) { state ->
 *     // 处理进度状态更新和 bypass 状态
 *     if (state.isBypassedStage) {
 *         // 处理 bypass 模式的特殊逻辑
 *     }
 * }
 *
 * 生命周期集成：
 * ViewModel 会在 onCleared() 中：
 * - 记录未完成阶段和流程的取消埋点
 * - 更新进度缓存并清理过期缓存
 * - 取消定时查询任务和假进度协程
 * - 重置 bypassCreateTime 和 bypassMode
 *
 * 埋点功能：
 * - 每个阶段记录独立的开始时间、结束时间、最终状态
 * - 整体流程记录总时长和最终状态（仅在"成功完成"和"失败"时上报）
 * - 调用方通过 TrackingListener.onTrackingEvent() 接收埋点数据
 * - taskId 和 isMockMode 在埋点事件中可用：
 *   - taskId: 任务ID，用于关联具体任务
 *   - isMockMode: true=演示模式，false=实际流程
 */
class AIfsSubmitViewModel : ViewModel() {

    // 任务提交接口引用
    private var completeCallback: TaskSubmitter? = null
    /**
     * Set by setupStatusQuerier on every startProgress, replacing anything passed to
     * setStatusQuerier. queryServerStatus, scheduleRefresh and restartQuery all do nothing while
     * it is null.
     */
    private var statusQuerier: StatusQueryCallback? = null
    /**
     * Receives only the summary event, and only when recordOverallTracking is given SUCCESS or
     * FAILED. Cancellations are logged but not forwarded.
     */
    private var trackingCallback: TrackingListener? = null

    // 状态数据
    private val stateLiveData = MutableLiveData<ProgressState>()
    /**
     * The getter returns the mutable instance itself, so observers can also write to it. Every
     * stage, progress, error and completion change in this class is published here by copying the
     * previous ProgressState.
     */
    val state get() = stateLiveData

    // 进度数据
    private val progressLiveData = MutableLiveData(0)

    /**
     * Callers can write through aiMaterial because the getter exposes the mutable instance.
     * onGenerationComplete hands its current value, possibly null, to submitTask.
     */
    private val aiMaterialLiveData = MutableLiveData<AiMaterialVO?>(null)
    val aiMaterial get() = aiMaterialLiveData

    // 协程管理
    private var task = Task.create()
    /**
     * Holds the coroutine that animates progress. Stage entry, completion and failure cancel
     * whatever it currently points to before replacing it or stopping.
     */
    private var fakeProgressJob: Job? = null

    // 当前任务ID
    private var taskId: String? = null

    // 生成任务创建时间（毫秒时间戳）
    internal var bypassCreateTime: Long = 0
    // 是否为 bypass 模式
    private var bypassMode: Boolean = false

    // 状态管理
    private var lastStageChangeTime: Long = 0                       // 上次阶段变更时间
    /**
     * Filled only by skipFromWait with the stages between WAIT and the jump target.
     * getStageDurationSeconds then uses the shorter min time for PRE_SONG and GEN, and enterStage
     * marks such stages with isBypassedStage. startProgress clears it.
     */
    private val completedStages = mutableSetOf<AIFingerstyleGenProcessEnum>() // 被跳过的阶段
    /**
     * Reset in startProgress and set by the first handleFirstServerResponse. This makes the stage
     * comparison against the server run once per run; later responses take the normal
     * switch-and-cache path in handleQueryResult.
     */
    private var firstResponseHandled = false                                  // 是否已处理第一次接口响应

    // 阶段持续时间配置 (秒)
    private var preSongMinTime = 1
    /**
     * These initial values apply only when the config cannot be read or has no
     * fingerstyle_to_music section. When that section exists, a missing field gets the fallback in
     * init instead, for example 15 for preSongMaxTime rather than 10.
     */
    private var preSongMaxTime = 10
    private var genMaxTime = 100
    private var genMinTime = 1
    private var genMusicScoreMaxTime = 20
    private var genMusicScoreMinTime = 1

    // 配置管理
    internal var progressConfig = ProgressConfig()

    // 阶段数据记录和流程追踪
    private val stageRecords = mutableListOf<StageData>()
    /**
     * currentStageName holds the type of the stage last entered, and stageStartTime holds when it
     * was entered. Tracking writes a stage record only while both are set, so no record is made
     * before the first enterStage or enterStageBypass.
     */
    private var currentStageName = ""
    private var overallStartTime = 0L
    /**
     * overallReported guards the summary event, so only the first SUCCESS or FAILED of a run
     * reaches trackingCallback. startProgress clears it and sets overallStartTime, which the
     * summary uses for its total duration.
     */
    private var overallReported = false
    private var stageStartTime = 0L

    private var initialized = false

    init {
        try {
            // The config value is JSON text, read with a default so a value always exists. Any
            // exception from the read or the parse leaves all six duration fields at their initial
            // values.
            val value = ConfigFacade.getConfigValueOrDefault(
                ConfigType.cms_aicreation_generate_config.key,
                ConfigType.cms_aicreation_generate_config.defaultValue
            )
            // runCatching turns malformed JSON into null instead of an exception, so the let below
            // is skipped and the defaults remain.
            val config = runCatching { Gson().fromJson(value, AicreationGenerateConfig::class.java) }.getOrNull()
            // Each field falls back on its own, so a config that sets only genMaxTime still gets
            // preSongMaxTime 15, genMinTime 1 and so on.
            config?.fingerstyle_to_music?.let { cfg ->
                preSongMinTime = cfg.preSongMinTime ?: 1
                preSongMaxTime = cfg.preSongMaxTime ?: 15
                genMaxTime = cfg.genMaxTime ?: 180
                genMinTime = cfg.genMinTime ?: 1
                genMusicScoreMaxTime = cfg.genMusicScoreMaxTime ?: 20
                genMusicScoreMinTime = cfg.genMusicScoreMinTime ?: 1
            }
        } catch (e: Throwable) {
            // 配置读取失败时使用默认值
        }
        // The LiveData is seeded with a default ProgressState so that startProgress, which copies
        // stateLiveData.value, has a non-null value to copy.
        stateLiveData.value = ProgressState()
        initialized = true
    }

    /**
     * 进度状态缓存数据类
     */
    data class BypassCacheData(
        val itemId: String, // 对象ID
        val createTime: Long, // 创建时间
        val lastAccessTime: Long, // 最后访问时间
        val lastStage: AIFingerstyleGenProcessEnum, // 最后显示的进度阶段
        val lastProgress: Int, // 最后显示的进度百分比
        val accessCount: Int = 1, // 访问次数
        val completed: Boolean = false, // 任务是否已完成
        val hasError: Boolean = false, // 任务是否出现错误
        val finalReason: String? = null // 最终状态原因（成功完成、失败原因等）
    )

    /**
     * 进度缓存管理器
     */
    private object ProgressCache {

        // 缓存存储 - itemId + createTime 作为唯一标识
        val cache = mutableMapOf<String, BypassCacheData>()

        /**
         * 生成缓存键
         */
        private fun buildCacheKey(itemId: String, createTime: Long): String {
            // Combines both parts so that two runs of the same item with different creation times
            // get separate entries; item "abc" created at 5000 gets the key "abc_5000".
            return "${itemId}_${createTime}"
        }

        /**
         * 获取缓存
         */
        fun getCache(itemId: String, createTime: Long): BypassCacheData? {
            val key = buildCacheKey(itemId, createTime)
            // Returns null for unseen keys. Lookups never refresh lastAccessTime; only a later
            // putCache with a new copy does that.
            return cache[key]
        }

        /**
         * 更新缓存
         */
        fun putCache(data: BypassCacheData) {
            val key = buildCacheKey(data.itemId, data.createTime)

            // 如果缓存过多，清理过期数据
            if (cache.size >= 100) {
                clearExpired()
            }

            // Overwrites any entry with the same itemId and createTime, so callers pass a full
            // copy with updated access time and count.
            cache[key] = data
            Logger.debug(
                TAG,
                "更新缓存: ${key}, 阶段: ${data.lastStage.showTips}, 进度: ${data.lastProgress}%, 访问次数: ${data.accessCount}"
            )
        }

        /**
         * 清理过期缓存
         */
        fun clearExpired() {
            // An entry expires when more than CACHE_EXPIRE_TIME (one hour) has passed since its
            // lastAccessTime, not since its creation.
            val now = System.currentTimeMillis()
            val expiredKeys = mutableListOf<String>()

            // Expired keys are collected first and removed afterwards, because removing from a map
            // while iterating it with forEach throws ConcurrentModificationException.
            cache.forEach { (key, data) ->
                if (now - data.lastAccessTime > CACHE_EXPIRE_TIME) {
                    expiredKeys.add(key)
                }
            }

            expiredKeys.forEach { key ->
                cache.remove(key)
                Logger.debug(TAG, "清理过期缓存: $key")
            }

        }
    }

    /**
     * 处理基于时间间隔的渐进式进度推进
     * 根据距上次显示的时间间隔推进进度
     * @param lastProgress 上次显示的进度
     * @param intervalSeconds 时间间隔（秒）
     * @param stage 当前阶段
     * @return 推进后的进度
     */
    private fun advanceProgressByInterval(
        lastProgress: Int,
        intervalSeconds: Int,
        stage: AIFingerstyleGenProcessEnum
    ): Int {
        // Gaps below zero (clock moved back) or over five minutes are treated as unreliable and
        // leave progress unchanged.
        if (intervalSeconds < 0 || intervalSeconds > 5 * 60) {
            Logger.warn(TAG, "时间间隔异常: ${intervalSeconds}s，保持原进度: ${lastProgress}%")
            return lastProgress
        }

        // Under two seconds nothing moves, so quickly re-opening the screen does not visibly jump
        // the bar.
        if (intervalSeconds < 2) {
            return lastProgress
        }

        // Progress at or above targetProgress is never advanced here; reaching 100 is left to the
        // completion path.
        if (lastProgress >= progressConfig.targetProgress) {
            return lastProgress
        }

        // 优化进度推进算法：避免长时间间隔导致进度不足
        val stageDuration = getStageDurationSeconds(stage)

        // Worked example for a non-skipped GEN stage of 100 s, with targetProgress 90, a 30 s gap
        // and last progress 40. The rate is 0.9 %/s, and 0.9 × 30 gives 27, clamped to 20. The
        // long-gap bonus adds 30/10 = 3, but minOf caps the total at 20, so the result is 60,
        // still capped at targetProgress and never below 40. WAIT has duration 0 and falls to the
        // else branch, where a 9 s gap gives 3.
        val finalIncrement = if (stageDuration > 0) {
            // 基于阶段时长计算合理的推进幅度
            val baseProgressRate = progressConfig.targetProgress.toFloat() / stageDuration
            val timeBasedProgress = (baseProgressRate * intervalSeconds).toInt()
            val progressIncrement = timeBasedProgress.coerceIn(1, 20)
            // 对于长时间间隔，给予额外的补偿进度（每10秒额外补偿1%）
            if (intervalSeconds >= 10) {
                // The bonus is one point per full ten seconds of gap, and the sum stays capped at
                // 20 points per call.
                minOf(progressIncrement + intervalSeconds / 10, 20)
            } else progressIncrement
        } else {
            (intervalSeconds / 3).coerceAtLeast(1).coerceAtMost(15)
        }

        // 计算推进后的进度
        val advancedProgress = (lastProgress + finalIncrement)
            .coerceAtMost(progressConfig.targetProgress)
            .coerceAtLeast(lastProgress) // 确保进度不倒退

        Logger.debug(TAG, "时间间隔进度推进 - 阶段: ${stage.showTips}, 上次: ${lastProgress}%, " +
            "时间间隔: ${intervalSeconds}s, 阶段时长: ${stageDuration}s, 增量: ${finalIncrement}%, 结果: ${advancedProgress}%")

        // The result is clamped between lastProgress and targetProgress, so the bar never moves
        // backwards and never passes the target.
        return advancedProgress
    }

    /**
     * CACHE_EXPIRE_TIME is 60 × 60 × 1000 ms, which is one hour, and is compared against each
     * cache entry's lastAccessTime.
     */
    companion object {
        private const val TAG = "AIfsSubmitViewModel"

        // 缓存过期时间：1小时
        private const val CACHE_EXPIRE_TIME = 60 * 60 * 1000L
    }

    /**
     * Runs when the owner is destroyed. Runs that have not completed or failed are first tracked
     * as cancelled, then the cache is written, then the jobs are stopped and the bypass fields
     * reset.
     */
    override fun onCleared() {
        super.onCleared()
        Logger.info(TAG, "onCleared")

        val current = stateLiveData.value
        // Finished runs are skipped because their stage and summary records were already written
        // by the success or failure paths.
        if (current != null && !current.isCompleted && !current.hasError) {
            if (currentStageName.isNotEmpty() && stageStartTime > 0) {
                recordStageTracking(
                    currentStageName, stageStartTime, TrackingStatus.CANCELLED,
                    "ViewModel被清理", current.progress, current.status
                )
            }
            // CANCELLED never reaches trackingCallback, since recordOverallTracking forwards only
            // SUCCESS and FAILED; this call only logs.
            if (overallStartTime > 0) {
                recordOverallTracking(
                    TrackingStatus.CANCELLED, "ViewModel被清理",
                    current.progress, current.status
                )
            }
        }

        // Must run before bypassCreateTime is reset below, because flushCacheOnClear chooses the
        // cache key from it.
        flushCacheOnClear()
        cancelAllTasks()
        // Resetting bypassCreateTime and bypassMode keeps later cache helpers, which require
        // bypassCreateTime > 0, from touching this task's entry.
        bypassCreateTime = 0L
        bypassMode = false
    }

    /**
     * 开始进度流程
     * @param bypassCreateTime 任务创建时间，大于0时启用 bypass 模式
     */
    fun startProgress(taskId: String, isMock: Boolean = false, bypassCreateTime: Long = 0) {
        Logger.info(TAG, "startProgress taskId:$taskId isMock:$isMock bypassCreateTime:$bypassCreateTime")

        // Tracks any previous unfinished run as cancelled and stops its fake progress and polling
        // before the shared fields are overwritten for the new task.
        cancelAllTasks()
        // Mock mode is only ever switched on here, so a later call with isMock false keeps it on
        // until progressConfig is replaced.
        if (isMock) {
            progressConfig.enableMockMode = true
        }
        // Called after the mock flag is settled, so the querier matches the mode; it replaces any
        // querier set through setStatusQuerier.
        setupStatusQuerier()
        this.taskId = taskId
        this.bypassCreateTime = bypassCreateTime
        // bypassMode must be set before resolveInitialDisplay and enterStageBypass run, and before
        // handleQueryResult decides how to treat the first server response.
        this.bypassMode = bypassCreateTime > 0
        this.firstResponseHandled = false
        this.overallReported = false

        // Publishes the bypass flag on the previous state right away; the full initial state below
        // then replaces it.
        val newState = stateLiveData.value?.copy(isBypassedStage = bypassMode)
        stateLiveData.value = newState

        // lastStageChangeTime and completedStages are cleared so that stage skips from an earlier
        // run do not shorten durations in this one.
        lastStageChangeTime = 0
        completedStages.clear()

        // The summary's total duration counts from here. For non-bypass runs this value is also
        // the createTime used as the cache key when the ViewModel is cleared.
        this.overallStartTime = System.currentTimeMillis()
        stageRecords.clear()


        // Bypass runs resume from the cache or from a time-based estimate; normal runs always
        // start at WAIT with 0.
        val (stage, progress) = if(bypassMode){
            resolveInitialDisplay(taskId, bypassCreateTime)
        }else{
            AIFingerstyleGenProcessEnum.WAIT to 0
        }

        val initialState = ProgressState(
            stage = stage,
            progress = progress,
            message = stage.showTips,
            isBypassedStage = bypassMode
        )
        stateLiveData.value = initialState

        // Bypass entry keeps the resolved percentage, while enterStage would reset progress to 0.
        if(bypassMode) {
            enterStageBypass(stage, progress)
        }else{
            enterStage(stage)
        }

        // Polling starts last, so the first result is compared against the stage just entered.
        restartQuery()
    }


    /**
     * 快速完成当前阶段并切换到目标阶段
     */
    private fun quickCompleteTo(targetStage: AIFingerstyleGenProcessEnum) {
        // Thin wrapper kept so switchToStage reads in terms of a quick completion; all the work is
        // in quickCompleteStageAndGoTo.
        quickCompleteStageAndGoTo(targetStage)
    }

    /**
     * 完成整个进度动画序列
     */
    private fun completeProgress() {
        // Both the fake progress and the polling task are stopped first, so neither can change the
        // state while the final animation runs.
        fakeProgressJob?.cancel()
        task.cancel()

        // When the state is null there is nothing to finish, and completion tracking and the
        // submit callback are not triggered.
        val current = stateLiveData.value ?: return

        // 验证当前进度状态
        if (current.progress >= 100) {
            // Already at 100: completion is reported at once without an animation.
            onGenerationComplete()
            return
        }

        fakeProgressJob?.cancel()

        Logger.info(TAG, "开始完成进度动画，当前进度: ${current.progress}%")

        // The remaining animation runs in the coroutine overload completeProgress(scope, state),
        // and the job is held in fakeProgressJob so that cancelAllTasks can stop it.
        fakeProgressJob = viewModelScope.launch {
            completeProgress(this, current)
        }
    }

    /**
     * 创建模拟状态查询器
     */
    private fun createMockStatusQueryCallback(): StatusQueryCallback {
        // The mock keeps its own clock and failure flag for each querier instance;
        // setupStatusQuerier makes a new one on every startProgress, so each run starts over at
        // zero seconds.
        return object : StatusQueryCallback {
            private var queryCount = 0
            private var startTime = 0L
            private var hasFailed = false

            /**
             * The answer is computed only from time since the first call and
             * progressConfig.mockFailureMode. The launched createMockStatusQuery call's result is
             * not passed to callback.
             */
            override fun queryStatus(itemId: String, callback: (Int?, String?, String?) -> Unit) {
                // 使用统一的 Mock API 调用
                viewModelScope.launch {
                    createMockStatusQuery(itemId)
                }
                // The first query starts the mock clock, so elapsed time is measured from the
                // first poll, not from startProgress.
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                }
                queryCount++
                val timeElapsed = (System.currentTimeMillis() - startTime) / 1000
                // 检查是否需要模拟失败
                if (shouldFail(timeElapsed) && !hasFailed) {
                    // The first failure sets hasFailed and shows a toast. After that, every later
                    // call takes the branch below and reports a failure again without a toast.
                    hasFailed = true
                    val (status, reason) = failurePair()
                    Logger.info(TAG, "Mock API - 模拟失败 - status:$status message:$reason")
                    ToastHelper.showShort(reason)
                    callback(status, null, reason)
                    return
                }
                // For RANDOM the repeated failure is drawn again, so the status and reason can
                // differ from one call to the next.
                if (hasFailed) {
                    val (status, reason) = failurePair()
                    callback(status, null, reason)
                    return
                }
                // Under 10 s the mock reports INVISIBLE (still working); from 10 s on it reports
                // MAIN_VISIBLE, which handleQueryResult treats as completion.
                val status = if (timeElapsed < 10) SourceMaterialStatusEnum.INVISIBLE.index else SourceMaterialStatusEnum.MAIN_VISIBLE.index
                // The stage text goes through findStageByType, so it moves the display only if it
                // matches some constant's type.
                val stage = when {
                    timeElapsed < 3 -> "wait"
                    else -> "genMusicScore"
                }
                Logger.info(TAG, "Mock API - 查询次数:$queryCount 时长:${timeElapsed}s stage:$stage status:$status")
                callback(status, stage, null)
            }

            /**
             * 判断是否应该模拟失败
             */
            private fun shouldFail(timeElapsed: Long): Boolean {
                // Example: with TIME_BASED and mockFailureAtSecond 12, queries at 3 s and 9 s
                // succeed and the first query at 12 s or later fails.
                return when (progressConfig.mockFailureMode) {
                    MockFailureMode.NONE -> false
                    // RANDOM rolls again on each query from 10 s on, so a run may finish before
                    // any failure; MAIN_VISIBLE at 10 s often completes it first.
                    MockFailureMode.RANDOM -> timeElapsed >= 10 && Math.random() < 0.3 // 30%概率失败
                    MockFailureMode.TIME_BASED -> timeElapsed >= progressConfig.mockFailureAtSecond
                    MockFailureMode.GEN_FAIL -> timeElapsed >= 15
                    MockFailureMode.AUDIT_FAIL -> timeElapsed >= 25
                }
            }

            /**
             * 获取失败状态码和错误信息
             */
            private fun failurePair(): Pair<Int, String> {
                // Maps the failure mode to one of the three status codes that handleQueryResult
                // treats as failures, plus a readable reason.
                return when (progressConfig.mockFailureMode) {
                    MockFailureMode.GEN_FAIL -> SourceMaterialStatusEnum.INVISIBLE_GEN_FAIL.index to "模拟生成失败，请重试"
                    MockFailureMode.AUDIT_FAIL -> SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index to "模拟内容审核失败，请检查输入"
                    MockFailureMode.RANDOM -> {
                        listOf(
                            SourceMaterialStatusEnum.INVISIBLE_FAIL.index to "随机失败测试",
                            SourceMaterialStatusEnum.INVISIBLE_GEN_FAIL.index to "随机生成失败测试",
                            SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index to "随机审核失败测试"
                        ).random()
                    }

                    // The following else branch covers NONE, which shouldFail never lets reach
                    // this method.
                    MockFailureMode.TIME_BASED -> SourceMaterialStatusEnum.INVISIBLE_FAIL.index to "模拟时间点失败"
                    else -> SourceMaterialStatusEnum.INVISIBLE_FAIL.index to "未知错误"
                }
            }
        }
    }

    /**
     * The real querier only forwards to createRealStatusQuery inside viewModelScope, so the query
     * is tied to this ViewModel's lifetime.
     */
    private fun createRealStatusQueryCallback(): StatusQueryCallback {
        return object : StatusQueryCallback {
            override fun queryStatus(itemId: String, callback: (Int?, String?, String?) -> Unit) {
                // Launching in viewModelScope cancels the in-flight query when the ViewModel is
                // cleared.
                viewModelScope.launch {
                    createRealStatusQuery(itemId, callback)
                }
            }
        }
    }

    private fun findStageByType(type: String): AIFingerstyleGenProcessEnum? {
        // Returns null for unknown or mismatched stage text, and handleQueryResult then ignores
        // the stage.
        return AIFingerstyleGenProcessEnum.values().find { it.type == type }
    }

    /**
     * 生成完成回调
     */
    internal fun onGenerationComplete() {
        // Reports success for the current stage and for the whole run, publishes 100 % as
        // completed, then hands the result to completeCallback.
        val current = stateLiveData.value ?: return

        // Success for the stage is recorded with progress 100, whatever the bar showed.
        if (currentStageName.isNotEmpty() && stageStartTime > 0) {
            recordStageTracking(
                currentStageName, stageStartTime, TrackingStatus.SUCCESS, "阶段成功完成",
                100, current.status
            )
        }
        // When a failure was already reported, overallReported makes this success summary a no-op.
        if (overallStartTime > 0) {
            recordOverallTracking(
                TrackingStatus.SUCCESS, "流程成功完成",
                100, current.status
            )
        }

        // isBypassedStage is reset to the run's bypassMode, replacing the per-stage skip flag that
        // enterStage had set.
        stateLiveData.value = current.copy(
            progress = 100,
            message = "生成完成",
            isCompleted = true,
            isBypassedStage = bypassMode
        )

        // taskId and the current aiMaterial value are passed as they are, and enableMockMode lets
        // the receiver tell demo runs from real ones.
        completeCallback?.submitTask(
            taskId,
            aiMaterialLiveData.value,
            enableMockMode = progressConfig.enableMockMode,
        )
        Logger.info(TAG, "进度完成，触发回调 - taskId: $taskId")
    }

    /**
     * 解析初始显示阶段和进度（支持缓存机制）
     * @param itemId 对象ID
     * @param createTime 生成任务创建时间（毫秒时间戳）
     * @return 显示阶段和显示进度
     */
    private fun resolveInitialDisplay(itemId: String, createTime: Long): Pair<AIFingerstyleGenProcessEnum, Int> {
        // Three outcomes: a live cached run is advanced by elapsed time, a finished cached run is
        // shown exactly as stored, and a first visit is estimated from createTime and stored.
        val currentTime = System.currentTimeMillis()

        // 检查现有缓存
        val cachedData = ProgressCache.getCache(itemId, createTime)

        // A hit needs the same itemId and createTime, so a new generation of the same item is
        // estimated fresh.
        if (cachedData != null) {

            // 基于时间间隔推进进度，确保进度不回退
            val elapsedTime =( (currentTime - cachedData.lastAccessTime)/1000).toInt()
            Logger.info(TAG, "bypass初始显示使用缓存 - itemId: $itemId, 缓存阶段: ${cachedData.lastStage.showTips}, " +
                    "缓存进度: ${cachedData.lastProgress}%, 时间间隔: ${elapsedTime}s")

            // Only unfinished runs are advanced; completed or failed entries keep their last stage
            // and progress.
            if (!cachedData.completed && !cachedData.hasError) {
                // Example: cached at 30 % in GEN, re-opened 20 s later with genMaxTime 100 and
                // targetProgress 90. The increment is 18, plus a 2-point bonus, giving 50 %.
                val advancedProgress = if (elapsedTime >= 2) {
                    advanceProgressByInterval(cachedData.lastProgress, elapsedTime, cachedData.lastStage).also {
                        Logger.info(TAG, "初始显示推进进度: ${cachedData.lastProgress}% -> $it% (间隔: ${elapsedTime}s)")
                    }
                } else {
                    cachedData.lastProgress
                }
                // The advanced percentage and the new access time are written back, so the next
                // visit measures its gap from now and starts from the advanced value.
                ProgressCache.putCache(
                    cachedData.copy(
                        lastAccessTime = currentTime,
                        accessCount = cachedData.accessCount + 1,
                        lastProgress = advancedProgress
                    )
                )
                // The stage itself is never advanced from the cache; only the first server
                // response can move it forward.
                return cachedData.lastStage to advancedProgress
            }

            // 任务已结束，直接返回缓存
            ProgressCache.putCache(
                cachedData.copy(
                    lastAccessTime = currentTime,
                    accessCount = cachedData.accessCount + 1
                )
            )
            Logger.info(
                TAG, "任务已结束，显示最终状态 - 原因: ${cachedData.finalReason}"
            )

            // Finished runs are returned with their stored stage and progress, but the caller
            // still enters that stage and starts polling.
            return cachedData.lastStage to cachedData.lastProgress
        }

        // 无缓存，首次计算并存储
        val stage = estimateBypassStage(createTime)
        // Each helper reads the clock on its own, so the stage and the percentage can come from
        // slightly different moments.
        val progress = calculateInitialProgress(createTime, stage)

        // 存储首次计算结果
        ProgressCache.putCache(
            BypassCacheData(
                itemId = itemId,
                createTime = createTime,
                lastAccessTime = currentTime,
                lastStage = stage,
                lastProgress = progress
            )
        )
        Logger.info(TAG, "bypass首次显示计算 - itemId: $itemId, 阶段: ${stage.showTips}, 进度: ${progress}%")

        return stage to progress
    }

    /**
     * bypass模式：根据时间预估当前阶段
     * 等待阶段：0 ~ 3s
     * PRE_SONG阶段：3s ~ 3s+PRE_SONG_MAX_TIME
     * GEN阶段：3s+PRE_SONG_MAX_TIME ~ 3s+PRE_SONG_MAX_TIME+GEN_MAX_TIME
     * GEN_MUSIC_SCORE阶段：剩余时间
     */
    private fun estimateBypassStage(createTime: Long): AIFingerstyleGenProcessEnum {
        // Elapsed time is cut to whole seconds; a createTime in the future gives a negative value,
        // which lands in WAIT.
        val currentTime = System.currentTimeMillis()
        val elapsedSeconds = ((currentTime - createTime) / 1000).toInt()

        Logger.info(TAG, "bypass模式时间估算 - 创建时间: $createTime, 当前时间: $currentTime, 已过时间: ${elapsedSeconds}秒")

        // The three-second WAIT window is fixed, while the later windows use the max durations
        // from the config.
        val waitTime = 3
        val preSongEndTime = waitTime + preSongMaxTime
        val genEndTime = preSongEndTime + genMaxTime

        Logger.info(TAG, "bypass阶段时间分布 - WAIT: 0-${waitTime}s, PRE_SONG: ${waitTime}-${preSongEndTime}s, GEN: ${preSongEndTime}-${genEndTime}s, GEN_MUSIC_SCORE: ${genEndTime}-${genEndTime + genMusicScoreMaxTime}s")

        // Bounds are inclusive. With preSongMaxTime 10 and genMaxTime 100, 3 s is still WAIT, 13 s
        // is PRE_SONG, 113 s is GEN and 114 s is GEN_MUSIC_SCORE.
        val stage = when {
            elapsedSeconds <= waitTime -> {
                Logger.info(TAG, "bypass计算结果: WAIT阶段 (${elapsedSeconds}s <= ${waitTime}s)")
                AIFingerstyleGenProcessEnum.WAIT
            }
            elapsedSeconds <= preSongEndTime -> {
                Logger.info(TAG, "bypass计算结果: PRE_SONG阶段 (${elapsedSeconds}s <= ${preSongEndTime}s)")
                AIFingerstyleGenProcessEnum.PRE_SONG
            }
            elapsedSeconds <= genEndTime -> {
                Logger.info(TAG, "bypass计算结果: GEN阶段 (${elapsedSeconds}s <= ${genEndTime}s)")
                AIFingerstyleGenProcessEnum.GEN
            }
            else -> {
                Logger.info(TAG, "bypass计算结果: GEN_MUSIC_SCORE阶段 (${elapsedSeconds}s > ${genEndTime}s)")
                AIFingerstyleGenProcessEnum.GEN_MUSIC_SCORE
            }

        }

        // 记录阶段调整日志（用于调试和监控）
        logStageAdjustment(stage, elapsedSeconds, waitTime, preSongEndTime, genEndTime)

        return stage
    }

    /**
     * 获取阶段时长（秒）
     */
    internal fun getStageDurationSeconds(stage: AIFingerstyleGenProcessEnum): Int {

        // Used by fake progress, interval advancing and sequential stage display. A smaller value
        // makes the same targetProgress arrive faster, because speed is targetProgress divided by
        // this duration.
        return when (stage) {
            AIFingerstyleGenProcessEnum.PRE_SONG -> {
                // Stages that skipFromWait passed over get the min time, so their fake progress
                // fills almost at once.
                if (isStageSkipped(stage)) {
                    Logger.info(TAG, "${stage.showTips}阶段被跳过，使用最短时间：${preSongMinTime}秒")
                    preSongMinTime // 使用最短时间，通常会很快完成
                } else {
                    Logger.info(TAG, "${stage.showTips}阶段正常显示，使用最长时间：${preSongMaxTime}秒")
                    preSongMaxTime // 使用最长时间，通常需要更多时间
                }
            }
            AIFingerstyleGenProcessEnum.GEN -> {
                if (isStageSkipped(stage)) {
                    Logger.info(TAG, "${stage.showTips}阶段被跳过，使用最短时间：${genMinTime}秒")
                    genMinTime // 使用最短时间，通常会很快完成
                } else {
                    Logger.info(TAG, "${stage.showTips}阶段正常显示，使用最长时间：${genMaxTime}秒")
                    genMaxTime // 使用最长时间，通常需要更多时间
                }
            }
            // GEN_MUSIC_SCORE has no skip check and always uses the max time; skipFromWait never
            // adds a jump's final target to completedStages.
            AIFingerstyleGenProcessEnum.GEN_MUSIC_SCORE -> {
                Logger.info(TAG, "${stage.showTips}阶段，使用时间：${genMusicScoreMaxTime}秒")
                genMusicScoreMaxTime // 生成谱子阶段使用最大时间
            }
            // 等待阶段不计算时长
            AIFingerstyleGenProcessEnum.WAIT -> 0
        }
    }

    /**
     * ViewModel清理时更新缓存
     */
    private fun flushCacheOnClear() {
        // Snapshots the id and state first; nothing is written when either is missing, for example
        // when startProgress was never called.
        val currentItemId = taskId
        val currentState = stateLiveData.value

        if (currentItemId != null && currentState != null) {
            // A bypass run keys on its server creation time and a normal run on overallStartTime.
            // Later bypass visits use the server time, so they cannot find an entry written under
            // overallStartTime.
            val currentTime = System.currentTimeMillis()

            // 确定缓存的createTime（优先使用接口传入的时间，否则使用流程开始时间）
            val actualCreateTime = if (bypassCreateTime > 0) {
                // 接口获取时间
                bypassCreateTime
            } else {
                // bypass模式
                overallStartTime
            }

            // 只有在createTime有效时才更新缓存
            if (actualCreateTime > 0) {
                // An existing entry keeps its accessCount history, and a new one starts at 1.
                val existingCache = ProgressCache.getCache(currentItemId, actualCreateTime)

                // 确定最终状态原因
                val finalReason = when {
                    currentState.isCompleted -> "流程成功完成"
                    currentState.hasError -> "流程出现错误: ${currentState.errorMessage}"
                    else -> "ViewModel被清理"
                }

                // The cached stage and progress are taken from the final state, so a run cleared
                // at 37 % in GEN resumes from GEN and 37 % on its next bypass visit.
                val finalCacheData = if (existingCache != null) {
                    // 更新现有缓存
                    existingCache.copy(
                        lastAccessTime = currentTime,
                        lastStage = currentState.stage,
                        lastProgress = currentState.progress,
                        accessCount = existingCache.accessCount + 1,
                        completed = currentState.isCompleted,
                        hasError = currentState.hasError,
                        finalReason = finalReason
                    )
                } else {
                    // 创建新的缓存条目
                    BypassCacheData(
                        itemId = currentItemId,
                        createTime = actualCreateTime,
                        lastAccessTime = currentTime,
                        lastStage = currentState.stage,
                        lastProgress = currentState.progress,
                        accessCount = 1,
                        completed = currentState.isCompleted,
                        hasError = currentState.hasError,
                        finalReason = finalReason
                    )
                }

                // Written before clearExpired below, so this fresh entry is never removed by that
                // pruning.
                ProgressCache.putCache(finalCacheData)
                Logger.info(
                    TAG, "ViewModel清理时更新缓存(${
                    if (bypassCreateTime > 0) "接口获取" else "bypass模式"}) - itemId: $currentItemId, " +
                            "createTime: $actualCreateTime, 最终阶段: ${currentState.stage.showTips}, " +
                            "最终进度: ${currentState.progress}%, 是否完成: ${currentState.isCompleted}, " +
                            "是否出错: ${currentState.hasError}")

            }else {
                Logger.warn(TAG, "无法获取有效的createTime，跳过缓存更新 - itemId: $currentItemId")

            }

            // 在缓存更新完成后清理过期缓存
            ProgressCache.clearExpired()
            // Pruning runs on every clear, even when the write was skipped for lack of a
            // createTime.
            Logger.info(TAG, "缓存清理完成，当前缓存大小: ${ProgressCache.cache.size}")

        }
    }

    /**
     * 处理第一次接口响应（仅在 bypass 模式下）
     * @param serverStage 服务器返回的阶段
     * @param currentState 当前状态
     */
    private fun handleFirstServerResponse(
        serverStage: AIFingerstyleGenProcessEnum,
        currentState: ProgressState
    ) {
        // 未处理过第一次响应时才进行阶段调整
        if (!firstResponseHandled) {
            // The flag is set before the comparison, so even when this response leaves the stage
            // alone it is not compared again.
            firstResponseHandled = true

            // Stages are compared by declaration order in the enum, so a higher index means a
            // later stage.
            val stages = AIFingerstyleGenProcessEnum.values()
            val currentIndex = stages.indexOf(currentState.stage)
            val serverIndex = stages.indexOf(serverStage)

            Logger.info(
                TAG,
                "bypass模式第一次接口响应 - 当前阶段: ${currentState.stage.showTips}(${currentIndex}), " +
                        "服务器阶段: ${serverStage.showTips}(${serverIndex})"
            )

            // Only a server stage ahead of the local estimate moves the display. A server stage
            // behind it is ignored, so the bar never moves back.
            if (serverIndex > currentIndex) {
                // 服务器返回的阶段更高，信任服务器的阶段，需要调整当前阶段
                Logger.info(TAG, "服务器阶段更高，切换到服务器阶段: ${currentState.stage.showTips} -> ${serverStage.showTips}")
                // switchToStage may go through WAIT skipping or a quick completion, depending on
                // where the display currently is.
                switchToStage(serverStage)
                // 第一次接口确认时更新缓存
                updateCacheFromFirstResponse(serverStage, currentState.progress)
            } else if (serverIndex == currentIndex) {
                // 阶段一致
                switchToStage(serverStage)
            } else {
                // An equal stage also goes through switchToStage above, which ignores any target
                // that is not later, so both the equal and the lower cases leave the display as it
                // is.
                Logger.info(TAG, "服务器阶段不高于当前阶段，保持本地时间推进逻辑")
            }
        } else {
            Logger.debug(TAG, "bypass模式已处理过第一次接口响应，跳过阶段调整")
        }
    }

    /**
     * 记录阶段调整日志
     */
    private fun logStageAdjustment(
        currentStage: AIFingerstyleGenProcessEnum,
        elapsedSeconds: Int,
        waitTime: Int,
        preSongEndTime: Int,
        genEndTime: Int
    ) {
        // Only logs. For a stage produced by estimateBypassStage each condition holds, so one line
        // is logged per non-WAIT estimate.
        when (currentStage) {
            AIFingerstyleGenProcessEnum.PRE_SONG -> {
                if (elapsedSeconds > waitTime) {
                    Logger.info(TAG, "bypass调整: PRE_SONG阶段使用最小时间 ${preSongMinTime}秒")
                }
            }
            AIFingerstyleGenProcessEnum.GEN -> {
                if (elapsedSeconds > preSongEndTime) {
                    Logger.info(TAG, "bypass调整: GEN阶段使用最小时间 ${genMinTime}秒")
                }
            }
            AIFingerstyleGenProcessEnum.GEN_MUSIC_SCORE -> {
                if (elapsedSeconds > genEndTime) {
                    Logger.info(TAG, "bypass调整: GEN_MUSIC_SCORE阶段使用最小时间 ${genMusicScoreMinTime}秒")
                }
            }
            else -> {}
        }
    }

    /**
     * 计算bypass模式的初始阶段内进度
     * @param createTime 生成任务创建时间（毫秒时间戳）
     * @param currentStage 当前阶段
     * @return 计算出的阶段内进度百分比
     */
    private fun calculateInitialProgress(createTime: Long, currentStage: AIFingerstyleGenProcessEnum): Int {
        // Maps the seconds spent inside the estimated stage's window linearly onto
        // 0..targetProgress, using the same window bounds as estimateBypassStage.
        val currentTime = System.currentTimeMillis()
        val elapsedTimeSeconds = ((currentTime - createTime) / 1000).toInt()

        // 根据生成配置的时间参数计算阶段内进度
        val preSongDuration = preSongMaxTime
        val genDuration = genMaxTime
        val musicScoreDuration = genMusicScoreMaxTime
        // Must match the WAIT window in estimateBypassStage, or the in-stage offset would start
        // from the wrong second.
        val waitDuration = 3 // WAIT阶段是固定缓冲时间

        // 计算各阶段的开始时间
        val preSongStartTime = waitDuration
        // Example with preSongMaxTime 10 and genMaxTime 100: PRE_SONG starts at 3 s, GEN at 13 s
        // and GEN_MUSIC_SCORE at 113 s.
        val genStartTime = waitDuration + preSongDuration
        val musicScoreStartTime = waitDuration + preSongDuration + genDuration

        // WAIT always starts at 0 because its window is not spread over the bar.
        var totalProgress = 0

        when (currentStage) {
            AIFingerstyleGenProcessEnum.WAIT -> {
                // 等待阶段，进度为0
                totalProgress = 0
            }

            AIFingerstyleGenProcessEnum.PRE_SONG -> {
                // Example: 8 s elapsed gives 5 s into PRE_SONG, which is 5 / 10 × 90 = 45 when
                // targetProgress is 90.
                val timeInCurrentStage = elapsedTimeSeconds - preSongStartTime

                // 线性计算阶段内进度
                val stageProgress = (timeInCurrentStage.toFloat() / preSongDuration * progressConfig.targetProgress).toInt()
                // The clamp keeps rounding or boundary seconds inside 0..targetProgress.
                totalProgress = stageProgress.coerceIn(0, progressConfig.targetProgress)

                Logger.info(TAG, "bypass PRE_SONG阶段初始进度: ${totalProgress}% " +
                        "(阶段已过时间: ${timeInCurrentStage}s / ${preSongDuration}s)")
            }

            AIFingerstyleGenProcessEnum.GEN -> {
                // Example: 60 s elapsed gives 47 s into GEN, which is 47 / 100 × 90 = 42.3,
                // truncated to 42.
                val timeInCurrentStage = elapsedTimeSeconds - genStartTime

                // 线性计算阶段内进度
                val stageProgress = (timeInCurrentStage.toFloat() / genDuration * progressConfig.targetProgress).toInt()
                totalProgress = stageProgress.coerceIn(0, progressConfig.targetProgress)

                Logger.info(TAG, "bypass GEN阶段初始进度: ${totalProgress}% " +
                        "(阶段已过时间: ${timeInCurrentStage}s / ${genDuration}s)")
            }

            AIFingerstyleGenProcessEnum.GEN_MUSIC_SCORE -> {
                // This window has no upper bound in estimateBypassStage, so a long-finished task
                // lands here and is clamped to targetProgress.
                val timeInCurrentStage = elapsedTimeSeconds - musicScoreStartTime

                // 线性计算阶段内进度
                val stageProgress = (timeInCurrentStage.toFloat() / musicScoreDuration * progressConfig.targetProgress).toInt()
                totalProgress = stageProgress.coerceIn(0, progressConfig.targetProgress)

                Logger.info(TAG, "bypass GEN_MUSIC_SCORE阶段初始进度: ${totalProgress}% " +
                        "(阶段已过时间: ${timeInCurrentStage}s / ${musicScoreDuration}s)")
            }
        }

        return totalProgress
    }

    /**
     * 检查阶段是否被跳过（通过 completedStages 集合判断）
     * 如果一个阶段被添加到 completedStages 集合中，说明它被跳过了
     * @param currentStage 当前阶段
     * @return 是否被跳过
     */
    private fun isStageSkipped(currentStage: AIFingerstyleGenProcessEnum): Boolean {
        // Only skipFromWait adds to the set, so "skipped" means passed over on a jump from WAIT.
        return completedStages.contains(currentStage)
    }

    /**
     * 更新缓存（第一次接口响应时）
     * @param serverStage 服务器返回的阶段
     * @param currentProgress 当前进度
     */
    private fun updateCacheFromFirstResponse(serverStage: AIFingerstyleGenProcessEnum, currentProgress: Int) {
        // Updates only an existing entry of a bypass run; normal runs (bypassCreateTime 0) and
        // unknown keys are left untouched.
        val currentItemId = taskId
        val currentCreateTime = bypassCreateTime
        if (currentItemId != null && currentCreateTime > 0) {
            val currentTime = System.currentTimeMillis()
            val existingCache = ProgressCache.getCache(currentItemId, currentCreateTime)

            // Nothing is created here; resolveInitialDisplay has normally stored the entry already
            // for a bypass start.
            if (existingCache != null) {
                // 更新现有缓存
                val updatedCache = existingCache.copy(
                    lastAccessTime = currentTime,
                    lastStage = serverStage,
                    lastProgress = currentProgress,
                    accessCount = existingCache.accessCount + 1
                )
                ProgressCache.putCache(updatedCache)
                Logger.info(TAG, "第一次接口响应更新缓存 - itemId: $currentItemId, 服务器阶段: ${serverStage.showTips}, 当前进度: ${currentProgress}%")
            }
        }
    }

    /**
     * Order matters: failure codes win first, then MAIN_VISIBLE completion, then an error message,
     * and only then the stage text. Each of the first three returns early, so the stage is not
     * applied once the run has ended.
     */
    private fun handleQueryResult(status: Int?, stage: String?, errorMessage: String?) {
        val currentState = stateLiveData.value
        Logger.info(TAG, "handleQueryResult progress:${currentState?.progress ?: 0}")

        // 保存当前状态对象引用
        val previousState = stateLiveData.value ?: return

        // 状态管理：更新查询状态和服务器状态
        stateLiveData.value = previousState.copy(
            serverStage = stage ?: "",
            isQuerying = false,
            status = status ?: 0
        )
        // Receives the raw status code, not a percentage, with null stored as 0.
        progressLiveData.value = status ?: 0


        // 处理状态码
        status?.let { statusCode ->
            if (statusCode == SourceMaterialStatusEnum.INVISIBLE_FAIL.index ||
                statusCode == SourceMaterialStatusEnum.INVISIBLE_GEN_FAIL.index ||
                statusCode == SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index) {

                // The readable name is used both as the tracking reason and as the errorMessage
                // shown in the state.
                val failureReason = when (statusCode) {
                    SourceMaterialStatusEnum.INVISIBLE_FAIL.index -> "INVISIBLE_FAIL"
                    SourceMaterialStatusEnum.INVISIBLE_GEN_FAIL.index -> "INVISIBLE_GEN_FAIL"
                    SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index -> "INVISIBLE_BAD_AUDIT_FAIL"
                    else -> "UNKNOWN_FAIL"
                }

                Logger.info(TAG, "收到失败状态码：$statusCode，失败原因：$failureReason")
                // Written before the tracking and state changes so the cache keeps the progress
                // from before the failure.
                markCacheFailed(failureReason, statusCode)

                // 埋点记录 - 流程失败
                if (currentStageName.isNotEmpty() && stageStartTime > 0) {
                    recordStageTracking(
                        currentStageName, stageStartTime, TrackingStatus.FAILED, failureReason,
                        previousState.progress, statusCode
                    )
                }
                if (overallStartTime > 0) {
                    recordOverallTracking(
                        TrackingStatus.FAILED, failureReason,
                        previousState.progress, statusCode
                    )
                }
                // Only the animation is cancelled here; polling stops because
                // scheduleRefreshDelayed sees hasError in the state set on the next line.
                fakeProgressJob?.cancel()
                stateLiveData.value = stateLiveData.value?.copy(hasError = true, errorMessage = failureReason)
                return
            }

            // 检查成功状态码
            if (statusCode == SourceMaterialStatusEnum.MAIN_VISIBLE.index) {
                Logger.info(TAG, "收到完成状态码：$statusCode，完成整个流程")
                // The cache is marked done before completeProgress, so a later bypass visit shows
                // the finished state instead of advancing.
                markCacheCompleted()
                // Completion cancels polling itself, and queryServerStatus also skips rescheduling
                // for MAIN_VISIBLE.
                completeProgress()
                return
            }
        }

        // 处理错误状态
        if (!errorMessage.isNullOrBlank()) {
            Logger.info(TAG, "收到错误信息：$errorMessage")

            // 埋点记录 - 基于错误信息
            if (currentStageName.isNotEmpty() && stageStartTime > 0) {
                recordStageTracking(
                    currentStageName, stageStartTime, TrackingStatus.FAILED, errorMessage,
                    previousState.progress, status
                )
            }
            if (overallStartTime > 0) {
                recordOverallTracking(
                    TrackingStatus.FAILED, errorMessage,
                    previousState.progress, status
                )
            }
            // Same handling as a failure code, except the cache is not marked failed, so a later
            // bypass visit still advances from the cached progress.
            fakeProgressJob?.cancel()
            stateLiveData.value = stateLiveData.value?.copy(hasError = true, errorMessage = errorMessage)
            return
        }

        // A null or unknown stage leaves the display unchanged, but polling continues.
        stage?.let { stageType ->
            val targetStage = findStageByType(stageType)
            // Before the first bypass response the local estimate is checked against the server
            // once. After that, every change of stage is forwarded to switchToStage, which ignores
            // stages that are not later.
            targetStage?.let { newTargetStage ->
                if (bypassMode && !firstResponseHandled) {
                    // bypass模式第一次接口响应，检查是否需要调整阶段
                    handleFirstServerResponse(newTargetStage, previousState)
                } else {
                    // 正常模式或bypass模式后续响应，平滑过渡到目标阶段
                    if (newTargetStage != previousState.stage) {
                        // The check on differing stages avoids the call for a repeated stage;
                        // switchToStage ignores backward moves anyway.
                        switchToStage(newTargetStage)
                    }
                    // bypass模式后续接口响应时也更新缓存
                    if (bypassMode && firstResponseHandled) {
                        // Records the server's stage with the progress from before this response,
                        // so the next visit resumes from the server-confirmed stage.
                        updateCacheFromBypassResponse(newTargetStage, previousState.progress)
                    }
                }
            }
        }
    }

    private fun setupStatusQuerier() {
        // The choice is fixed for the run; changing enableMockMode later has no effect until the
        // next startProgress.
        statusQuerier = if (progressConfig.enableMockMode) createMockStatusQueryCallback() else createRealStatusQueryCallback()
    }

    private fun isStageBefore(from: AIFingerstyleGenProcessEnum, to: AIFingerstyleGenProcessEnum): Boolean {
        val fromIndex = AIFingerstyleGenProcessEnum.values().indexOf(from)
        val toIndex = AIFingerstyleGenProcessEnum.values().indexOf(to)
        // True only when `to` is declared strictly after `from`; equal stages return false.
        return toIndex > fromIndex
    }

    /**
     * 查询服务器状态
     */
    private fun queryServerStatus() {
        // Any missing piece aborts quietly, and then no next query is scheduled either, so polling
        // stops.
        val currentTaskId = taskId ?: return
        val querier = statusQuerier ?: return
        val currentState = stateLiveData.value ?: return

        // isQuerying stays true until handleQueryResult clears it in the callback.
        stateLiveData.value = currentState.copy(isQuerying = true)

        // The next poll is queued only from inside this callback, so at most one query is in
        // flight and the gap between queries is queryInterval plus the response time.
        querier.queryStatus(currentTaskId) { status, stage, errorMessage ->
            handleQueryResult(status, stage, errorMessage)

            // 在状态处理完成后调度下次查询
            if (status != SourceMaterialStatusEnum.MAIN_VISIBLE.index) scheduleRefreshDelayed()
        }
    }

    /**
     * 快速完成当前阶段并跳转到目标阶段
     * 如果当前是WAIT阶段，直接进入目标阶段
     */
    private fun quickCompleteStageAndGoTo(targetStage: AIFingerstyleGenProcessEnum) {
        // From WAIT the target is entered directly, with progress reset to 0. From other stages
        // the coroutine overload animates the current stage's completion before the switch.
        val current = stateLiveData.value ?: return

        // 如果当前是WAIT阶段，直接进入目标阶段
        if (current.stage == AIFingerstyleGenProcessEnum.WAIT) {
            // enterStage cancels the current fake job itself, so no cancel is needed before this
            // early return.
            enterStage(targetStage)
            return
        }

        // 取消之前的进度协程
        fakeProgressJob?.cancel()

        // 使用协程处理阶段过渡
        fakeProgressJob = viewModelScope.launch {
            // The snapshot of the current state is passed in, so the overload works from the state
            // at the moment of the switch.
            quickCompleteStageAndGoTo(this, current, targetStage)
        }
    }

    /**
     * 记录阶段追踪数据
     */
    private fun recordStageTracking(
        stageName: String, startTime: Long, status: TrackingStatus,
        details: String, finalProgress: Int, serverStatus: Int? = null
    ) {
        try {
            // Duration runs from the given start to now, so stageStartTime must be set on stage
            // entry for the numbers to mean anything.
            val endTime = System.currentTimeMillis()
            val stageData = StageData(
                stageName = stageName,
                startTime = startTime,
                endTime = endTime,
                durationMs = endTime - startTime,
                status = status,
                reason = details,
                finalProgress = finalProgress,
                serverStatus = serverStatus
            )
            // Appended in call order. The summary copies the list with toList(), so later records
            // do not change an event already sent.
            stageRecords.add(stageData)

            Logger.info(
                TAG,
                "记录阶段数据 - $stageName: ${stageData.durationMs}ms, ${status.name}"
            )
        } catch (e: Exception) {
            Logger.error(TAG, "记录阶段数据异常: ${e.message}")
        }
    }

    /**
     * 记录整体流程追踪数据
     */
    private fun recordOverallTracking(
        status: TrackingStatus, details: String,
        finalProgress: Int, serverStatus: Int? = null
    ) {
        try {
            // The event is built before the duplicate check, so its end time and duration always
            // refer to this call.
            val endTime = System.currentTimeMillis()
            val eventData = TrackingEventData(
                taskId = taskId ?: "",
                isMockMode = progressConfig.enableMockMode,
                overallStartTime = overallStartTime,
                overallEndTime = endTime,
                overallDurationMs = endTime - overallStartTime,
                overallStatus = status,
                overallReason = details,
                finalProgress = finalProgress,
                serverStatus = serverStatus,
                stages = stageRecords.toList()
            )
            // Only the first final outcome of a run is sent; a success after a failure, or the
            // reverse, stops here.
            if (overallReported) {
                Logger.warn(TAG, "汇总埋点已上报，跳过重复触发: ${status.name}")
                return
            }

            // 仅在最终态触发：SUCCESS 或 FAILED
            when (eventData.overallStatus) {
                // CANCELLED does not set overallReported, so a run cancelled and then restarted
                // can still report once.
                TrackingStatus.SUCCESS, TrackingStatus.FAILED -> {
                    overallReported = true
                    trackingCallback?.onTrackingEvent(eventData)
                }

                else -> {
                    // 非最终态不触发埋点（如 CANCELLED）
                }
            }

            // Logged for CANCELLED too, even though that status was not sent.
            Logger.info(
                TAG,
                "汇总上报埋点 - 整体: ${eventData.overallDurationMs}ms, ${status.name}, 阶段数: ${stageRecords.size}"
            )
        } catch (e: Exception) {
            Logger.error(TAG, "汇总上报埋点异常: ${e.message}")
        }
    }

    private fun scheduleRefresh() {
        // Both guards match restartQuery's, so the runnable never runs without a querier and task
        // id.
        if (statusQuerier == null || taskId.isNullOrEmpty()) {
            return
        }
        // Queued without delay, so the first query follows startProgress immediately.
        task.startRunnable { queryServerStatus() }

    }

    /**
     * 延迟调度下次刷新查询（在当前查询完成后调用）
     */
    private fun scheduleRefreshDelayed() {
        // Same guards as scheduleRefresh; polling after a failure or completion is blocked by the
        // state check below.
        if (statusQuerier == null || taskId.isNullOrEmpty()) {
            return
        }

        // 已完成或出错时，不再调度查询
        val current = stateLiveData.value
        // Checking the state after handleQueryResult has run is what stops polling on a failure
        // code or an error message.
        if (current?.isCompleted == true || current?.hasError == true) {
            return
        }
        // Each result queues only one follow-up, so the queries form a chain that stops when the
        // run finishes or fails.
        task.startDelayedRunnable(progressConfig.queryInterval) { queryServerStatus() }

    }

    /**
     * 设置进度完成回调
     */
    fun setCompleteCallback(callback: TaskSubmitter?) {
        // Receives submitTask from onGenerationComplete. Passing null turns off the hand-off
        // without affecting tracking.
        completeCallback = callback
        Logger.info(TAG, "设置进度完成回调: ${callback != null}")
    }

    /**
     * 设置状态查询器
     */
    fun setStatusQuerier(callback: StatusQueryCallback?) {
        // Takes effect only until the next startProgress, which replaces the querier through
        // setupStatusQuerier.
        this.statusQuerier = callback
    }

    /**
     * 设置埋点回调
     */
    fun setTrackingCallback(callback: TrackingListener?) {
        // Set before the run ends to receive the summary; an event sent earlier is not replayed.
        this.trackingCallback = callback
        Logger.info(TAG, "设置埋点回调: ${callback != null}")
    }

    /**
     * Example: with targetStage at index 3 and WAIT at index 0, indices 1 and 2 are marked
     * skipped, so they get min durations, and then they are displayed in order starting from index
     * 1.
     */
    private fun skipFromWait(targetStage: AIFingerstyleGenProcessEnum) {
        val stages = AIFingerstyleGenProcessEnum.values()
        val startIndex = stages.indexOf(AIFingerstyleGenProcessEnum.WAIT) + 1
        val targetIndex = stages.indexOf(targetStage)

        // 将被跳过的阶段添加到completedStages集合
        for (i in startIndex until targetIndex) {
            // Adding to the set is what makes getStageDurationSeconds pick the min time and
            // enterStage flag the stage as bypassed.
            completedStages.add(stages[i])
        }

        // The log lists the whole set, which includes stages skipped earlier in the same run.
        val skippedStages = completedStages.map { it.showTips }
        Logger.info(TAG, "从WAIT跳转到${targetStage.showTips}，被跳过的阶段：$skippedStages")

        // 按顺序依次显示每个被跳过的阶段
        showStagesSequentially(startIndex, targetIndex)
    }

    /**
     * 按顺序依次显示阶段
     */
    internal fun showStagesSequentially(startIndex: Int, targetIndex: Int) {
        // Enters the stage at startIndex right away and leaves the following ones to the coroutine
        // overload, spaced by this stage's duration.
        val stages = AIFingerstyleGenProcessEnum.values()

        // An empty or out-of-range span does nothing, so a target right after WAIT enters no stage
        // here.
        if (startIndex >= targetIndex || startIndex >= stages.size) return

        val stage = stages[startIndex]
        // enterStage cancels the previous job and starts fake progress for this stage, recording
        // the previous stage as a success.
        enterStage(stage)

        // When this is the last stage before the target, no timer is started here.
        if (startIndex < targetIndex - 1) {
            // 还有后续阶段，设置定时器
            val duration = getStageDurationSeconds(stage) * 1000L
            // The job started by enterStage above is not cancelled before fakeProgressJob is
            // reassigned.
            fakeProgressJob = viewModelScope.launch {
                showStagesSequentially(duration, startIndex, targetIndex)
            }
        }
    }

    /**
     * 开始进度更新 - 支持状态校验和可中断机制
     */
    private fun startFakeProgress(stage: AIFingerstyleGenProcessEnum) {
        // Runs on viewModelScope. Each tick advances from the bar's current value toward
        // targetProgress and stops early once the displayed stage changes.
        fakeProgressJob?.cancel()

        fakeProgressJob = viewModelScope.launch {
            // Starts from the bar's current value; enterStage has just set it to 0.
            var progress = stateLiveData.value?.progress ?: 0
            val targetProgress = progressConfig.targetProgress

            // 重新计算基础速度，确保不同阶段有不同的进度速度
            val stageDurationSec = getStageDurationSeconds(stage)
            // WAIT and any zero duration fall back to 1 %/s so the division never divides by zero.
            val baseSpeed =
                if (stageDurationSec > 0) (targetProgress.toFloat() / stageDurationSec) else 1f

            Logger.info(
                TAG,
                "开始阶段 ${stage.showTips} 假进度，目标进度: ${targetProgress}%，阶段时长: ${stageDurationSec}秒，基础速度: ${baseSpeed}%/秒"
            )

            // The loop ends at targetProgress, not 100; completeProgress takes the bar the rest of
            // the way.
            while (isActive && progress < targetProgress) {
                delay(progressConfig.updateInterval)

                // 检查协程是否被取消
                if (!isActive) {
                    Logger.debug(TAG, "${stage.showTips} 协程被取消，停止进度更新")
                    break
                }

                // 检查当前阶段是否仍然匹配
                val currentState = stateLiveData.value
                val currentStageValue = currentState?.stage
                // A stage change made while this coroutine was suspended ends the loop, so an old
                // stage's animation cannot write into a new stage.
                if (currentStageValue != stage) {
                    Logger.info(
                        TAG,
                        "${stage.showTips} 阶段已切换到 ${currentStageValue?.showTips}，停止当前进度更新"
                    )
                    break
                }

                // 采用分阶段更新策略：
                // - 进度低于阈值时，使用较快的速度
                // - 进度达到阈值后，切换到较慢的速度
                val speed =
                    if (progress < progressConfig.fastProgressThreshold) {
                        (
                            progressConfig.fastProgressRate * // 使用较快的基础计算速度
                            baseSpeed * // 乘以基础速度因子
                            (progressConfig.updateInterval / 1000f) // 乘以更新间隔(ms 转换为秒)
                        ).toInt().coerceAtLeast(1)
                    } else {
                        (
                            progressConfig.slowProgressRate * // 使用较慢的速度
                            baseSpeed * // 乘以基础速度因子
                            (progressConfig.updateInterval / 1000f) // 乘以更新间隔(ms 转换为秒)
                        ).toInt().coerceAtLeast(1)
                    }

                // Worked example: baseSpeed 0.9, fastProgressRate 2 and a 1000 ms interval give
                // 1.8, truncated to 1. Because of coerceAtLeast(1), even a long stage moves at
                // least one point per tick.
                progress = (progress + speed).coerceAtMost(targetProgress)
                Logger.debug(TAG, "${stage.showTips} 进度更新: ${progress}% (增量: ${speed}%)")

                // 再次检查阶段是否仍然匹配，防止进度条在已切换阶段后继续跳动
                val updateState = stateLiveData.value ?: return@launch
                // The state is read again right before writing, so the copy keeps fields such as
                // status and serverStage that polling may have changed.
                if (updateState.stage != stage) {
                    Logger.info(
                        TAG,
                        "${stage.showTips} 更新时发现阶段已切换，放弃本次更新"
                    )
                    break
                }

                // 更新UI状态（已验证阶段匹配）
                stateLiveData.value =
                    updateState.copy(
                        progress = progress,
                        message = stage.showTips
                    )
            }

            Logger.info(TAG, "${stage.showTips} 假进度协程结束，最终进度: ${progress}%")
        }
    }

    /**
     * Same as startFakeProgress but continues from a given percentage; used for bypass entry,
     * where the bar must not drop back to 0.
     */
    private fun startFakeProgressFromCurrent(stage: AIFingerstyleGenProcessEnum, currentProgress: Int) {
        fakeProgressJob?.cancel()
        var progress = currentProgress

        // The ViewModel instance is passed to the overload, which drives the state from inside the
        // coroutine.
        fakeProgressJob =  viewModelScope.launch {
            startFakeProgressFromCurrent(this@AIfsSubmitViewModel, progress, stage)
        }
    }

    /**
     * Closes the previous stage as a success in tracking, stops the running animation, starts
     * timing the new stage, publishes it at 0 % and starts fake progress for any stage except
     * WAIT.
     */
    internal fun enterStage(stage: AIFingerstyleGenProcessEnum) {
        Logger.info(TAG, "请求开始阶段: ${stage.showTips}")

        // 阶段完成埋点 - 记录前置状态
        if (currentStageName.isNotEmpty() && stageStartTime > 0) {
            // This uses the state before the switch, so the record keeps the progress the old
            // stage reached.
            val current = stateLiveData.value
            recordStageTracking(
                currentStageName, stageStartTime, TrackingStatus.SUCCESS,
                "阶段完成", current?.progress ?: 0, current?.status
            )
        }

        // 安全停止当前进度更新协程
        fakeProgressJob?.cancel()
        // Cleared so that a WAIT entry, which starts no job, leaves no stale reference behind.
        fakeProgressJob = null

        // 更新阶段变更时间
        lastStageChangeTime = System.currentTimeMillis()

        // 开始埋点 - 记录新的阶段状态
        val currentTimeMs = System.currentTimeMillis()
        // Start time and name are set together; the next entry or final outcome uses them to close
        // this stage's record.
        stageStartTime = currentTimeMs
        currentStageName = stage.type

        // 获取当前状态并更新
        val isSkipped = isStageSkipped(stage)
        // Falls back to a fresh state if none exists, so entry always publishes something.
        val current = stateLiveData.value ?: ProgressState(isBypassedStage = bypassMode)
        // isBypassedStage here means "passed over on a jump from WAIT" and replaces the run-wide
        // bypass flag set in startProgress.
        val stateWithStage = current.copy(
            stage = stage,
            progress = 0,
            message = stage.showTips,
            isBypassedStage = isSkipped  // 设置是否被绕过
        )
        stateLiveData.value = stateWithStage

        Logger.info(TAG, "开始阶段: ${stage.showTips}, 是否被绕过: $isSkipped")

        // WAIT has no animation; the bar stays at 0 until a poll moves the stage.
        if (stage != AIFingerstyleGenProcessEnum.WAIT) {
            // 开始进度更新
            startFakeProgress(stage)
        }
    }

    /**
     * 进入阶段 - bypass模式专用方法，保持指定进度不重置
     */
    private fun enterStageBypass(stage: AIFingerstyleGenProcessEnum, currentProgress: Int) {
        // Mirrors enterStage step by step, except that the given percentage is kept and fake
        // progress continues from it.
        Logger.info(TAG, "bypass模式启动阶段: ${stage.showTips}, 保持进度: ${currentProgress}%")

        // 阶段完成埋点 - 记录前置状态
        if (currentStageName.isNotEmpty() && stageStartTime > 0) {
            val current = stateLiveData.value
            recordStageTracking(
                currentStageName, stageStartTime, TrackingStatus.SUCCESS,
                "阶段完成", current?.progress ?: 0, current?.status
            )
        }

        // 安全停止当前进度更新协程
        fakeProgressJob?.cancel()
        fakeProgressJob = null

        // 更新阶段变更时间
        lastStageChangeTime = System.currentTimeMillis()

        // 开始埋点 - 记录新的阶段状态
        val currentTimeMs = System.currentTimeMillis()
        stageStartTime = currentTimeMs
        currentStageName = stage.type

        // 获取当前状态并更新
        val isSkipped = isStageSkipped(stage)
        val current = stateLiveData.value ?: ProgressState(isBypassedStage = bypassMode)
        // Keeping currentProgress stops a resumed bypass run from dropping from, for example, 42 %
        // back to 0.
        val stateWithStage = current.copy(
            stage = stage,
            progress = currentProgress,  // 保持当前进度，不重置为0
            message = stage.showTips,     // 设置进度条提示文字
            isBypassedStage = isSkipped   // 设置是否被绕过
        )
        stateLiveData.value = stateWithStage

        Logger.info(TAG, "bypass模式启动阶段: ${stage.showTips}, 保持进度: ${currentProgress}%, 是否被绕过: $isSkipped")

        // WAIT is held still here as well, even when the cache gave it a nonzero percentage.
        if (stage != AIFingerstyleGenProcessEnum.WAIT) {
            // 开始进度更新，从当前进度继续
            startFakeProgressFromCurrent(stage, currentProgress)
        }
    }

    /**
     * 重新开始查询
     */
    private fun restartQuery() {
        // The pending runnable is cancelled before queuing a fresh one, so a restart never leaves
        // two polling chains.
        if (statusQuerier != null && !taskId.isNullOrEmpty()) {
            task.cancel()
            scheduleRefresh()
        }
    }

    /**
     * 取消所有异步任务
     */
    fun cancelAllTasks() {

        // 取消埋点 - 记录未完成的阶段和流程
        val current = stateLiveData.value
        // Finished runs are skipped so cancellation records never follow a success or failure
        // record.
        if (current != null && !current.isCompleted && !current.hasError) {
            if (currentStageName.isNotEmpty() && stageStartTime > 0) {
                recordStageTracking(
                    currentStageName, stageStartTime, TrackingStatus.CANCELLED,
                    "用户取消或停止任务", current.progress, current.status
                )
            }
            if (overallStartTime > 0) {
                recordOverallTracking(
                    TrackingStatus.CANCELLED, "用户取消或停止任务",
                    current.progress, current.status
                )
            }
        }

        // Both the animation and polling stop. The state itself is kept, so observers still see
        // the last stage and percentage.
        fakeProgressJob?.cancel()
        fakeProgressJob = null
        // Cancelling the task drops any pending query; a query already in flight may still call
        // back and reach handleQueryResult.
        task.cancel()

        Logger.info(TAG, "停止所有任务")
    }

    /**
     * 强制切换到目标阶段的方法
     * 根据当前阶段情况切换：
     * - 如果当前是WAIT且目标阶段排在第二个阶段之后，依次显示被跳过的阶段
     * - 其他情况使用quickCompleteTo进行阶段过渡
     *
     * @param targetStage 目标阶段
     */
    private fun switchToStage(targetStage: AIFingerstyleGenProcessEnum) {
        // Moves only forward. From WAIT, a target past the second declared stage goes through
        // skipFromWait, and a nearer one through quickCompleteTo; from other stages
        // quickCompleteTo is always used.
        val current = stateLiveData.value ?: return

        // 只有当目标阶段在当前阶段之后时才进行切换
        if (isStageBefore(current.stage, targetStage)) {
            // 如果当前是WAIT阶段，判断是否需要跳过中间阶段
            if (current.stage == AIFingerstyleGenProcessEnum.WAIT) {
                // Example: a target at index 1 goes to quickCompleteTo and is entered directly; a
                // target at index 2 or 3 steps through the stages in between.
                when {
                    shouldSkipWait(targetStage) -> {
                        // 需要跳过中间阶段，按顺序显示过渡阶段
                        skipFromWait(targetStage)
                    }

                    else -> {
                        // 目标阶段较近，使用正常的过渡逻辑
                        quickCompleteTo(targetStage)
                    }
                }
            } else {
                // 非WAIT阶段，使用正常的过渡逻辑
                quickCompleteTo(targetStage)
            }
        }
    }

    /**
     * 判断是否应该跳过WAIT阶段
     * 当目标阶段排在第二个阶段之后时跳过WAIT
     */
    private fun shouldSkipWait(targetStage: AIFingerstyleGenProcessEnum): Boolean {
        val stages = AIFingerstyleGenProcessEnum.values()
        val targetIndex = stages.indexOf(targetStage)

        // Index 0 and 1 are the first two declared stages; only targets beyond them count as jumps
        // worth stepping through.
        return targetIndex > 1
    }

    /**
     * bypass 模式后续接口响应时更新缓存
     * @param serverStage 服务器返回的阶段
     * @param currentProgress 当前进度
     */
    private fun updateCacheFromBypassResponse(serverStage: AIFingerstyleGenProcessEnum, currentProgress: Int) {
        // Same rules as updateCacheFromFirstResponse: only bypass runs with an existing entry are
        // updated.
        val currentItemId = taskId
        val currentCreateTime = bypassCreateTime
        // bypassCreateTime above 0 is the bypass marker, so normal runs never write mid-run cache
        // updates.
        if (currentItemId != null && currentCreateTime > 0) {
            val currentTime = System.currentTimeMillis()
            val existingCache = ProgressCache.getCache(currentItemId, currentCreateTime)

            // A missing entry is not recreated here; flushCacheOnClear creates one when the
            // ViewModel is cleared.
            if (existingCache != null) {
                // 更新现有缓存
                val updatedCache = existingCache.copy(
                    lastAccessTime = currentTime,
                    lastStage = serverStage,
                    lastProgress = currentProgress,
                    accessCount = existingCache.accessCount + 1
                )
                ProgressCache.putCache(updatedCache)
                Logger.info(TAG, "bypass模式后续接口响应更新缓存 - itemId: $currentItemId, 服务器阶段: ${serverStage.showTips}, 当前进度: ${currentProgress}%")
            }
        }
    }

    /**
     * 标记缓存为已完成
     * - 从当前state中获取阶段信息
     */
    private fun markCacheCompleted() {
        // Writes progress 100 and the completed flag, so resolveInitialDisplay later returns the
        // stored stage at 100 % without advancing it.
        val currentItemId = taskId
        val currentCreateTime = bypassCreateTime
        val currentState = stateLiveData.value

        // Only bypass runs are marked here; a normal run records its completion in
        // flushCacheOnClear instead.
        if (currentItemId != null && currentCreateTime > 0 && currentState != null) {
            val existingCache = ProgressCache.getCache(currentItemId, currentCreateTime)

            if (existingCache != null) {
                // 更新现有缓存，从当前state获取阶段信息
                val completedCache = existingCache.copy(
                    lastAccessTime = System.currentTimeMillis(),
                    lastStage = currentState.stage,
                    lastProgress = 100, // 完成时设置为100
                    accessCount = existingCache.accessCount + 1,
                    completed = true,
                    hasError = false,
                    finalReason = "接口确认任务完成"
                )
                ProgressCache.putCache(completedCache)
                Logger.info(TAG, "接口确认完成，更新缓存 - itemId: $currentItemId, 最终阶段: ${currentState.stage.showTips}")
            }
        }
    }

    /**
     * 标记缓存为失败状态
     * - 从当前state中获取阶段和进度信息
     */
    private fun markCacheFailed(reason: String, serverStatus: Int) {
        // Stores the failure with the current stage and percentage, so a later bypass visit shows
        // where the run stopped and does not advance it.
        val currentItemId = taskId
        val currentCreateTime = bypassCreateTime
        val currentState = stateLiveData.value

        // Only bypass runs are marked; reason and serverStatus end up in finalReason and the log.
        if (currentItemId != null && currentCreateTime > 0 && currentState != null) {
            val existingCache = ProgressCache.getCache(currentItemId, currentCreateTime)

            if (existingCache != null) {
                // 更新现有缓存，从当前state获取阶段和进度信息
                val failedCache = existingCache.copy(
                    lastAccessTime = System.currentTimeMillis(),
                    lastStage = currentState.stage,
                    lastProgress = currentState.progress, // 保持当前进度
                    accessCount = existingCache.accessCount + 1,
                    completed = false,
                    hasError = true,
                    finalReason = "接口确认任务失败: $reason"
                )
                ProgressCache.putCache(failedCache)
                Logger.info(TAG, "接口确认失败，更新缓存 - itemId: $currentItemId, 失败原因: $reason, 状态码: $serverStatus")
            }
        }
    }
}
