/*
 * Plays a chord sequence for the whole app. play() splits the chord string, sets the transpose
 * from the key and preloads the chords. It then starts each chord's MIDI stream three seconds
 * apart and waits on a clamped share of the last file's length. Each play is one IO coroutine held
 * in playJob. playState, guarded by playMutex, moves through LOADING, READY, PLAYING, IDLE and
 * STOPPED, and the play loops poll it, so stop() ends a play by setting STOPPED rather than by
 * cancelling. Stream ids sit in activeStreamIds under their own monitor so that a stop can pause
 * them.
 */
package com.evnofen.aimusic.solo.ai

import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger
import app.chord.ChordLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import unnamed.ChordParser

/**
 * AI工作流音频播放器
 * 
 * 提供和弦的播放控制功能，支持单例访问
 */
object AiWorkSoundPlayer {
    const val TAG = "AiWorkSoundPlayer"
    
    /**
     * The coroutine of the latest play() call; play() cancels and replaces it, and stop() compares
     * it by identity to decide whether its stop still applies.
     */
    var playJob : Job?= null
    
    /**
     * 播放状态
     */
    var isPlaying = MutableLiveData<Boolean>(false)
    /**
     * Goes Loading when a play starts, Playing once resources are ready and Stop through
     * reportStop or stopAllPlayTask, and it is written only inside ScopeLauncher.withMainContext.
     */
    var playStatus = MutableLiveData<EffectPlayStatusEnum>(EffectPlayStatusEnum.Stop)
    
    /**
     * 当前任务
     */
    private var task = Task.create()
    
    /**
     * 播放状态 - 使用 volatile 保证多线程可见性
     */
    @Volatile
    private var playState = PlayState.IDLE
    
    /**
     * 播放锁，确保状态转换的原子性
     * 保护范围：playState 的读取和修改操作
     */
    private val playMutex = kotlinx.coroutines.sync.Mutex()

    /**
     * The play coroutine that stop() ended, so one that has not started yet skips its playback.
     */
    private var stoppedJob: Job? = null
    
    /**
     * 当前正在播放的streamId集合（用于追踪所有播放的和弦）
     * 用于在STOPPED状态时立即停止所有播放
     */
    private val activeStreamIds = mutableSetOf<Int>()
    
    /**
     * 获取音频播放时长
     * @param filePath 音频文件路径
     * @return 音频时长（毫秒），无法获取时返回默认值
     */
    private fun getAudioDuration(filePath: String?): Long {
        // Every path that cannot read a duration falls back to this value, so the result is never
        // null: a missing or unreadable file, a failed read and absent or non-numeric metadata all
        // give 1500 ms.
        val defaultWaitTime = 1500L // 默认1.5秒
        
        if (filePath.isNullOrEmpty()) {
            return defaultWaitTime
        }
        
        Logger.d(TAG, "Attempting to get duration for file: $filePath")
        
        // 首先检查文件是否存在
        val file = java.io.File(filePath)
        if (!file.exists()) {
            Logger.e(TAG, "Audio file does not exist: $filePath")
            return defaultWaitTime
        }
        
        if (!file.canRead()) {
            Logger.e(TAG, "Audio file is not readable: $filePath")
            return defaultWaitTime
        }
        
        val fileSize = file.length()
        Logger.d(TAG, "File exists and is readable, size: $fileSize bytes")
        
        return try {
            // 尝试获取音频时长
            val duration = android.media.MediaMetadataRetriever().use { retriever ->
                retriever.setDataSource(filePath)
                
                val durationStr = retriever.extractMetadata(
                    android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
                )
                
                // toLongOrNull turns a missing or malformed duration string into the 1500 ms
                // default instead of throwing.
                durationStr?.toLongOrNull() ?: defaultWaitTime
            }
            
            Logger.d(TAG, "Successfully read audio duration: $duration ms from $filePath")
            duration

        } catch (e: Exception) {
            Logger.e(TAG, "Failed to get audio duration for $filePath", e)
            Logger.e(TAG, "Exception details: ${e.message}")
            defaultWaitTime
        }
    }

    
    /**
     * 加载资源并等待和弦资源准备就绪
     * 
     * @param chordSet 需要预加载的和弦集合
     */
    private suspend fun loadAndWaitForChordResources( chordSet: List<String>) {
        // 调用异步预加载并等待完成
        Logger.d(TAG, "Loading chord resources: $chordSet")
        // Without a current chord the method returns at once, skipping both preloads and the wait,
        // and play() goes on to READY.
        val currentChord = ChordLoader.getInstance().getOrCreateCurrentChord() ?: return
        ChordLoader.getInstance().loadChord(
            currentChord,
            chordSet,
            true,
            null
        )

        // 同时通过 DataLoader 预加载资源
        com.evnofen.aimusic.player.data.DataLoader.getInstance().preloadResources(
            null,
            chordSet,
            false,
            EmptyLoadListener()
        )
        
        // 等待资源加载完成（简单轮询策略）
        var maxWaitCycles = 50  // 最多等待5秒
        // Only currentChord is checked for caching, not each entry of chordSet; 50 cycles of 100
        // ms bound the wait at about five seconds, and a stop during it is seen only at the lock
        // after return.
        while (maxWaitCycles > 0 && !com.evnofen.aimusic.player.data.DataLoader.getInstance().isCached(currentChord)) {
            delay(100) // 每100ms检查一次
            maxWaitCycles--
        }

        
        // The thrown Exception is caught in play(), which sets IDLE and reports success(false).
        if (maxWaitCycles == 0) {
            throw Exception("Resource loading timeout")
        }
    }

    fun play(userChord: String,chordLevel: String,userKey: String,callback: (Result<Boolean>) -> Unit){
        playJob?.cancel()
        playJob = ScopeLauncher.launchIo {
            try {
                // 第一步：停止所有播放并设置 LOADING 状态
                playMutex.withLock {
                    // If stop() ran its locked block before this coroutine first took the lock,
                    // stoppedJob holds this very Job and the play ends without loading; a
                    // stoppedJob from an older play never matches, since each launch makes a new
                    // Job.
                    if (stoppedJob === coroutineContext[Job]) {
                        reportStop(callback, true)
                        return@launchIo
                    }
                    // stopAllInternal sets STOPPED, but LOADING overwrites it while the lock is
                    // still held, so no poller sees that STOPPED.
                    stopAllInternal()
                    playState = PlayState.LOADING
                }
                
                ScopeLauncher.withMainContext {
                    playStatus.value = EffectPlayStatusEnum.Loading
                }
                
                val chordSet = ChordParser.splitChordNames(userChord).toList()
                val trans = com.evnofen.aimusic.features.chord.ChordTheory.getTonalityIndex(userKey ?: "C")
                com.evnofen.aimusic.player.data.DataLoader.getInstance().setTranspose(trans)

                // 第二步：加载目标和弦资源
                loadAndWaitForChordResources(chordSet)
                
                // 第三步：设置为准备状态
                playMutex.withLock {
                    // STOPPED here means stop() ran while resources loaded, so the play ends with
                    // success(true) before any chord starts.
                    if (playState == PlayState.STOPPED) {
                        callback(Result.success(true))
                        return@launchIo
                    }
                    playState = PlayState.READY
                }
                
                ScopeLauncher.withMainContext {
                    playStatus.value = EffectPlayStatusEnum.Playing
                }
                
                // 第四步：顺序播放每个和弦
                startPlayback(chordSet, callback)
                
            } catch (e: CancellationException) {
                // Rethrowing keeps cancellation from play() or stopAllPlayTask() out of the
                // generic handler, which would report success(false).
                throw e
            } catch (e: Exception) {
                Logger.e(TAG, "Play failed: ${e.message}")
                playMutex.withLock {
                    playState = PlayState.IDLE
                }
                reportStop(callback, false)
            }
        }
    }

    private suspend fun startPlayback(
        chordSet: List<String>,
        callback: (Result<Boolean>) -> Unit
    ) {
        // 使用锁转换到 PLAYING
        playMutex.withLock {
            playState = PlayState.PLAYING
        }
        // STOPPED is checked only at the top of each iteration, so a stop during the 3-second gap
        // is noticed at the next chord, after stopAllInternal has already paused the tracked
        // streams.
        for ((index, chord) in chordSet.withIndex()) {
            // 检查播放状态，如果已停止则立即返回
            playMutex.withLock {
                if (playState == PlayState.STOPPED) {
                    reportStop(callback, true)
                    return
                }
            }
            
            // The result is used as a stream id: positive ids are tracked, and zero or below is
            // logged as a failure while the sequence still continues.
            val streamId = com.evnofen.aimusic.player.data.DataLoader.getInstance().loadMidiFile(chord)

            if (streamId > 0) {
                // 记录streamId以便在STOPPED状态时立即停止
                synchronized(activeStreamIds) {
                    activeStreamIds.add(streamId)
                }
                Logger.d(TAG, "Playing chord: $chord, streamId: $streamId")
            } else {
                Logger.e(TAG, "Failed to play chord: $chord")
            }
            
            // 如果还有下一个和弦，等待延迟后再播放下一个
            if (index < chordSet.size - 1) {
                delay(3000) // 等待3秒再播放下一个和弦
            } else if (index == chordSet.size - 1) {

                
                // 等待最后一个和弦播放完成
                waitForSoundCompletion(streamId, chord)
                
                // 播放完成后，使用锁转换到 IDLE 状态
                playMutex.withLock {
                    // A STOPPED set during the final wait is kept rather than replaced by IDLE.
                    if (playState != PlayState.STOPPED) {
                        playState = PlayState.IDLE
                    }
                }

                // The status and callback are updated whether the last chord finished or a stop
                // ended the wait.
                reportStop(callback, true)
            }
        }
    }

    /** Shows Stop and answers the play call with played. */
    private suspend fun reportStop(callback: (Result<Boolean>) -> Unit, played: Boolean) {
        // played is false only on the failure path in play(); finished and stopped plays report
        // true.
        ScopeLauncher.withMainContext {
            playStatus.value = EffectPlayStatusEnum.Stop
        }
        callback(Result.success(played))
    }

    /**
     * 停止所有播放
     * 会立即停止所有正在播放的音频流
     */
    fun stop() {
        // The LiveData is not touched here. Only the state changes to STOPPED, which the running
        // loops poll. It ends the play current at this call, not one started after it.
        val job = playJob
        // The stop runs on an IO coroutine under playMutex, so it waits for any locked section of
        // the running play to finish.
        ScopeLauncher.launchIo {
            playMutex.withLock {
                if (playJob === job) {
                    stopAllInternal()
                    stoppedJob = job
                }
            }
        }
    }

    /**
     * 停止所有播放任务，重置播放状态并清空当前任务
     */
    fun stopAllPlayTask() {
        // Unlike stop(), this cancels the play coroutine outright and leaves the state IDLE rather
        // than STOPPED; isPlaying is written nowhere else.
        playJob?.cancel()
        ScopeLauncher.launchIo {
            playMutex.withLock {
                stopAllInternal()
                playState = PlayState.IDLE
            }
            ScopeLauncher.withMainContext {
                isPlaying.value = false
                playStatus.value = EffectPlayStatusEnum.Stop
            }
            playJob = null
        }
    }
    
    /**
     * 内部停止方法
     * 停止所有活跃的音频流并将状态置为 STOPPED
     */
    private fun stopAllInternal() {
        // All three callers hold playMutex around this call, since it writes playState.
        Logger.info(TAG, "stopAllInternal")
        try {
            // 停止所有活跃的音频流
            synchronized(activeStreamIds) {
                // A failure on one id is logged and the remaining ids are still paused before the
                // set is emptied.
                activeStreamIds.forEach { streamId ->
                    try {
                        // 暂停播放
                        com.evnofen.aimusic.player.data.DataLoader.getInstance().setTrackState(streamId,true)
                    } catch (e: Exception) {
                        Logger.e(TAG, "Failed to stop stream $streamId: ${e.message}")
                    }
                }
                activeStreamIds.clear()
            }
            
            // 关闭当前播放的声音
            try {
                com.evnofen.aimusic.player.data.DataLoader.getInstance().release()

            } catch (e: Exception) {
                Logger.e(TAG, "Failed to close playing sound: ${e.message}")
            }

            playState = PlayState.STOPPED
            
        } catch (e: Exception) {
            Logger.e(TAG, "Error in stopAllInternal: ${e.message}")
            // Whatever fails above, playState ends as STOPPED, which each poll in the play path
            // treats as the signal to end.
            playState = PlayState.STOPPED
        }
    }
    
    /**
     * 等待音频播放完成
     * 等待时间为音频时长的60%，无法获取时长时为800ms
     * 最终限制在600ms-2秒范围内
     */
    private suspend fun waitForSoundCompletion(streamId: Int, chord: String?) {
        // 验证streamId有效性
        val hasValidStreamId = streamId > 0
        // A stream that failed to start gets a fixed 1.2 s pause that does not poll playState.
        if (!hasValidStreamId) {
            Logger.e(TAG, "Invalid streamId: $streamId, using default delay")
            delay(1200) // 使用稍长的固定延迟（1.2秒）
            return
        }
        
        Logger.d(TAG, "Starting wait for sound completion, streamId: $streamId, chord: $chord")
        
        // 获取音频播放时长
        val audioDuration = chord?.let {
            // A null path or a thrown exception leaves audioDuration null, while a missing or
            // unreadable file still yields getAudioDuration's 1500 ms.
            try {
                // 直接从 DataLoader 获取文件路径
                val filePath = com.evnofen.aimusic.player.data.DataLoader.getInstance()
                    .resolvePath(
                        it,
                        null
                    )
                
                Logger.d(TAG, "Getting duration for chord: $it")
                Logger.d(TAG, "File path from DataLoader: $filePath")
                
                if (filePath != null) {
                    getAudioDuration(filePath)
                } else {
                    Logger.e(TAG, "getAbsoluteMidiFilePath returned null for chord: $it")
                    null
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to get audio file path for chord: $it", e)
                null
            }
        }
        
        // 计算实际等待时间
        val actualAudioDuration = audioDuration ?: 1500L // 如果无法获取时长，使用默认值1.5秒
        // A 3000 ms file waits 1800 ms; 5000 ms gives 3000, clamped to 2000; 800 ms gives 480,
        // raised to 600; the 1500 ms default gives 900; a null duration waits 800.
        val actualWaitTime = if (audioDuration != null) {
            (actualAudioDuration * 0.6f).toLong()
        } else {
            800L // fallback default wait time
        }.coerceIn(600L, 2000L)
        
        Logger.d(TAG, "Wait strategy [${"AGGRESSIVE"}] - actual duration: $audioDuration ms, wait time: $actualWaitTime ms")
        
        // 按固定间隔轮询等待
        val quickCheckInterval = 50L  // 快速检查：每50ms
        
        var waitedTime = 0L
        
        // The loop ends at the first multiple of 50 at or above the target, so a 1234 ms target
        // waits 1250 ms; a stop returns early and skips the removal below, since stopAllInternal
        // has already cleared the set.
        while (waitedTime < actualWaitTime) {
            // 检查状态变化
            playMutex.withLock {
                if (playState == PlayState.STOPPED) {
                    return
                }
            }
            
            delay(quickCheckInterval)
            waitedTime += quickCheckInterval
            
            // 每500ms记录一次进度，避免日志过多
            if (waitedTime % 500L == 0L) {
                Logger.d(TAG, "Wait progress: $waitedTime ms / $actualWaitTime ms")
            }
        }
        
        // 等待完成后，从activeStreamIds中移除
        synchronized(activeStreamIds) {
            // Only the final chord's id is removed here; earlier chords' ids stay in
            // activeStreamIds until the next stopAllInternal, which the next play() runs first.
            activeStreamIds.remove(streamId)
            Logger.d(TAG, "Removed streamId $streamId from active list")
        }

        Logger.d(TAG, "Sound completion wait finished - elapsed: $waitedTime ms, target: $actualWaitTime ms")
    }

    /**
     * 空的加载监听器
     */
    private class EmptyLoadListener : com.evnofen.aimusic.player.data.DataLoader.LoadCallback {
        /**
         * Both callbacks are empty, so whether loading has finished is judged only by the isCached
         * polling.
         */
        override fun onStart() {}
        override fun onFailure() {}
    }
}
