/*
 * Drives a falling-chord play screen: chord slices parsed from a material's JSON become
 * FallingNote entries placed on a vertical timeline, and a coroutine loop scrolls that timeline
 * from a start time to an end time set by each motion-window event. A renderer reads the
 * GameCallback properties (notes, offset, hint lane, pressed lanes, lane effects) and collects
 * gameState, whose timestamp is refreshed on each update. Each window event either lets the
 * timeline scroll to a slice's end or freezes it at the slice's start, and repeated or
 * already-current hold events are dropped. The expected order is setGameArea, then loadGameData,
 * then startPlaying, then window events; release or onCleared ends the loop and the scope.
 */
package com.evnofen.aimusic.debug.aires

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import app.tracking.StatPoster
import com.google.gson.Gson
import com.evnofen.aimusic.apm.HuaweiCloudConfigService
import com.evnofen.aimusic.debug.MoveTarget
import com.evnofen.aimusic.debug.TouchSequence
import com.evnofen.aimusic.features.chord.ChordTheory
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.ChordSliceData
import logging.Logger
import events.ChordClickEvent
import events.ChordDataSeekEvent
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SimplePlayViewModel : ViewModel(), GameCallback {


    /**
     * limitedParallelism(1) runs loop frames one at a time on a Default thread, so an old and a
     * new loop job never step the timeline concurrently.
     */
    private val dispatcher = Dispatchers.Default.limitedParallelism(1)

    // 游戏状态管理
    data class GameState(
        val isPlaying: Boolean = false,
        val isPaused: Boolean = false,
        val activeNotes: Int = 0,
        val totalNotes: Int = 0,
        val missedNotesCount: Int = 0,
        val currentScore: Int = 0,
        val updateTimestamp: Long = System.currentTimeMillis()
    )

    companion object {
        val TAG = AiPlayViewModel.TAG
    }

    /**
     * Scope for the delay-config load and the loop launches; SupervisorJob keeps one failed child
     * from cancelling the others, and release cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Updates copy in a fresh updateTimestamp because StateFlow skips values equal to the current
     * one; without it, a repaint request that changes nothing else would never reach collectors.
     */
    private val _gameState = MutableStateFlow(GameState())
    val gameState: StateFlow<GameState> = _gameState.asStateFlow()

    /**
     * Holds one note per slice with a non-empty chord name, so note positions need not match slice
     * indexes; indexOfChord maps a note back to its slice.
     */
    private val notes = mutableListOf<FallingNote>()
    private val _touchLanes = mutableListOf<Int>()
    private val _chordSlices = mutableListOf<ChordData>()
    /**
     * Cleared on start and stop, and otherwise only counted for the pause log.
     */
    private var missedNotes =mutableListOf<FallingNote>()

    private var gameLoopJob: Job? = null
    private var musicKey = ""
    /**
     * Written by callers and read by the loop thread on every iteration; the loop keeps running
     * only while playing is true and paused is false.
     */
    @Volatile private var playing = false
    @Volatile private var paused = false
    private var laneCursor = 0
    private var motionStartMs = 0L
    /**
     * End of the current window in chord time: the slice end while moving, the slice start while
     * holding.
     */
    private var motionEndMs = Long.MAX_VALUE
    /**
     * Zero means no scale has been computed yet; findNextNoteIndex then returns -1, computeWaitMs
     * returns 0, and startPlaying recomputes the scale.
     */
    @Volatile private var pixelsPerMs = 0f
    private var syncDelayMs = 30

    /**
     * -1 means no hint lane; hintLane exposes this value to the renderer.
     */
    private var breathingLane: Int = -1

    private val bottomLongPressLanes = mutableSetOf<Int>()

    /**
     * A note's screen Y is its timelineY plus this offset; maxTimelineOffset caps the offset for
     * the current window.
     */
    @Volatile private var timelineOffsetPx = 0f
    private var totalLength = 0f
    @Volatile private var maxTimelineOffset = 0f

    private var timelineScrollListener: ((Float) -> Unit)? = null

    /**
     * Chooses a time-based step (true) or the fixed scrollSpeed step in updateTimelineScroll.
     */
    @Volatile
    private var compensateDelay = true

    /**
     * Collects each slice's start time, not its end, in slice order; the array is empty when no
     * data is loaded.
     */
    fun getChordEndTimes(): LongArray {
        synchronized(_chordSlices) {
            return _chordSlices.map { it.start }.toLongArray()
        }
    }

    /**
     * 优先取触发区内离底线最近的音符，否则取触发区上方最先到达的音符，返回其和弦索引
     */
    fun findNextNoteIndex(): Int {
        if (pixelsPerMs <= 0f) return -1

        // The trigger band runs from triggerZone down to the bottom edge gameAreaHeight.
        val gameAreaHeight = config.gameAreaHeight
        val triggerZone = gameAreaHeight - config.triggerZoneHeight

        var bestNote: FallingNote? = null

        synchronized(notes) {
            var bestScore = Float.MAX_VALUE
            for (note in notes) {
                // Notes that reached the bottom or were marked triggered by a moving window are
                // never candidates.
                if (note.reachedBottom || note.triggered) continue

                val rawTimelineY = note.timelineY + timelineOffsetPx
                // Missed notes are clamped to the bottom line: with height 1000 and noteSize 100,
                // a raw Y of 980 becomes 900.
                val adjustedY = if (note.isMissed) {
                    min(rawTimelineY, gameAreaHeight - config.noteSize)
                } else {
                    rawTimelineY
                }

                // Inside the band the score is pixels left to the bottom edge, so a note at 950
                // scores 50 and beats one at 920 scoring 80.
                if (adjustedY in triggerZone..gameAreaHeight) {
                    val distanceToHitLine = gameAreaHeight - adjustedY
                    val score = max(distanceToHitLine, 0f)
                    if (bestNote == null || score < bestScore) {
                        bestScore = score
                        bestNote = note
                    }
                } else if (adjustedY < triggerZone) {
                    val distancePastHit = max(triggerZone - adjustedY, 0f)
                    val score = if (pixelsPerMs > 0f) {
                        distancePastHit / pixelsPerMs
                    } else {
                        Float.MAX_VALUE
                    }
                    if (bestNote == null || score < bestScore) {
                        bestScore = score
                        bestNote = note
                    }
                }
            }
        }

        // Returns -1 when no note qualifies or when the note's slice is no longer in the list.
        return bestNote?.let { indexOfChord(it.chordData) } ?: -1
    }

    /**
     * 时间轴偏移超出底部线的部分换算成毫秒，未超出时返回0ms
     */
    fun computeWaitMs(): Long {
        if (pixelsPerMs <= 0f) {
            return 0L
        }
        val bottomLineY = config.gameAreaHeight - config.noteSize.toFloat()
        if (timelineOffsetPx <= bottomLineY) {
            return 0L
        }
        val delta = timelineOffsetPx - bottomLineY
        return (delta / pixelsPerMs).toLong()
    }

    /**
     * Each effect carries a wall-clock start time; pushLaneEffect adds effects and
     * setEffectDuration prunes them.
     */
    private val _laneEffects = mutableListOf<LaneEffect>()

    fun getMotionEndMs(): Long {
        return motionEndMs
    }

    private var gameConfig = GameViewConfig()

    /**
     * recalcTimeScale reads this config, so the scale matches the screen only when setGameArea
     * runs before the data is parsed.
     */
    val config get() = gameConfig

    fun getMaxChordEnd(): Long {
        synchronized(_chordSlices) {
            return if (_chordSlices.isNotEmpty()) {
                _chordSlices.maxOf { it.end }
            } else 0L
        }
    }

    fun reportPlayEvent(aiMaterialVO: AiMaterialVO?, event: ChordDataSeekEvent) {
        // The branches are checked in order, so with a single slice index 0 reports only the
        // first-play event; any other index gives an empty id and nothing is posted.
        val eventId = when (event.index) {
            0 -> "ih_ai_first_play"
            _chordSlices.size - 1 -> "ih_ai_done"
            else -> ""
        }
        Logger.info(TAG, "")
        if (eventId.isNotEmpty()) {
            val addInfo: MutableMap<String, String?> = mutableMapOf()
            addInfo["play_device"] = "guitar"
            addInfo["nums"] = _chordSlices.size.toString()
            addInfo["childType"] = aiMaterialVO?.childType
            addInfo["music_score_id"] = aiMaterialVO?.itemId
            // sourceType falls back to an empty string, while childType and itemId may stay null.
            addInfo["sourceType"] = aiMaterialVO?.sourceType ?: ""
            StatPoster.postEvent(eventId, "", addInfo)
        }
    }

    fun initDelayTimeConfig() {
        // syncDelayMs keeps its default of 30 until the suspend call returns, so windows set
        // before then use the old delay.
        scope.launch {
            syncDelayMs = loadDelayTimeConfig()
            Logger.info(TAG, "AI和弦块同步延迟时间配置已更新: $syncDelayMs" + "ms")
        }
    }

    fun setGameArea(
        gameAreaHeight: Float,
        gameAreaWidth: Float,
        updateInterval: Long
    ) {
        // Only height, width and interval are passed, the rest take defaults; pixelsPerMs and
        // notes are not rebuilt here.
        gameConfig = GameViewConfig(
            gameAreaHeight, gameAreaWidth,
            updateInterval = updateInterval
        )
        initDelayTimeConfig()
    }

    fun isPaused(): Boolean {
        return paused
    }

    /**
     * Any exception falls back to 30 ms, the same value as the field's default.
     */
    private suspend fun loadDelayTimeConfig(): Int {
        return try {
            HuaweiCloudConfigService.getAiChordBlockSyncDelayTime()
        } catch (e: Exception) {
            Logger.error(TAG, "加载延迟时间配置失败: ${e.message}")
            30
        }
    }

    fun loadGameData(context: Context, aiMaterialVO: AiMaterialVO?) {
        try {
            // With no slice data the text becomes an empty string, which JSONObject rejects;
            // parseChordJson catches and logs that and leaves the slices unchanged.
            val jsonContent =
                aiMaterialVO?.extendDto?.chordSliceData?.let { Gson().toJson(it, ChordSliceData::class.java) }
            parseChordJson(jsonContent ?: "")
        } catch (e: Exception) {
            Logger.error(TAG, "加载游戏数据失败: ${e.message}")
        }
    }

    private fun parseChordJson(jsonContent: String) {
        try {
            val jsonObject = JSONObject(jsonContent)
            val chordDataArray = jsonObject.optJSONArray("chordData")
            // optInt yields 0 for a missing bpm and optString yields an empty key.
            bpm = JSONObject(jsonContent).optInt("bpm")
            musicKey = JSONObject(jsonContent).optString("key")

            // Without a chordData array, the slices, the seen set and the notes all keep their
            // previous contents.
            if (chordDataArray != null) {
                synchronized(_chordSlices) {
                    // The list is cleared first; an entry missing chord, start or end throws from
                    // getString or getLong, which leaves only the earlier entries and skips the
                    // seen reset and the rebuild below.
                    _chordSlices.clear()
                    for (i in 0 until chordDataArray.length()) {
                        val jsonChord = chordDataArray.getJSONObject(i)
                        val chordInfo = ChordData(
                            chord = jsonChord.getString("chord"),
                            start = jsonChord.getLong("start"),
                            end = jsonChord.getLong("end")
                        )
                        _chordSlices.add(chordInfo)
                    }
                }
                // New data invalidates the duplicate filter used by setMotionWindow.
                synchronized(seenIndexes) { seenIndexes.clear() }
                Logger.info(TAG, "成功解析 ${_chordSlices.size} 个和弦数据，BPM: $bpm")
                // Recomputes the scale and rebuilds the notes for the new slices.
                recalcTimeScale()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "解析JSON数据失败: ${e.message}")
        }
    }

    private var bpm: Int = 0

    fun onTouchEvent(event: TouchSequence) {
        applyTouchLanes(event.touchArray)
    }

    /**
     * Each snapshot replaces the whole pressed set rather than adding to it.
     */
    fun applyTouchLanes(touchArray: List<Int>) {
        // 根据触摸数组更新底部长按点显示
        updateBottomLongPress(touchArray.toSet())
    }


    fun onTouchSnapshot(event: ChordClickEvent) {
        applyTouchLanes(event.touchArray)
    }

    private fun pushLaneEffect(lane: Int) {
        synchronized(_laneEffects) {
            // Wall-clock time matches the "now" that clearExpiredLaneEffects compares against.
            _laneEffects.add(LaneEffect(lane, System.currentTimeMillis()))
        }
        updateGameState { it.copy(updateTimestamp = System.currentTimeMillis()) }
    }

    fun onMotionEvent(event: MoveTarget) {
        onWindowEvent(event.index, event.canMove)
    }

    fun onChordDataSeek(event: ChordDataSeekEvent) {
        onWindowEvent(event.index, event.canMove)
    }

    private val seenIndexes = mutableSetOf<Int>()

    /**
     * When moving, the tap effect is pushed first, and an index with no slice ends the call with
     * neither an effect nor a window; when holding, an out-of-range index does nothing.
     */
    fun onWindowEvent(index: Int, canMove: Boolean) {
        if (canMove) {
            val clickedLane = synchronized(_chordSlices) {
                _chordSlices.getOrNull(index)?.let { safeChordIndex(it.chord, musicKey) }
            }
            if (clickedLane == null) return
            pushLaneEffect(clickedLane)
        }
        val cs = synchronized(_chordSlices) { _chordSlices.getOrNull(index) }
        if (cs != null) {
            setMotionWindow(index, cs.start, cs.end, canMove)
            Logger.info(
                TAG,
                "📨 收到运动窗口: ${cs.start}-${cs.end} ${cs.start}-${cs.end}"
            )
        }
    }


    /**
     * 释放资源
     */
    fun release() {
        stopPlaying()
        gameLoopJob?.cancel()
        scope.cancel("ViewModel已清理")
    }


    /**
     * 重置游戏状态
     */
    fun reset() {
        pixelsPerMs = 0f
        stopPlaying()
        startPlaying()
        onWindowEvent(0, false)
    }

    fun setMotionWindow(index: Int, startMs: Long, endMs: Long, canMove: Boolean) {
        Logger.info(TAG, "setMotionWindow index:$index canMove:$canMove")
        // 数据重播检测：index 0 表示新一轮数据重新开始
        if (index == 0) {
            synchronized(seenIndexes) {
                if (seenIndexes.isNotEmpty()) {
                    seenIndexes.clear()
                    Logger.info(TAG, "setMotionWindow 检测到数据重置，清空已见索引缓存")
                }
            }
        }
        // 同一个索引且为不动状态则直接过滤
        val alreadySeen = synchronized(seenIndexes) {
            val found = seenIndexes.contains(index)
            if (!found) seenIndexes.add(index)
            found
        }
        // A moving event with a repeated index still passes, so the same slice can start scrolling
        // again.
        if (!canMove && alreadySeen) {
            Logger.error(TAG, "setMotionWindow 过滤重复 index 且 canMove=false，index:$index")
            return
        }
        // The start is recorded before the branch; the moving branch then adds the sync delay.
        motionStartMs = startMs

        if(canMove){
            // The hint is cleared while the timeline scrolls.
            updateBreathingLane(-1)

            // For start 2000, end 3000 and a 30 ms delay, the window scrolls from 2030 ms to 3000
            // ms.
            motionStartMs += syncDelayMs

            motionEndMs = endMs

            val targetNote = synchronized(_chordSlices){ _chordSlices.getOrNull(index)
            }
            val note = synchronized(notes){
                // The note is matched to the slice by ChordData equality, taking the first match.
                notes.firstOrNull { it.chordData == targetNote }
            }
            // Triggered notes are skipped by findNextNoteIndex, so the next hint moves past this
            // one.
            note?.triggered = true

        }else{

            // If the note being approached already belongs to this index, the event is dropped
            // before the loop is cancelled, leaving the current loop and offset untouched.
            val currentOrNextBottomIndex = findNextNoteIndex()

            Logger.info(TAG, "setMotionWindow currentOrNextBottomIndex:$currentOrNextBottomIndex index:$index")

            if(currentOrNextBottomIndex == index){
                Logger.info(TAG, "setMotionWindow currentOrNextBottomIndex:$currentOrNextBottomIndex index:$index" +
                        " filter pause")
                return
            }

            // An end equal to the start makes the window zero-length: the offset is placed at the
            // start, the first frame overshoots the cap, clamps to it and pauses.
            motionEndMs = startMs

            val lane = synchronized(_chordSlices){_chordSlices.getOrNull(index)?.let { safeChordIndex(it.chord, musicKey) }
            }

            lane?.let {
                updateBreathingLane(lane)

                updateGameState {
                    it.copy(
                        updateTimestamp = System.currentTimeMillis()
                    )
                }
            }

        }

        // The running loop is cancelled under the lock its frames hold, so no frame of the old
        // window writes its offset or pause after the new window's below.
        synchronized(_chordSlices) { gameLoopJob?.cancel() }
        // With 0.375 px/ms, height 1000 and noteSize 100, start 2030 gives 761.25 + 900 = 1661.25
        // and end 3000 gives a cap of 2025; the note for start 2000 (timelineY -750) then sits at
        // 911.25. With no scale yet, both offsets keep their old values.
        if (pixelsPerMs > 0f) {
            timelineOffsetPx =
                motionStartMs * pixelsPerMs + config.gameAreaHeight - config.noteSize
            maxTimelineOffset =
                motionEndMs * pixelsPerMs + config.gameAreaHeight - config.noteSize
        }
        Logger.info(
            TAG,
            "设置Simple运动窗口: index:$index canMove:$canMove $startMs" + "ms - $endMs" + "ms"
        )
        updateGameState {
            it.copy(
                updateTimestamp = System.currentTimeMillis()
            )
        }
        // The loop condition requires !paused, so this must be cleared before startGameLoop or the
        // new loop would exit at once.
        paused = false
        startGameLoop()
    }

    fun setTimelineScrollListener(listener: ((Float) -> Unit)?) {
        timelineScrollListener = listener
    }

    /**
     * Returns a copy made under the lock, so the renderer iterates without holding it.
     */
    override val laneEffects: List<LaneEffect> get() = synchronized(_laneEffects) { _laneEffects.toList() }

    override fun onLaneTap(lane: Int) { laneEffectListener?.invoke(lane) }

    private var laneEffectListener: ((Int) -> Unit)? = null

    /**
     * 开始游戏
     */
    fun startPlaying() {

        playing = true
        synchronized(seenIndexes) { seenIndexes.clear() }
        // With paused true, the loop launched below exits at its first check, so the timeline
        // stays at the bottom line until setMotionWindow clears paused.
        paused = true
        synchronized(missedNotes) { missedNotes.clear() }
        laneCursor = 0

        // Notes are rebuilt only through recalcTimeScale, so after stopPlaying they return only
        // when pixelsPerMs is 0 here, which reset arranges.
        if(pixelsPerMs == 0f){
            Logger.info(TAG, "时间轴参数未初始化，重新计算")
            recalcTimeScale()
        }
        Logger.info(TAG, "startPlaying pixelsPerMs:$pixelsPerMs scrollSpeed:$scrollSpeed")
        // Places chord time 0 on the bottom line: a note starting at 0 has timelineY 0 and is
        // drawn at height minus noteSize.
        timelineOffsetPx = config.gameAreaHeight-config.noteSize

        // The initial hint is the lane of the last slice.
        val breathingLane = _chordSlices.lastOrNull()
        breathingLane?.let { updateBreathingLane(safeChordIndex(it.chord, musicKey)) }

        startGameLoop()

        // 更新游戏状态
        updateGameState {
            it.copy(
                isPlaying = true,
                updateTimestamp = System.currentTimeMillis()
            )
        }
    }

    /**
     * 停止游戏
     */
    fun stopPlaying() {
        // The loop job is not cancelled here; it ends at its next check because playing is false.
        playing = false
        paused = false
        synchronized(missedNotes) { missedNotes.clear() }
        timelineOffsetPx = 0f
        laneCursor = 0

        // 打印最终统计信息
        synchronized(notes) {
            if (notes.isNotEmpty()) {
                val totalNotes = notes.size
                val triggeredCount = notes.count { it.triggered }
                val missedCount = notes.count { it.isMissed }
                val reachedBottomCount = notes.count { it.reachedBottom }

                Logger.info(TAG, "📊 游戏结束统计: 总音符${totalNotes}个 - 已触发: ${triggeredCount}个 - 错过: ${missedCount}个 - 到达底部: ${reachedBottomCount}个")
            }
            // Cleared after the stats log, so fallingNotes stays empty until notes are rebuilt.
            notes.clear()
        }

        // 更新游戏状态
        updateGameState {
            it.copy(
                isPlaying = false,
                isPaused = false,
                activeNotes = 0,
                missedNotesCount = 0,
                updateTimestamp = System.currentTimeMillis()
            )
        }

        Logger.info(TAG, "游戏停止")
    }

    override val fallingNotes: List<FallingNote>
        get() = synchronized(notes) {
            notes.toList()
        }

    fun updateBottomLongPress(data: Set<Int>) {
        synchronized(bottomLongPressLanes) {
            bottomLongPressLanes.clear()
            // Only lanes 0 to 6 are kept: an input of {2, 9, -1} leaves {2}.
            bottomLongPressLanes.addAll(data.filter { it in 0..6 })
        }
        updateGameState {
            it.copy(
                updateTimestamp = System.currentTimeMillis()
            )
        }
    }

    override val activeLanes: Set<Int>
        get() = synchronized(bottomLongPressLanes) {
            bottomLongPressLanes.toSet()
        }

    fun updateBreathingLane(lane: Int) {
        breathingLane = lane
        updateGameState {
            it.copy(
                updateTimestamp = System.currentTimeMillis()
            )
        }
    }

    override val hintLane: Int
        get() = breathingLane

    override fun setLaneActive(lane: Int, active: Boolean) { }

    /**
     * Each call drops effects older than expireMs: with 300, an effect 400 ms old is removed and
     * one 200 ms old is kept.
     */
    override fun setEffectDuration(expireMs: Long) { clearExpiredLaneEffects(expireMs) }

    private fun clearExpiredLaneEffects(expireMs: Long) {
        val now = System.currentTimeMillis()
        synchronized(_laneEffects) {
            _laneEffects.removeAll { now - it.startMs > expireMs }
        }
    }

    @Volatile private var scrollSpeed = 0f

    private fun startGameLoop() {

        Logger.info(TAG, "游戏开始")

        // The previous job is cancelled before the new one is assigned, so gameLoopJob always
        // refers to the latest loop.
        gameLoopJob?.cancel()
        gameLoopJob = scope.launch(dispatcher) {
            // Seeded one interval back, so the first frame sees about one interval of elapsed time
            // instead of 0 and moves at once.
            var lastFrameTime = SystemClock.elapsedRealtime() - config.updateInterval

            while (isActive && playing && !paused) {
                val frameStartTime = SystemClock.elapsedRealtime()
                val elapsed = max(0L, frameStartTime - lastFrameTime)
                lastFrameTime = frameStartTime

                val cycleInfo = "循环间隔=${elapsed}ms(期望=${config.updateInterval}ms)"

                // Frames arriving more than 5 ms later than the interval are logged as warnings.
                if (config.updateInterval > 0 && elapsed > config.updateInterval + 5) {
                    Logger.warn(TAG, "⏱️ 延迟检测：$cycleInfo")
                } else {
                    Logger.debug(TAG, "⏱️ 循环节奏：$cycleInfo")
                }

                // The frame holds the same lock that setMotionWindow takes to cancel, and isActive
                // is checked again inside it, so a frame cancelled while waiting writes nothing.
                synchronized(_chordSlices) { if (isActive) updateTimelineScroll(elapsed) }

                // The delay follows the work, so the real period is the interval plus frame time;
                // the elapsed-based step absorbs the difference.
                delay(config.updateInterval)
            }

            Logger.info(TAG, "游戏循环结束")
        }
    }

    override val timelineOffset: Float
        get() = timelineOffsetPx

    private fun updateGameState(update: (GameState) -> GameState) {
        _gameState.update(update)
    }

    private fun recalcTimeScale() {
        // Half of the area height less three notes, plus one note, covered in 1.2 s: height 1000
        // and noteSize 100 give 450 px, 0.375 px/ms, and 6 px per 16 ms frame.
        val distance =
            (config.gameAreaHeight - config.noteSize * 3) / 2 + config.noteSize
        pixelsPerMs = distance / 1.2F / 1000
        scrollSpeed = pixelsPerMs * config.updateInterval
        Logger.info(TAG,"时间轴参数: distance=$distance, dTime=${1.2F}, pixelsPerMs=$pixelsPerMs, scrollSpeed=$scrollSpeed")
        buildNotesOnTimeline()
    }

    /**
     * Compares the argument directly with slice start values and returns the nearest index; ties
     * keep the earlier one and empty data returns 0. For starts [0, 2000, 4000], 2900 gives 1.
     */
    fun findClosestChordIndex(timelineOffsetPx: Int): Int {
        val endTimes = getChordEndTimes()
        var bestIdx = 0; if (endTimes.isEmpty()) return bestIdx
        var bestDiff = Long.MAX_VALUE
        endTimes.forEachIndexed { idx, t ->
            val diff = Math.abs(t - timelineOffsetPx)
            if (diff < bestDiff) { bestDiff = diff; bestIdx = idx }
        }
        Logger.info(TAG,"calChordIndex bestIdx:$bestIdx")
        return bestIdx
    }

    override fun onCleared() {
        super.onCleared()
        release()
    }

    private fun updateTimelineScroll(elapsedMs: Long) {
        // While paused the method returns before the state update, so no repaint is requested.
        if (paused) {
            val missedCount = synchronized(missedNotes) { missedNotes.size }
            Logger.debug(TAG, "⏸️ 游戏暂停中，时间轴不滚动 (错过音符数: ${missedCount})")
            return
        }

        // At 0.375 px/ms a 40 ms frame moves 15 px; the fixed mode would add scrollSpeed however
        // late the frame was.
        val deltaMs = if (compensateDelay) {
            if (pixelsPerMs > 0f) elapsedMs * pixelsPerMs else 0f
        } else {
            scrollSpeed
        }

        Logger.debug(TAG, "updateTimelineScroll elapsed=${elapsedMs}ms deltaOffset=$deltaMs timelineOffsetPx:$timelineOffsetPx compensation=${compensateDelay}")

        val newOffset = timelineOffsetPx + deltaMs

        // An overshoot clamps exactly to the cap, pauses so the loop ends at its next check,
        // notifies the listener and moves the hint to the next note's lane.
        if (newOffset > maxTimelineOffset) {
            timelineOffsetPx = maxTimelineOffset
            paused = true
            Logger.debug(TAG, "⏸️ 到达运动窗口末尾，保持画面静止 (timelineOffsetPx=${timelineOffsetPx})")

            timelineScrollListener?.invoke(timelineOffsetPx)

            try {
                val nextLane =
                    synchronized(_chordSlices) {
                        val nextNoteIndex = findNextNoteIndex()
                        _chordSlices.getOrNull(nextNoteIndex)?.let {
                        safeChordIndex(
                            it.chord,
                            musicKey
                        )
                    } }

                if (nextLane != null) {
                    updateBreathingLane(nextLane)
                }
            } catch (_: Throwable) {}

        } else {
            timelineOffsetPx = newOffset
        }

        updateGameState {
            it.copy(
                updateTimestamp = System.currentTimeMillis()
            )
        }
    }


    private fun buildNotesOnTimeline() {
        val slices = synchronized(_chordSlices) {
            if (_chordSlices.isEmpty()) {
                Logger.warn(TAG, "没有和弦数据，无法生成音符")
                // This return exits the whole method through the inline synchronized block,
                // leaving the existing notes untouched.
                return
            }
            _chordSlices.toList()
        }

        synchronized(notes) {
            notes.clear()

            // 计算时间轴总长度：最大结束时间 + 额外的落下时间
            val maxTimelineTime = slices.maxOfOrNull { it.end } ?: 0L
            // Time to fall the area height plus one note: 1100 px at 0.375 px/ms is 2933 ms; with
            // a last end of 60000 ms, totalLength is 62933 × 0.375 ≈ 23600 px.
            val extraFallTime =
                ((config.gameAreaHeight + config.noteSize) / pixelsPerMs).toLong()
            totalLength = (maxTimelineTime + extraFallTime) * pixelsPerMs

            Logger.info(TAG, "时间轴长度计算: maxTime=${maxTimelineTime}ms, extraFallTime=${extraFallTime}ms, totalLength=${totalLength}px")

            slices.forEachIndexed { idx, cs ->
                if (cs.chord.isNotEmpty()) {
                    val laneIndex = safeChordIndex(cs.chord, musicKey)
                    val colorInt = Color.parseColor(ChordTheory.brightColors[laneIndex])
                    // Later chords sit further above the screen: a start of 2000 at 0.375 px/ms
                    // gives -750.
                    val timelineY = -cs.start * pixelsPerMs
                    notes.add(
                        FallingNote(
                            chordData = cs,
                            lane = laneIndex,
                            color = colorInt,
                            timelineY = timelineY
                        )
                    )
                }
            }

            // totalNotes counts notes, which can be fewer than the slices.
            _gameState.update {
                it.copy(
                    totalNotes = notes.size,
                    updateTimestamp = System.currentTimeMillis()
                )
            }

            Logger.info(TAG, "📝 成功生成 ${notes.size} 个音符在时间轴上")
            Logger.info(TAG,"⚙️ 游戏参数: " +
                    "游戏区域高度=${config.gameAreaHeight.toInt()}px - " +
                    "音符大小=${config.noteSize.toInt()}px - " +
                    "滚动速度=${scrollSpeed}px/frame - " +
                    "像素/毫秒=${pixelsPerMs}px/ms"
            )
        }
    }

    /**
     * Exposes the backing list itself, read without the lock.
     */
    val chordSlices: List<ChordData> get() = _chordSlices

    fun indexOfChord(chordData: ChordData): Int {
        synchronized(_chordSlices) {
            // indexOf uses equals, so it returns the first equal slice, or -1 when there is none.
            return _chordSlices.indexOf(chordData)
        }
    }
}
