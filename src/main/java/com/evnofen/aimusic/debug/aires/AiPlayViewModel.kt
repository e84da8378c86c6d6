/*
 * Drives a lane-tapping chord game in which chord entries from the material's slice data become
 * falling notes. Each note's screen Y is its fixed timelineY plus one shared timelineOffsetPx,
 * which grows by scrollSpeed on each loop tick. The view reads snapshots through the GameCallback
 * members and reports taps and lane toggles back. Taps run hit detection, while each tick scrolls,
 * flags misses, logs bottom arrivals and refreshes the gameState and uiState flows. A miss freezes
 * the timeline and pauses the full-track MediaPlayer until a hit clears every miss, which resumes
 * or seeks the audio. initialize must supply the area sizes before loadGameDataJson, because
 * parsing computes the timeline scale from them.
 */
package com.evnofen.aimusic.debug.aires

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.evnofen.aimusic.debug.MoveTarget
import com.evnofen.aimusic.debug.TouchSequence
import com.evnofen.aimusic.features.chord.ChordTheory
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.ChordSliceData
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Implements GameCallback, so the view pulls notes, offset, active lanes, effects and hint lane
 * from here, and pushes taps, lane toggles and the effect lifetime back in.
 */
class AiPlayViewModel : ViewModel(), GameCallback {
    companion object {
        const val TAG = "AiPlayViewModel"
        fun zipPath(): String = TEST_ZIP_PATH
        private const val TEST_ZIP_PATH = "aitest/test2.zip"
    }

    /**
     * Counters and flags for rendering, replaced whole through updateGameState rather than changed
     * in place.
     */
    private val _gameState = MutableStateFlow(GameState())
    val gameState: StateFlow<GameState> = _gameState.asStateFlow()

    /**
     * While the loop runs, updateGameStatus rewrites statusText and progressText on every tick, so
     * messages set elsewhere last only until the next tick.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Edited under synchronized(noteList); outside callers get copies.
     */
    private val noteList = mutableListOf<FallingNote>()

    /**
     * Lanes tapped within the last 100 ms. Each tap's delayed coroutine clears the whole list, not
     * only its own lane.
     */
    private val pressedLane = mutableListOf<Int>()

    private val textCacheInstance = mutableMapOf<String, String>()
    
    // 和弦数据存储
    private val chordData = mutableListOf<ChordData>()
    
    // 错过的音符列表
    private val missedNotes = mutableListOf<FallingNote>()
    
    // 音乐调性（从JSON文件的key字段获取）
    private var musicKey = ""

    /**
     * Area sizes and tick interval. It holds GameViewConfig defaults until initialize replaces it.
     */
    private var gameAreaHeightDp = GameViewConfig()

    /**
     * Tap effects stamped with System.currentTimeMillis(). The list is guarded by its own monitor
     * and trimmed only through setEffectDuration.
     */
    private val laneEffectList = mutableListOf<LaneEffect>()

    // 游戏状态变量
    private var isPaused = false

    // 音频播放相关
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Full-track file path read by startAudioPlayback. A null or empty value makes playback a
     * logged no-op.
     */
    private var audioPath: String? = null

    fun gameViewConfig(): GameViewConfig = gameAreaHeightDp
    /**
     * Copies under the list's lock, so the renderer can iterate while taps add effects.
     */
    fun snapshotLaneEffects(): List<LaneEffect> = synchronized(laneEffectList) { laneEffectList.toList() }
    // 获取和弦开始时间列表（单位：毫秒）
    fun chordStartTimes(): LongArray = chordData.map { it.start }.toLongArray()

    // 获取和弦最大结束时间（单位：毫秒）
    fun maxChordEndTime(): Long = chordData.maxOfOrNull { it.end } ?: 0L

    /**
     * Only stores the sizes. pixelsPerMs and scrollSpeed are computed from them later by
     * calcTimelineScale, so calling this after the data has loaded leaves the existing notes on
     * the old scale until restartGame resets it.
     */
    fun initialize(gameAreaHeight: Float, gameAreaWidth: Float, updateInterval: Long) {
        gameAreaHeightDp = GameViewConfig(gameAreaHeight, gameAreaWidth, updateInterval = updateInterval)
        updateUiState { it.copy() }
    }

    /**
     * Lane of the lowest untriggered note that has not reached the bottom, set by
     * updateGameStatus; -1 when there is none.
     */
    private var hintLaneIndex = -1 // 提示的ActiveLane;

    /**
     * Reads isPlaying only to probe the object. A released MediaPlayer throws
     * IllegalStateException here, which maps to false. A paused but valid player still returns
     * true, so callers test isPlaying again when they need actual playback.
     */
    private fun isPlayerActive(player: MediaPlayer?): Boolean {
        if (player == null) return false
        return try {
            // 尝试访问一个属性来检查对象状态
            player.isPlaying
            true
        } catch (_: Exception) {
            false
        }
    }
    /**
     * Runs on viewModelScope. The slice data is serialized back to JSON with Gson and handed to
     * parseChordJson, so the keys Gson writes must match those read there. A null material,
     * extendDto or slice data yields an empty string, which JSONObject rejects, so the load ends
     * in the failure status with isDataLoaded false.
     */
    fun loadGameDataJson(context: Context, aiMaterial: AiMaterialVO?) {
        viewModelScope.launch {
            try {
                updateUiState { it.copy(statusText = "加载数据中....") }
                val jsonContent = aiMaterial?.extendDto?.chordSliceData?.let {
                    Gson().toJson(it, ChordSliceData::class.java)
                } ?: ""
                parseChordJson(jsonContent)
                updateUiState {
                    it.copy(
                        statusText = "数据加载完成",
                        isDataLoaded = true
                    )
                }

            } catch (e: Exception) {
                Logger.error("AiPlayViewModel", "加载游戏数据失败: ${e.message}")
                updateUiState {
                    it.copy(
                        statusText = "加载失败: ${e.message}", isDataLoaded = false
                    )
                }
            }
        }
    }

    /**
     * 解析JSON格式的和弦数据
     */
    private fun parseChordJson(jsonContent: String) {
        try {
            // Appends to chordData without clearing it, so loading twice keeps the earlier chords
            // too. optInt and optString fall back to defaults when bpm or key is absent. getString
            // and getLong on an item throw instead, and the rethrow below then fails the whole
            // load.
            val jsonObject = JSONObject(jsonContent)
            val chordDataArray = jsonObject.optJSONArray("chordData")
            bpm = jsonObject.optInt("bpm")
            musicKey = jsonObject.optString("key")


            // With no chordData array, nothing is added and calcTimelineScale is skipped, so no
            // notes exist.
            chordDataArray?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)

                    val chord = item.getString("chord")
                    val start = item.getLong("start")
                    val end = item.getLong("end")

                    val newChordData = ChordData(chord, start, end)
                    chordData.add(newChordData)
                }
                Logger.info("AiPlayViewModel", "成功解析 ${chordData.size} 个和弦数据，BPM: $bpm")

                // 基于和弦数据重新计算时间轴参数
                calcTimelineScale()
            }
        } catch (e: Exception) {
            Logger.error("AiPlayViewModel", "解析JSON数据失败: ${e.message}")
            // Rethrown so that loadGameDataJson reports the failure in uiState.
            throw e
        }
    }

    /**
     * 从JSON的bpm字段读取的BPM
     */
    private var bpm: Int = 0

    /**
     * 计算时间轴参数：像素/毫秒与每帧滚动速度，并重新生成所有音符
     */
    private fun calcTimelineScale() {
        // Travel distance in px: half the space left after three note sizes, plus one note size.
        // Example: height 1000 and noteSize 100 give (1000 - 300) / 2 + 100 = 450.
        val distance = (gameAreaHeightDp.gameAreaHeight - gameAreaHeightDp.noteSize * 3) / 2 +
                gameAreaHeightDp.noteSize

        val d = 1.2f

        // A note covers that distance in d seconds, hence the division by 1000: 450 / 1.2 / 1000 =
        // 0.375 px/ms. With an updateInterval of 16 ms, scrollSpeed becomes 6 px per tick.
        pixelsPerMs = (distance / d) / 1000f

        // 滚动速度基于时间间距调整
        scrollSpeed = pixelsPerMs * gameAreaHeightDp.updateInterval

        Logger.info("AiPlayViewModel", "时间轴参数: distance=${distance}, dTime=${d}, pixelsPerMs=${pixelsPerMs}, scrollSpeed=${scrollSpeed}")

        // 生成所有和弦音符在时间轴上
        generateAllNotesOnTimeline()
    }

    /**
     * 计算距离下一个音符到达触发区域剩余的时间（毫秒）
     */
    private fun remainingTimeMs(note: FallingNote): Float {
        // Uses timelineY without timelineOffsetPx, so the result does not follow the note's
        // current screen position. Dividing by scrollSpeed gives ticks, and multiplying by
        // updateInterval turns them into ms, which equals distance / pixelsPerMs. When scrollSpeed
        // is 0 it returns 0.
        val distanceToTrigger = gameAreaHeightDp.gameAreaHeight + gameAreaHeightDp.noteSize / 2 - note.timelineY
        return if (scrollSpeed > 0) (distanceToTrigger / scrollSpeed) * gameAreaHeightDp.updateInterval else 0f
    }

    // 击中检测 - 检查点击位置与下落音符的碰撞

    private fun findHitNote(lane: Int): FallingNote? {
        // Called from onLaneTap. Picks the first note in noteList order on this lane that is
        // untriggered and inside the hit window, and marks it triggered. If misses paused the game
        // and none remain after this hit, the game resumes. Returns that note, or null.
        val screenHeight = gameAreaHeightDp.gameAreaHeight
        val triggerStartY = screenHeight - gameAreaHeightDp.triggerZoneHeight

        val hitNote: FallingNote?
        synchronized(noteList) {
            // A normal note hits anywhere from 100px above the trigger zone's top down to the area
            // bottom. A missed note hits only inside the zone. Example: height 1000 and
            // triggerZoneHeight 150 give 750..1000 for normal notes and 850..1000 for missed ones.
            hitNote = noteList.firstOrNull { note ->
                if (note.lane == lane && !note.triggered) {
                    var noteY = note.timelineY + timelineOffsetPx
                    if (note.isMissed) {
                        // The clamp makes a missed note count as sitting at height - noteSize,
                        // whatever its timeline position. The same clamp appears in
                        // checkBottomArrivals, checkGameEnd and logCompletionStats.
                        noteY = noteY.coerceAtMost(screenHeight - gameAreaHeightDp.noteSize)
                    }
                    if (note.isMissed) {
                        // 错过音符只在触发区域内被命中
                        val lowerBound = triggerStartY
                        val upperBound = screenHeight
                        noteY in lowerBound..upperBound
                    } else {
                        // 普通音符命中区域：触发区域并向上放宽100px
                        val lowerBound = triggerStartY - 100f
                        val upperBound = screenHeight
                        noteY in lowerBound..upperBound
                    }
                } else false
            }

            // 处理命中的音符
            hitNote?.let { note ->
                note.triggered = true

                // 如果是错过的音符被命中，从错过列表中移除
                if (note.isMissed) {
                    // Removing the note first lets the emptiness check below decide whether every
                    // miss has been answered.
                    missedNotes.remove(note)
                }
                // 同步清除所有已命中音符的 miss 标记
                noteList.filter { it.isMissed && it.triggered }.forEach { it.isMissed = false }

                // 检查是否还有其他错过，只有当所有错过都处理完才恢复游戏
                if (isPaused) {
                    // 检查是否还有其他未处理的错过音符
                    if (missedNotes.isEmpty()) {
                        // Unpausing lets updateFrame scroll again on the next tick. The very first
                        // hit after startPlaying also takes this branch, because the game starts
                        // paused with no misses.
                        isPaused = false

                        // 🎵 基于 timestamp 的整轨 seek 恢复
                        val player = mediaPlayer
                        // With no player yet, audio starts from the hit chord's start unless a
                        // snap already stored a target. Example: a first hit on a chord at 4000 ms
                        // sets pendingSeekMs to 4000, and the prepared listener seeks there before
                        // start().
                        if (player == null) {
                            // 播放器为空，重新尝试启动播放
                            if (pendingSeekMs == 0L) {
                                pendingSeekMs = note.chordData.start
                            }
                            startAudioPlayback()
                        } else {
                            try {
                                if (isPlayerActive(player)) {
                                    val target = pendingSeekMs
                                    if (target > 0) {
                                        // Clamped to the track length: a 5000 ms target on a 3000
                                        // ms track seeks to 3000. The target is cleared only after
                                        // a seek succeeds, so an inactive player or a throwing
                                        // seek keeps it for a later resume.
                                        val clamped = target.coerceAtMost(player.duration.toLong()).toInt()
                                        player.seekTo(clamped)
                                        Logger.info("AiPlayViewModel", "▶️ 命中后将音频定位到: ${clamped}ms")
                                        pendingSeekMs = 0L
                                    }
                                }
                            } catch (e: Exception) {
                                // 静默处理播放器状态异常
                            }
                            // Runs even when the seek was skipped or threw. resumeAudio falls back
                            // to rebuilding the player.
                            resumeAudio()
                        }

                        Logger.info("AiPlayViewModel", "🎮 命中后清空miss，恢复游戏与音频")
                    } else {
                        Logger.info("AiPlayViewModel", "🎮 命中但仍有未处理miss，继续暂停")
                    }
                }

                // 记录命中的音符信息
                val chordName = note.chordData.chord
                Logger.info(
                    "AiPlayViewModel",
                    "✅ 击中音符: $chordName (错过状态: ${note.isMissed}, 剩余错过音符: ${missedNotes.size}, 游戏暂停: $isPaused)"
                )
                Logger.info("AiPlayViewModel", "📡 发送Game1HitSlider事件给Game2: 音轨=$lane,")

                // updateGameStatus locks noteList again. JVM monitors are reentrant, so this
                // nested lock does not block.
                updateGameStatus()
            }
        }

        return hitNote
    }

    // 检查错过的音符 - 使用当前像素滚动逻辑
    private fun checkMissedNotes() {
        // 如果游戏已经暂停，不再检测新的错过音符
        if (isPaused) return

        // Returns early while paused, so notes are flagged only while the timeline moves. Within
        // one pass, every note that has crossed into the zone is flagged, so one tick can add
        // several misses.
        val screenHeight = gameAreaHeightDp.gameAreaHeight
        val triggerStartY = screenHeight - gameAreaHeightDp.triggerZoneHeight

        synchronized(noteList) {
            noteList.forEach { note ->
                if (!note.triggered && !note.isMissed) {
                    var noteY = note.timelineY + timelineOffsetPx

                    // A note counts as missed once its Y reaches triggerStartY, even though that Y
                    // still lies inside the normal hit window. startGameLoop runs this check right
                    // after scrolling.
                    val readyToCheckMissed = noteY >= triggerStartY

                    // 如果设置了跳转目标，则在跳转点之前的音符不参与错过检测
                    val passTrigger = pendingSeekMs > 0L && note.chordData.start <= pendingSeekMs

                    // Notes at or before a pending snap target are exempt. Example: pendingSeekMs
                    // 8000 exempts a chord at 6000 ms but not one at 9000 ms.
                    if (readyToCheckMissed && !passTrigger) {
                        // Each miss sets isPaused and pauses the audio at once. Apart from
                        // stopPlaying, only findHitNote clears isPaused, and only once missedNotes
                        // is empty.
                        note.isMissed = true
                        missedNotes.add(note)
                        // 立即暂停游戏
                        isPaused = true
                        // 暂停当前正在播放的整轨音频（不依赖手动点击）
                        pauseForMiss()

                        Logger.error(
                            "AiPlayViewModel", "❌ 错过音符: ${note.chordData.chord} (当前Y: ${noteY}, 触发Y: ${triggerStartY}, 总错过数: ${missedNotes.size})"
                        )
                    }
                }
            }
        }
    }

    // 检查滑块到达下边界时统计信息

    private fun checkBottomArrivals() {
        // Counts each note once, when its Y first comes within 1px of the area bottom;
        // reachedBottom prevents recounting. A missed note stays clamped to height - noteSize, so
        // with noteSize above 1px it arrives only after a hit clears its flag.
        val screenHeight = gameAreaHeightDp.gameAreaHeight

        synchronized(noteList) {
            noteList.forEach { note ->
                if (!note.reachedBottom) {
                    var noteY = note.timelineY + timelineOffsetPx
                    if (note.isMissed) {
                        noteY = noteY.coerceAtMost(screenHeight - gameAreaHeightDp.noteSize)
                    }
                    if (noteY >= screenHeight - 1f) {
                        // 标记为已到达底部
                        note.reachedBottom = true
                        // startPlaying and stopPlaying reset this counter. Every fifth arrival
                        // also logs a summary.
                        reachedCount++

                        val currentTime = System.currentTimeMillis()
                        val remainingMs = remainingTimeMs(note)
                        // Scrolled time since the start offset of height - noteSize, excluding
                        // paused time. The px scrolled since then, divided by scrollSpeed, gives
                        // ticks; times updateInterval gives ms. Example: offset 1500, height 1000,
                        // noteSize 100 and 6 px per 16 ms tick give 600 / 6 * 16 = 1600 ms.
                        val actualDropTime =
                            (timelineOffsetPx - screenHeight + gameAreaHeightDp.noteSize) / scrollSpeed * gameAreaHeightDp.updateInterval

                        val chordName = note.chordData.chord
                        val status = if (note.triggered) "✅ 已触发" else if (note.isMissed) "❌ 错过" else "⏸️ 未处理"

                        Logger.info(
                            "AiPlayViewModel",
                            "🏁 滑块到达底部: $chordName ($status) - " +
                                    "音轨: ${note.lane} - " +
                                    "预计下落时间: ${remainingMs.toInt()}ms - " +
                                    "实际下落时间: ${actualDropTime.toInt()}ms - " +
                                    "时间戳: $currentTime - " +
                                    "位置: ${noteY.toInt()}px/${screenHeight.toInt()}px - " +
                                    "总计: $reachedCount/${noteList.size}"
                        )

                        // 每到达5个音符输出一次汇总信息
                        if (reachedCount % 5 == 0) {
                            val triggeredCount = noteList.count { it.triggered }
                            val missedCount = noteList.count { it.isMissed }
                            Logger.info(
                                "AiPlayViewModel",
                                "📈 进度汇总 ($reachedCount/${noteList.size}): " +
                                        "已触发: ${triggeredCount}个 - " +
                                        "错过: ${missedCount}个 - " +
                                        "到达底部: ${reachedCount}个"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理过期的音轨效果（超过 expireMs 毫秒）
     */
    private fun clearExpiredLaneEffectsInternal(expireMs: Long) {
        // Reached through setEffectDuration. An expireMs of 300 removes every effect started more
        // than 300 ms ago.
        val currentTime = System.currentTimeMillis()
        synchronized(laneEffectList) {
            laneEffectList.removeAll { effect ->
                currentTime - effect.startMs > expireMs
            }
        }
    }

    // 一次性生成所有音符到时间轴上
    private fun generateAllNotesOnTimeline() {
        // Rebuilds noteList from chordData with fresh FallingNote objects, which resets every
        // triggered, missed and reachedBottom flag. Callers that need flags, such as
        // snapToNoteIndex, set them afterwards.
        if (chordData.isEmpty()) {
            Logger.warn("AiPlayViewModel", "没有和弦数据，无法生成音符")
            return
        }

        synchronized(noteList) {
            noteList.clear()

            // 计算时间轴总长度 = 所有音符时间总跨度 + 最后音符完全移出游戏区域所需的额外时间
            val maxNoteEndTime = chordData.maxOfOrNull { it.end } ?: 0L
            val screenHeightInMs =
                gameAreaHeightDp.gameAreaHeight + gameAreaHeightDp.noteSize // 游戏区域高度 + 滑块高度（px）
            // Extra time for a note to fall the area height plus one note size. Example: height
            // 1000, noteSize 100 and 0.375 px/ms give 1100 / 0.375 = 2933 ms. With the last chord
            // ending at 60000 ms, totalLength is 62933 * 0.375 ≈ 23600 px, the value checkGameEnd
            // compares with timelineOffsetPx.
            val extraFallTimeMs = (screenHeightInMs / pixelsPerMs).toLong()
            val totalDurationMs = maxNoteEndTime + extraFallTimeMs
            totalLength = totalDurationMs * pixelsPerMs

            Logger.info(
                "AiPlayViewModel",
                "时间轴长度计算: maxTime=${maxNoteEndTime}ms, extraFallTime=${extraFallTimeMs}ms, totalLength=${totalLength}px"
            )

            // 遍历所有和弦，跳过空和弦名
            for (chordItem in chordData) {
                // Empty chord names get no note, so noteList can be shorter than chordData and
                // their indices need not line up. totalNotes counts notes, while the progress text
                // totals chords.
                if (chordItem.chord.isEmpty()) continue
                // The same value chooses the lane and indexes ChordTheory.brightColors.
                // Color.parseColor throws IllegalArgumentException for an unparsable color, which
                // fails the load through parseChordJson.
                val chord = safeChordIndex(chordItem.chord, musicKey)
                val colorName = ChordTheory.brightColors[chord]
                val color = Color.parseColor(colorName)

                // 在时间轴上创建音符，初始位置在屏幕顶部之上
                val initialTimelineY = -chordItem.start * pixelsPerMs

                // Screen Y is timelineY + timelineOffsetPx, and all notes move by the shared offset.
                // With the starting offset of height - noteSize, a chord at 0 ms sits on the judge
                // line, and one at 2000 ms (at 0.375 px/ms) sits 750px above it.
                val note = FallingNote(
                    // 音轨由和弦索引决定
                    chordData = chordItem,
                    lane = chord,
                    color = color,
                    timelineY = initialTimelineY, // 设置时间轴Y坐标
                    triggered = false,
                    isMissed = false,
                    reachedBottom = false
                )

                // Notes are added in chordData order, so findHitNote's firstOrNull prefers the
                // earlier chord on a shared lane.
                noteList.add(note)
            }

            // 更新总音符数
            updateGameState {
                it.copy(
                    totalNotes = noteList.size,
                    updateTimestamp = System.currentTimeMillis()
                )
            }

            Logger.info(
                "AiPlayViewModel",
                "📝 成功生成 ${noteList.size} 个音符在时间轴上"
            )
            Logger.info(
                "AiPlayViewModel",
                "⚙️ 游戏参数: 游戏区域高度=${gameAreaHeightDp.gameAreaHeight.toInt()}px - 音符大小=${gameAreaHeightDp.noteSize.toInt()}px - 滚动速度=${scrollSpeed}px/frame - 像素/毫秒=${pixelsPerMs}px/ms"
            )
        }
    }

    /**
     * 因未命中而暂停整轨音频
     */
    private fun pauseForMiss() {

        // Only pauses; callers set isPaused themselves. A player that is missing, not playing or
        // throwing is left as it is.
        mediaPlayer?.let {
            try {
                if (isPlayerActive(it) && it.isPlaying) {
                    it.pause()
                    Logger.info("AiPlayViewModel", "⏸️ 因未命中而暂停整轨音频")
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Ends the game loop and pauses audio but keeps timelineOffsetPx and the notes.
     */
    private fun pausePlaying() {
        // The loop in startGameLoop tests isPlaying before each tick, so it ends after its current
        // delay. isPaused and the miss list are untouched, so a later resume keeps any pending
        // miss.
        isPlaying = false

        mediaPlayer?.let {
            try {
                if (isPlayerActive(it) && it.isPlaying) {
                    it.pause()
                    Logger.info("AiPlayViewModel", "⏸️ 游戏暂停 - 当前音频播放位置: ${it.currentPosition}ms/${it.duration}ms")
                } else {
                    Logger.info("AiPlayViewModel", "⏸️ 游戏暂停 - 当前无音频播放")
                }
            } catch (e: Exception) {
                Logger.warn("AiPlayViewModel", "⏸️ 游戏暂停 - 获取音频状态失败: ${e.message}")
            }

        } ?: run {
            Logger.info("AiPlayViewModel", "⏸️ 游戏暂停 - 无活跃音频播放器")
        }

        updateUiState { it.copy(buttonText = "播放") }
        updateGameState { it.copy(isPlaying = false) }
    }

    /**
     * 记录完成时所有滑块的位置信息
     */
    private fun logCompletionStats() {
        // Called from stopPlaying while that method holds noteList's lock, before the list is
        // cleared. It only logs.
        val screenHeight = gameAreaHeightDp.gameAreaHeight
        val triggerStartY = screenHeight - gameAreaHeightDp.triggerZoneHeight
        val currentTime = System.currentTimeMillis()

        Logger.info("AiPlayViewModel", "🎯 ===== 播放完成时所有滑块位置信息 =====")
        Logger.info("AiPlayViewModel", "📍 当前时间轴偏移: ${timelineOffsetPx.toInt()}px")
        Logger.info("AiPlayViewModel", "📏 游戏区域高度: ${screenHeight.toInt()}px, 触发区域Y: ${triggerStartY.toInt()}px")
        Logger.info("AiPlayViewModel", "⏱️ 播放完成时间戳: $currentTime")
        Logger.info("AiPlayViewModel", "🎯 ---------------------------------------")

        noteList.forEachIndexed { index, note ->
            val originalY = note.timelineY + timelineOffsetPx
            var noteY = originalY

            if (note.isMissed) {
                noteY = noteY.coerceAtMost(screenHeight - gameAreaHeightDp.noteSize)
            }

            // 判断滑块位置状态
            val positionStatus = when {
                // Buckets are tested top-down. Example: with height 1000, noteSize 100 and
                // triggerStartY 850, Y -20 is above the screen, 400 is falling, 900 is in the
                // trigger zone, 1050 is in the bottom buffer and 1200 is below.
                noteY < 0 -> "🔼 屏幕上方"
                noteY < triggerStartY -> "🎯 下落区域"
                noteY < screenHeight -> "🎪 触发区域"
                noteY < screenHeight + gameAreaHeightDp.noteSize -> "🏁 底部缓冲"
                else -> "🔽 屏幕下方"
            }

            val distanceToTrigger = noteY - triggerStartY
            val distanceToBottom = noteY - screenHeight

            val status = when {
                note.triggered -> "✅"
                note.isMissed -> "❌"
                note.reachedBottom -> "🏁"
                else -> "⏸️"
            }

            val statusText = when {
                note.triggered -> "已触发"
                note.isMissed -> "错过"
                note.reachedBottom -> "到达底部"
                else -> "未处理"
            }

            // The visible band extends one note size beyond each edge.
            val isVisible = noteY >= -gameAreaHeightDp.noteSize && noteY <= screenHeight + gameAreaHeightDp.noteSize
            val visibilityStatus = if (isVisible) "👁️ 可见" else "👻 不可见"

            Logger.info(
                "AiPlayViewModel",
                "🎵 滑块[${index + 1}/${noteList.size}]: ${note.chordData.chord} $status ($statusText)"
            )
            Logger.info(
                "AiPlayViewModel", "   📍 位置: 音轨${note.lane} - Y坐标: ${noteY.toInt()}px ($positionStatus) - $visibilityStatus"
            )
            Logger.info(
                "AiPlayViewModel", "   📏 距离: 到触发区${distanceToTrigger.toInt()}px - 到底部${distanceToBottom.toInt()}px"
            )
            Logger.info(
                "AiPlayViewModel", "   ⏰ 时间: 开始${note.chordData.start}ms - 结束${note.chordData.end}ms - 时间轴Y: ${note.timelineY.toInt()}px"
            )

            if (note.isMissed) {
                Logger.info("AiPlayViewModel", "   ⚠️ 错过位置: 限制在${(screenHeight - gameAreaHeightDp.noteSize).toInt()}px (原本应在${originalY.toInt()}px)")
            }

            Logger.info("AiPlayViewModel", "   ---------------------------------")
        }

        // 统计不同状态的滑块
        val statusGroups = noteList.groupBy { note ->
            when {
                note.triggered -> "已触发"
                note.isMissed -> "错过"
                note.reachedBottom -> "到达底部"
                else -> "未处理"
            }
        }

        Logger.info("AiPlayViewModel", "📊 按状态分组统计:")
        // Averages use unclamped Y, so missed notes appear where the timeline puts them, not where
        // they are clamped.
        statusGroups.forEach { (status, notes) ->
            val avgY = notes.map { it.timelineY + timelineOffsetPx }.average()
            Logger.info("AiPlayViewModel", "   $status: ${notes.size}个滑块 - 平均Y位置: ${avgY.toInt()}px")
        }

        // 按音轨统计
        val laneGroups = noteList.groupBy { it.lane }
        Logger.info("AiPlayViewModel", "📊 按音轨分组统计:")
        laneGroups.forEach { (lane, notes) ->
            val triggeredCount = notes.count { it.triggered }
            val missedCount = notes.count { it.isMissed }
            Logger.info(
                "AiPlayViewModel",
                "   音轨$lane: ${notes.size}个滑块 - 已触发: ${triggeredCount}个 - 错过: ${missedCount}个"
            )
        }

        Logger.info("AiPlayViewModel", "🎯 ========================================")
    }

    /**
     * 添加音轨效果
     */
    private fun pushLaneEffect(lane: Int) {
        // Only hits in onLaneTap add an effect.
        synchronized(laneEffectList) {
            laneEffectList.add(LaneEffect(lane, System.currentTimeMillis()))
        }
        updateGameState { it.copy() }
    }

    // 重新开始游戏
    fun restartGame() {
        // 重置时间轴参数，开始播放时会重新计算
        pixelsPerMs = 0f

        // 停止当前播放
        stopPlaying()

        // 重新开始播放
        startPlaying()
    }

    /**
     * 恢复音频播放
     */
    private fun resumeAudio() {
        // Starts a valid, paused player in place. A player that is already playing, missing or
        // throwing falls through to startAudioPlayback, which reuses a valid player or builds a
        // new one.
        mediaPlayer?.let {
            try {
                if (isPlayerActive(it) && !it.isPlaying) {
                    it.start()
                    Logger.info("AiPlayViewModel", "▶️ 命中后恢复整轨音频")
                    return
                }
            } catch (e: Exception) {
                // 忽略非法状态异常，走兜底重建流程
            }
        }

        // 兜底：重新启动播放
        startAudioPlayback()
    }

    /**
     * 重新启动音频播放
     */
    private fun startAudioPlayback() {
        // Returns from inside the let as soon as an existing valid player is started. Otherwise
        // stopAudio releases the old player and cancels progress tracking, and a new player is
        // prepared asynchronously from the file.
        audioPath?.let { path ->
            if (path.isNotEmpty()) {
                try {
                    mediaPlayer?.let { player ->
                        try {
                            if (isPlayerActive(player)) {
                                player.start()
                                Logger.info("AiPlayViewModel", "▶️ 恢复整轨音频播放")
                                return
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // 如果播放已结束或未初始化，重新准备并播放
                    stopAudio()
                    // 播放全轨音频
                    val audioFile = File(path)
                    // A missing file only logs. The old player is already released, so mediaPlayer
                    // stays null and a later resume tries again.
                    if (audioFile.exists()) {
                        val mediaPlayer = android.media.MediaPlayer()
                        this@AiPlayViewModel.mediaPlayer = mediaPlayer
                        mediaPlayer.setDataSource(path)
                        // Runs once prepareAsync completes: it seeks to pendingSeekMs if one is
                        // set, then starts playback and begins progress tracking. This is the only
                        // caller of startProgressTracking.
                        mediaPlayer.setOnPreparedListener { player ->
                            player.setVolume(1.0f, 1.0f)
                            // 如果设置了跳转目标，先跳到对应位置再播放
                            val target = pendingSeekMs
                            if (target > 0) {
                                try {
                                    val clamped = target.coerceAtMost(player.duration.toLong()).toInt()
                                    player.seekTo(clamped)
                                    Logger.info("AiPlayViewModel", "▶️ 整轨准备完毕，先seek到: ${clamped}ms")
                                    pendingSeekMs = 0L
                                } catch (e: Exception) {
                                    Logger.warn("AiPlayViewModel", "整轨准备后seek失败: ${e.message}")
                                }
                            }
                            player.start()
                            playStartTime = System.currentTimeMillis()

                            val duration = player.duration
                            Logger.info("AiPlayViewModel", "▶️ 开始整轨播放: ${audioFile.name} - 时长: ${duration}ms")

                            // 开始进度跟踪
                            startProgressTracking(player, audioFile.name, "FULL", duration)
                        }
                        // The end of the track stops the whole game through stopPlaying, which
                        // also logs completion stats and clears the notes.
                        mediaPlayer.setOnCompletionListener { player ->
                            Logger.info("AiPlayViewModel", "✅ 整轨播放完成")
                            // 取消该音频的进度跟踪协程
                            progressJob?.let { if (it.isActive) it.cancel() }
                            progressJob = null
                            stopPlaying()
                            player.release()
                            this@AiPlayViewModel.mediaPlayer = null
                        }
                        // Returning false reports the error to MediaPlayer as not handled.
                        mediaPlayer.setOnErrorListener { player, what, extra ->
                            Logger.error("AiPlayViewModel", "❌ 整轨播放错误 what=$what, extra=$extra")
                            progressJob?.let { if (it.isActive) it.cancel() }
                            progressJob = null
                            player.release()
                            this@AiPlayViewModel.mediaPlayer = null
                            false
                        }
                        // Playback begins only in the prepared listener, not on this call.
                        mediaPlayer.prepareAsync()
                        this@AiPlayViewModel.mediaPlayer = mediaPlayer
                    } else {
                        Logger.error("AiPlayViewModel", "整轨音频文件不存在: $path")
                    }

                } catch (e: Exception) {
                    Logger.error("AiPlayViewModel", "启动整轨播放失败: ${e.message}")
                    stopAudio()
                }
            } else {
                Logger.warn("AiPlayViewModel", "未找到整轨音频路径，跳过播放")
            }
        } ?: run {
            Logger.warn("AiPlayViewModel", "未找到整轨音频路径，跳过播放")
        }
    }

    /**
     * Hit detection and the effect happen at once. The chord index lookup and the MoveTarget post
     * wait 100 ms in a coroutine that also clears pressedLane.
     */
    override fun onLaneTap(lane: Int) {
        pressedLane.add(lane)
        // 检测当前音轨是否有可命中的音符
        val hitNote = findHitNote(lane)
        // 添加点击效果
        if (hitNote != null) {
            pushLaneEffect(lane)
        }
        viewModelScope.launch {
            delay(100)
            pressedLane.clear()
            if (hitNote != null) {
                // Looks the chord up in chordData rather than noteList, because empty chords make
                // their indices differ. indexOf returns the first entry equal to it.
                val index = chordData.indexOf(hitNote.chordData)
                // 记录命中的音符信息
                val chordStart = hitNote.chordData.start
                val chordEnd = hitNote.chordData.end
                // 通知 Simple 窗口移动到命中的和弦
                setSimpleMotionWindow(index, chordStart, chordEnd, true)
            }
        }
    }

    override val hintLane: Int
        get() = hintLaneIndex

    // 检查游戏是否应该结束
    private fun checkGameEnd(): Boolean {
        // The game ends only after the offset passes totalLength, and then either no note is left
        // untriggered and unmissed, or every untriggered note lies below the bottom buffer.
        // Example: with height 1000 and noteSize 100, a note at Y 1150 is off screen while one at
        // 1100 still counts; a missed note is clamped to 900 and always counts.
        val timelineComplete = timelineOffsetPx >= totalLength
        val activeNotes = noteList.count { !it.triggered && !it.isMissed }

        // 时间轴完成后，统计仍在屏幕内（含底部缓冲）的未触发音符
        val screenHeight = gameAreaHeightDp.gameAreaHeight
        val onScreenCount = noteList.count { note ->
            if (note.triggered) return@count false
            var y = note.timelineY + timelineOffsetPx
            if (note.isMissed) y = y.coerceAtMost(screenHeight - gameAreaHeightDp.noteSize)
            y <= screenHeight + gameAreaHeightDp.noteSize
        }
        val shouldEnd = timelineComplete && (activeNotes == 0 || onScreenCount == 0)
        if (timelineComplete) {
            Logger.debug(
                "AiPlayViewModel",
                "游戏结束检查: 时间轴完成=$timelineComplete, 活跃音符=$activeNotes, 屏幕内音符=$onScreenCount, 应该结束=$shouldEnd"
            )
        }

        return shouldEnd
    }


    /**
     * A shallow copy: the list is new, but its FallingNote objects are the same ones this class
     * mutates.
     */
    override val fallingNotes: List<FallingNote> get() = synchronized(noteList) {
        noteList.toList()
    }

    /**
     * MVP: 外部传入 index，游戏层跳转到对应 chord 的开始位置，并暂停播放
     */
    fun snapToNoteIndex(index: Int) {
        // Does nothing before data is loaded, and computes the scale first if none exists yet.
        if (chordData.isEmpty()) return
        if (pixelsPerMs == 0f) calcTimelineScale()

        // Out-of-range indices are clamped: -3 becomes 0, and 12 with ten chords becomes 9. The
        // index addresses chordData, like the one onLaneTap sends.
        val safeIndex = index.coerceIn(0, chordData.size - 1)
        val target = chordData[safeIndex]

        // 计算 timelineOffsetPx，使目标音符位于判定线上
        val judgeY = gameAreaHeightDp.gameAreaHeight - gameAreaHeightDp.noteSize
        // Puts the target on the judge line, since a note's Y is -start * pixelsPerMs + offset.
        // Example: height 1000, noteSize 100 and start 2000 ms at 0.375 px/ms give offset 900 +
        // 750 = 1650. The target then sits at 900, and a chord at 1000 ms sits at 1275, below the
        // area.
        timelineOffsetPx = judgeY + target.start * pixelsPerMs

        // 清理错过状态
        synchronized(noteList) {
            // generateAllNotesOnTimeline below replaces every note with a fresh one, so the notes'
            // own flags start clear after it.
            missedNotes.clear()
            noteList.forEachIndexed { _, note ->
                note.isMissed = false
            }
        }
        // 重新生成时间轴上的音符
        generateAllNotesOnTimeline()
        // Earlier chords are marked handled, so they can no longer be missed, hit or chosen as the
        // hint.
        synchronized(noteList) {
            // 将目标之前的音符标记为已处理
            noteList.forEach { note ->
                if (note.chordData.start < target.start) {
                    note.triggered = true
                    note.reachedBottom = true
                    note.isMissed = false
                }
            }
            missedNotes.clear()
        }
        pressedLane.clear()

        // 暂停播放并记录待跳转位置，点击触发区后再恢复并 seek
        pendingSeekMs = target.start
        // Paused with an empty miss list, so the timeline stays still until the next hit.
        // findHitNote then unpauses, seeks the audio to pendingSeekMs and resumes.
        isPaused = true
        pauseForMiss()

        // 更新状态显示
        updateUiState {
            it.copy(
                statusText = "快速診位到: ${target.chord} - 命中后瓜歌",
                progressText = "${target.start}ms - ${target.end}ms (${target.end - target.start} ms)"
            )
        }
        // Only the published state says not playing; the isPlaying field and any running loop are
        // left as they are.
        updateGameState { it.copy(isPlaying = false) }
        // canMove is false here, while a hit from a tap sends true.
        setSimpleMotionWindow(safeIndex, target.start, target.end, false)
    }

    override fun setLaneActive(lane: Int, active: Boolean) {
        Logger.info("AiPlayViewModel", "lane:$lane active:$active")
        // Lanes outside 0..6 are ignored. After each change, the whole active set is posted as a
        // TouchSequence, in the insertion order of the LinkedHashSet behind mutableSetOf.
        if (lane !in 0..6) return
        if (active) activeLaneSet.add(lane) else activeLaneSet.remove(lane)
        updateGameStatus()
        val chordsToSend = activeLaneSet.toMutableList()
        setChordClick(chordsToSend)
    }

    override fun setEffectDuration(expireMs: Long) {
        clearExpiredLaneEffectsInternal(expireMs)
    }

    override val timelineOffset: Float get() = timelineOffsetPx

    /**
     * A copy taken under the set's own lock.
     */
    override val activeLanes: Set<Int> get() = synchronized(activeLaneSet) { activeLaneSet.toSet() }

    override val laneEffects: List<LaneEffect> get() = snapshotLaneEffects()

    /**
     * Tick order: scroll and check for the end, then flag misses at the new positions, then bottom
     * arrivals, status and hint, then a fresh timestamp. If updateFrame ends the game, the rest of
     * that tick runs on the cleared note list, and the loop exits at its next isPlaying check.
     */
    private fun startGameLoop() {
        Logger.info("AiPlayViewModel", "游戏开始")
        viewModelScope.launch {
            while (isActive && isPlaying) {
                updateFrame()
                checkMissedNotes()
                checkBottomArrivals() // 检查滑块到达下边界
                updateGameStatus()
                updateGameState { it.copy(updateTimestamp = System.currentTimeMillis()) }
                Logger.debug("AiPlayViewModel", "updateInterval ${gameViewConfig().updateInterval}")
                delay(gameViewConfig().updateInterval)
            }
        }
    }

    /**
     * 开始整轨播放
     */
    private fun startPlaying() {
        // The game starts paused: the timeline holds still and the audio stays off until the first
        // hit, which findHitNote handles as clearing an empty miss list.
        isPlaying = true

        isPaused = true
        missedNotes.clear()
        reachedCount = 0 // 🔧 清理统计计数器

        // 确保时间轴参数已初始化
        if (pixelsPerMs == 0f || noteList.isEmpty()) {
            // stopPlaying clears noteList, so a restart rebuilds the notes through
            // calcTimelineScale when the scale is unset or the list is empty.
            Logger.info("AiPlayViewModel", "时间轴参数未初始化，重新计算")
            calcTimelineScale()
        }

        // 重置时间轴偏移
        timelineOffsetPx = gameAreaHeightDp.gameAreaHeight - gameAreaHeightDp.noteSize
        // 开始游戏循环
        startGameLoop()

        val waitingText = "等待命中第一个和弦以开始播放..."
        updateUiState { it.copy(statusText = waitingText) }
        updateGameState { it.copy(isPlaying = true) }
    }

    //进度提示
    private var progressJob: Job? = null // 保存进度跟踪协程，防止重复启动
    private var playStartTime = 0L

    // 按时间戳恢复所需的目标毫秒
    private var pendingSeekMs: Long = 0L

    /**
     * Logs the position every 500 ms until the player stops playing, throws or the job is
     * cancelled. A pause for a miss therefore ends tracking, which restarts only when a new player
     * is prepared. Example: 45000 of 180000 ms logs 25%.
     */
    private fun startProgressTracking(
        player: MediaPlayer, fileName: String, chord: String, duration: Int
    ) {
        // 取消之前的进度跟踪协程，防止重复启动
        progressJob?.let {
            if (it.isActive) {
                it.cancel()
                Logger.debug("AiPlayViewModel", "📋 取消之前的进度跟踪协程")
            }
        }

        val job = viewModelScope.launch {
            try {
                val startTime = System.currentTimeMillis()

                while (isActive) {
                    try {
                        // 如果播放器可用且正在播放
                        if (isPlayerActive(player) && player.isPlaying) {
                            val currentPosition = player.currentPosition
                            val progress = (currentPosition * 100f / duration).toInt()
                            val elapsedTime = System.currentTimeMillis() - startTime

                            Logger.info(
                                "AiPlayViewModel",
                                "🎶 播放进度: $fileName ($chord) - ${currentPosition}ms/${duration}ms ($progress%) - 已播放${elapsedTime}ms"
                            )

                            // 每500ms更新一次进度
                            delay(500)

                        } else {
                            Logger.debug(
                                "AiPlayViewModel", "🔇 播放器已停止或无效，结束进度跟踪: $fileName ($chord)"
                            )
                            break
                        }

                    } catch (e: CancellationException) {
                        // 协程被取消，正常退出
                        Logger.info("AiPlayViewModel", "📋 进度跟踪协程已取消: $fileName ($chord)")
                        break
                    } catch (e: Exception) {
                        // 其他对象生命周期异常，退出循环
                        Logger.warn("AiPlayViewModel", "⚠️ 获取播放进度失败: ${e.message}")
                        break
                    }
                }

            } catch (e: CancellationException) {
                Logger.debug("AiPlayViewModel", "📋 进度跟踪协程已取消: $fileName ($chord)")
            } catch (e: Exception) {
                Logger.error("AiPlayViewModel", "❌ 进度跟踪异常: ${e.message}")
            }
        }

        progressJob = job
    }


    /**
     * ViewModel清理时释放资源
     */
    override fun onCleared() {
        // Only the player and the progress job are released here. viewModelScope coroutines such
        // as the game loop are cancelled by the ViewModel itself.
        super.onCleared()
        // 清理音频播放器
        stopAudio()
        Logger.info("AiPlayViewModel", "🧹 ViewModel已清理所有资源")
    }

    /**
     * Cancels tracking before the release, then stops the player if it is playing, releases it and
     * drops the reference. The release runs even when the stop is skipped.
     */
    private fun stopAudio() {
        // 取消进度跟踪协程
        progressJob?.let {
            if (it.isActive) {
                it.cancel()
                Logger.debug("AiPlayViewModel", "📋 已取消进度跟踪协程")
            }
        }
        progressJob = null

        // 停止整轨播放器
        mediaPlayer?.let {
            try {
                if (isPlayerActive(it) && it.isPlaying) {
                    it.stop()
                    Logger.info("AiPlayViewModel", "🔇 音频播放已停止")
                }
                it.release()
                Logger.debug("AiPlayViewModel", "🗑️ 音频播放器已释放")
            } catch (e: Exception) {
                Logger.error("AiPlayViewModel", "❌ 停止音频播放失败: ${e.message}")
            }
        }
        mediaPlayer = null

    }

    /**
     * 停止游戏
     */
    fun stopPlaying() {
        // Resets to idle. togglePlayPause reads an offset of 0 as not started, so the next toggle
        // goes through startPlaying and rebuilds the notes cleared below.
        isPlaying = false
        stopAudio()
        isPaused = false
        missedNotes.clear()
        timelineOffsetPx = 0f
        reachedCount = 0 // 🔧 清理统计计数器

        // 🔥 关键：记录完成时所有滑块的位置信息
        synchronized(noteList) {
            if (noteList.isNotEmpty()) {
                logCompletionStats()
                val reachedBottomCount = noteList.count { it.reachedBottom }
                val triggeredCount = noteList.count { it.triggered }
                val missedCount = noteList.count { it.isMissed }
                Logger.info(
                    "AiPlayViewModel",
                    "📊 游戏结束统计: 总音符${noteList.size}个 - 已触发: ${triggeredCount}个 - 错过: ${missedCount}个 - 到达底部: ${reachedBottomCount}个"
                )
            }
            noteList.clear()
        }
        updateUiState { it.copy(statusText = "游戏结束，点击任意音轨开始") }
        updateGameState { it.copy(isPlaying = false) }
        Logger.info("AiPlayViewModel", "游戏停止")
    }

    /**
     * 切换播放/暂停
     */
    fun togglePlayPause() {
        // Three cases: while playing, it pauses. With a nonzero offset, it resumes the loop where
        // it stopped and restarts the audio only if no miss is pending. With an offset of 0, it
        // starts a new game.
        if (isPlaying) {
            pausePlaying()
        } else if (timelineOffsetPx != 0f) {
            // 从暂停位置继续，保留时间轴与音符状态
            isPlaying = true
            startGameLoop()
            if (!isPaused) resumeAudio()
            updateGameState { it.copy(isPlaying = true) }
        } else {
            startPlaying()
        }
    }

    /**
     * 更新状态信息显示
     */
    private fun updateGameStatus() {
        // 统计活跃音符和错过音符
        val activeCount = noteList.count { !it.triggered }
        // activeCount includes missed notes, since only triggered ones are excluded. Status
        // precedence: paused with misses, then paused, then no active notes, then playing.
        val missedCount = missedNotes.size

        // 更新状态文本
        val statusText = when {
            isPaused && missedCount > 0 -> {
                "错过了 $missedCount 个音符，请击中继续"
            }

            isPaused -> {
                "游戏暂停"
            }

            activeCount == 0 && chordData.isNotEmpty() -> {
                "等待新音符..."
            }

            else -> {
                "游戏进行中 "
            }
        }

        // 更新进度文本
        val total = chordData.size
        val progressText = "音符: $activeCount 活跃 / $total 总数"
        val extraInfo = ""

        updateGameState {
            it.copy(
                isPaused = isPaused,
                activeNotes = activeCount,
                missedNotesCount = missedCount,
                updateTimestamp = System.currentTimeMillis()
            )
        }

        updateUiState { currentState ->
            currentState.copy(
                statusText = statusText,
                progressText = progressText + extraInfo,
            )
        }

        // 计算触发区域的Y坐标（用于检测最底部的音符）
        val triggerZoneY = gameAreaHeightDp.gameAreaHeight

        // 找到当前掉到最底部的音符 - 基于时间轴位置
        val bottomNote: FallingNote?
        synchronized(noteList) {
            // The lowest untriggered note that has not reached the bottom is the one with the
            // largest Y. Its lane becomes the hint.
            bottomNote = noteList.filter { !it.triggered && !it.reachedBottom }
                .maxByOrNull { it.timelineY + timelineOffsetPx }
        }

        // 提示音轨取最底部音符所在的音轨
        hintLaneIndex = bottomNote?.lane ?: -1
    }

    private fun updateFrame() {
        // While paused, the offset stays still, so notes freeze and no game end is checked.
        // Otherwise each tick adds scrollSpeed, for example 6px per 16 ms tick at 0.375 px/ms.
        if (isPaused) {
            Logger.debug(
                "AiPlayViewModel",
                "⏸️ 游戏暂停中，时间轴不滚动 (错过音符数: ${missedNotes.size})"
            )
            return
        }
        timelineOffsetPx += scrollSpeed
        Logger.debug("AiPlayViewModel", "timelineOffsetPx:$timelineOffsetPx")
        // 检查游戏是否应该结束
        if (checkGameEnd()) {
            Logger.info("AiPlayViewModel", "游戏条件满足，结束游戏")
            stopPlaying()
        }
    }

    /**
     * 更新游戏状态（用 copy 创建新实例以触发状态变化）
     */
    private fun updateGameState(update: (GameState) -> GameState) {
        // MutableStateFlow gives collectors a new value only when it differs by equals from the
        // current one. updateTimestamp is the field that makes otherwise equal states differ.
        _gameState.value = update(_gameState.value)
    }

    /**
     * 更新UI状态
     */
    private fun updateUiState(update: (UiState) -> UiState) {
        _uiState.value = update(_uiState.value)
    }

    // 游戏状态变量
    private var isPlaying = false

    // 时间轴偏移，作用于整个虚拟坐标平移
    private var timelineOffsetPx = 0f

    // 滚动速度（像素/帧），由 calcTimelineScale() 动态重算
    private var scrollSpeed = 0f

    // 像素 / 毫秒，将时间戳映射到屏幕像素；由 calcTimelineScale() 计算
    private var pixelsPerMs = 0f

    // 整个虚拟时间线总长度（px），决定何时游戏结束
    private var totalLength = 0f

    // 总时长（ms），由像素时间轴换算
    val totalLengthMs: Long get() = if (pixelsPerMs > 0f) (totalLength / pixelsPerMs).toLong() else 0L

    // 已到达底部的音符计数，用于周期性日志输出
    private var reachedCount = 0

    /**
     * Posts the active lanes on the default EventBus.
     */
    private fun setChordClick(touthArray: List<Int>) {
        EventBus.getDefault().post(TouchSequence(touthArray))
        ScopeLauncher.launch {
        }
    }

    // 默认音轨状态更新
    private val activeLaneSet = mutableSetOf<Int>()//激活的音轨;

    /**
     * startMs and endMs appear only in the log; the event carries just the index and canMove.
     */
    fun setSimpleMotionWindow(index: Int, startMs: Long, endMs: Long, canMove: Boolean) {
        // event message: 更新 simple 窗口
        EventBus.getDefault().post(MoveTarget(index, canMove))

        ScopeLauncher.launch {
        }
        Logger.info("AiPlayViewModel", "📤 通知Simple窗口: index${index} ${startMs}ms - ${endMs}ms")
    }


    // 播放状态数据
    data class GameState(
        val isPlaying: Boolean = false,
        val isPaused: Boolean = false,
        val activeNotes: Int = 0,
        val totalNotes: Int = 0,
        val missedNotesCount: Int = 0,
        val currentScore: Int = 0,
        val updateTimestamp: Long = System.currentTimeMillis()
    )


    /**
     * isDataLoaded becomes true only after a successful parse in loadGameDataJson.
     */
    data class UiState(
        val statusText: String = "就绪",
        val progressText: String = "",
        val buttonText: String = "播放",
        val isDataLoaded: Boolean = false
    )
}
