/*
 * A process-wide singleton wraps one ExoPlayer that streams through a 100 MB least-recently-used
 * disk cache and sends decoded audio through a SoundTouch tempo/pitch processor and a peak meter,
 * both handed to a custom renderers factory. initialize must run first; until then player and both
 * processors are null, and every control method quietly does nothing. Player events go to
 * PlayerListener, which updates the playState and currentUrlState LiveData and passes events on to
 * the registered PlayerCallback listeners. While audio plays, a repeating ProgressTask publishes
 * the position. The shared flags seeking, pendingSeekMs, retrying, stallCount and endCheckCount
 * tie together seek handling, stall recovery and end detection while the tempo processor is
 * active.
 */
package com.evnofen.aimusic.exoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.audio.CustomRenderersFactory
import app.audio.PeakLevelListener
import app.audio.PeakMeterProcessor
import app.audio.SoundTouchAudioProcessor
import app.tracking.StatPoster
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.utils.launchMain
import logging.Logger
import java.io.File
import kotlinx.coroutines.delay
import kotlin.math.abs

@SuppressLint("StaticFieldLeak", "UnsafeOptInUsageError")
object AudioPlayerManager {
    val tag = this::class.java.simpleName
    // SoundTouch音频处理器
    private var tempoPitchProcessor: SoundTouchAudioProcessor? = null
    
    // 音量峰谷处理器
    private var amplitudeProcessor: PeakMeterProcessor? = null

    /**
     * Null until initialize, and calls go through safe calls, so loading, seeking and volume
     * changes made earlier are dropped.
     */
    private var player: ExoPlayer? = null
    /**
     * Buffered position seen at the last buffering event that made progress; a later event with
     * the same value counts as a stall.
     */
    private var lastBufferedPosition = 0L
    /**
     * Counts buffering events whose buffered position has not moved while the tempo processor is
     * active; above 2, forceRetry runs, so the fourth unchanged event triggers it.
     */
    private var stallCount = 0L
    private var seeking = false // 标记当前是否seek进度中
    /**
     * While true, a STATE_READY event pauses the player instead of publishing READY and the
     * duration.
     */
    var retrying = false // 标记当前重试中重置时间中
    var retryPosition: Long = 0 // 重试时的位置
        private set
    var endCheckCount = 0 // 结束检查计数
    /**
     * -1 means no seek is pending; otherwise it is the target that ProgressTask waits for before
     * publishing positions again.
     */
    private var pendingSeekMs = -1L // 待seek处理中
    /**
     * Empty means play and pause report nothing; setAnalyticsParams fills it and stop clears it.
     */
    private val analyticsParams= mutableMapOf<String, String>()

    // LiveData states
    val currentUrlState = MutableLiveData<String?>(null)
    val playState = MutableLiveData<PlayState?>(null)
    private val progressTask: Task = Task.create()
    /**
     * Last published position. ProgressTask compares against it to spot a frozen position, and
     * stopProgressUpdates resets it to 0.
     */
    private val positionState = MutableLiveData(0L)

    // Callback list
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<PlayerCallback>()

    fun pause() {
        player?.pause()
        reportPlayAnalytics(false)
    }

    fun play() {
        player?.play()
        reportPlayAnalytics(true)
    }

    /**
     * Duplicates are ignored. The copy-on-write list lets a callback remove itself during dispatch
     * without disturbing the loop.
     */
    fun addListener(listener: PlayerCallback) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: PlayerCallback) {
        listeners.remove(listener)
    }

    /**
     * Writes the action key into the shared map before posting, so later reports carry the latest
     * value of the key.
     */
    fun reportPlayAnalytics(play: Boolean) {
        if (analyticsParams.isNotEmpty()){
            analyticsParams["action"] = if (play) "1" else "0"
            StatPoster.postStat2101("ih_home", "ih.music.play.clk", analyticsParams)
        }
    }

    // 跳转到指定位置
    fun seekTo(pos: Long) {
        // Set before the main-thread launch so that ProgressTask holds back stale positions from
        // this moment on.
        seeking = true
        pendingSeekMs = pos
        // The pause/resume wrapper is used only when playing with the tempo processor active and
        // the target above 10.
        val isPlaying = playState.value == PlayState.Playing && tempoPitchProcessor?.isActive() == true && pos > 10L
        Logger.debug(tag, "seekTo $pos isPlayIng $isPlaying")
        launchMain {
            if (isPlaying) player?.pause()
            if (tempoPitchProcessor?.isActive() != true) {
                player?.seekTo(pos)
            } else {
                // The player seeks first; after 5 ms the processor is given the same target,
                // because ProgressTask then reads the position from the processor.
                player?.seekTo(pos)
                delay(5)
                tempoPitchProcessor?.seekTo(pos)
            }
            if (isPlaying) player?.play()
        }
    }

    fun dispatchAmplitude(amplitudeChange: PeakLevelListener?) {
        // 设置峰谷监听器
        amplitudeProcessor?.setListener(amplitudeChange)
    }
    
    fun setTempoAndPitch(tempo: Float, pitch: Float) {
        tempoPitchProcessor?.setTempo(tempo)
        tempoPitchProcessor?.setPitch(pitch)
    }

    /**
     * Turns off both processors and prepares the item through the cache-backed source factory set
     * up in initialize; playback still needs play().
     */
    fun loadUrl(url: String) {
        currentUrlState.value = url
        currentUrl = url
        seeking = false
        val mediaItem = MediaItem.fromUri(url)
        tempoPitchProcessor?.setActive(false)  // 重置SoundTouch状态
        amplitudeProcessor?.setActive(false) // 重置状态
        player?.setMediaItem(mediaItem)
        player?.prepare()
    }

    /**
     * Unlike loadUrl, leaves the processors' active state as it is and applies the given tempo and
     * pitch before preparing.
     */
    fun loadUrlWithTempo(url: String, tempo: Float, pitch: Float) {
        currentUrlState.value = url
        currentUrl = url
        seeking = false
        val mediaItem = MediaItem.fromUri(url)
        setTempoAndPitch(tempo,pitch)
        player?.setMediaItem(mediaItem)
        player?.prepare()
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun loadFile(file: String) {
        currentUrlState.value = file
        currentUrl = file
        seeking = false
        // 创建URI
        val uri = Uri.fromFile(File(file))
        val mediaItem = MediaItem.fromUri(uri)

        // 使用 FileDataSource 来读取本地文件
        val dataSourceFactory = FileDataSource.Factory()

        // 使用 ProgressiveMediaSource 加载本地文件
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mediaItem)

        tempoPitchProcessor?.setActive(false)  // 重置SoundTouch状态
        amplitudeProcessor?.setActive(false) // 重置状态

        player?.let {
            it.setMediaSource(mediaSource)
            it.prepare()
        }
    }

    fun setPitch(pitch: Float) {
        tempoPitchProcessor?.setPitch(pitch)
    }

    fun setAnalyticsParams(musicScoreId:String, source: String, childType: String){
        analyticsParams.clear()
        analyticsParams["music_score_id"] = musicScoreId
        analyticsParams["childType"] = childType
        analyticsParams["source"] = source
    }

    fun setTempo(tempo: Float) {
        tempoPitchProcessor?.setTempo(tempo)
    }

    /**
     * The player's own position; ProgressTask reports the processor position instead while the
     * processor is active.
     */
    val currentPosition get() = player?.currentPosition ?: 0L

    fun setVolume(volume: Float) {
        player?.volume = volume
    }

    val isPlaying: Boolean get() = player?.isPlaying ?: false
    /**
     * Called each time playback turns on; stopProgressUpdates cancels it when playback stops.
     */
    private fun startProgressUpdates() {
        progressTask.schedule(1, 20, ProgressTask())
    }
    private var currentUrl :String? = null
    /**
     * Every path returns Next, so the task is never ended from here; only stopProgressUpdates
     * cancels it.
     */
    class ProgressTask: Task.TaskAction {
        override fun run(): Task.Result {
            // seek中的暂时不发送多余的progress
            var playCurrentPosition = player?.currentPosition ?: 0L
            if (seeking) {
                // Example: pending 60000 and current 59700 differ by 300, so the tick is skipped;
                // at 59850 the gap is 150 and the seek is treated as done.
                if (abs(pendingSeekMs-playCurrentPosition) > 200) {
                    Logger.info(tag, "seek 位置不匹配,currentPosition：$playCurrentPosition----pendingSeekMs:${pendingSeekMs}")
                    return Task.Result.Next
                }else {
                    seeking = false
                    pendingSeekMs = -1
                }
            }

            // 变速处理器生效时，以处理器的播放位置为准
            if (tempoPitchProcessor?.isActive() == true) {
                playCurrentPosition = tempoPitchProcessor?.getPositionUs() ?: 0L

                // 播放位置在结尾附近长时间不变时，按播放结束处理
                if (playState.value == PlayState.Playing) {
                    val total = player?.duration ?: 0L
                    // positionState still holds the previous tick's value here, because it is
                    // updated only after this check.
                    if (positionState.value != playCurrentPosition) {
                        endCheckCount = 0
                    }
                    else endCheckCount++
                    if (endCheckCount > 10 && total - playCurrentPosition < 2000) {
                        Logger.info(tag, "startProgressUpdates to end")
                        endCheckCount = 0
                        playerListener.onIsPlayingChanged(false)
                        playerListener.onPlaybackStateChanged(Player.STATE_ENDED)
                        player?.seekTo(0)
                    }
                }
            }

            // Published on every tick that gets this far, whether or not the processor is active.
            positionState.value = playCurrentPosition
            listeners.forEach { it.onPositionChanged(playCurrentPosition) }
            Logger.debug(tag, "播放进度: $playCurrentPosition")
            return Task.Result.Next
        }
    }

    /**
     * Progress updates stop only when the listener sees isPlaying turn false.
     */
    fun stop() {
        currentUrlState.value = null
        player?.stop()
        analyticsParams.clear()
    }

    private fun stopProgressUpdates() {
        // Clearing seeking here keeps a leftover seek target from blocking progress after the next
        // start.
        seeking = false
        // Because this is 0 after playback stops for buffering, forceRetry usually falls back to
        // the processor's position.
        positionState.value = 0L
        progressTask.cancel()
    }

    class PlayerListener : Player.Listener {
        /**
         * The URL is updated only when the item carries a local configuration with a URI.
         */
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // 获取当前播放的MediaItem
            val uri = mediaItem?.localConfiguration?.uri

            // 如果需要，可以通知UI更新
            uri?.let {
                Logger.info(tag, "播放切换到新媒体项: $it")
                currentUrlState.value = it.toString()
                listeners.forEach { l -> l.onUrlChanged(it.toString()) }
            }
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            super.onIsLoadingChanged(isLoading)
            Logger.info(tag, "onIsLoadingChanged: $isLoading")
        }

        /**
         * Also called directly by ProgressTask to simulate the end. When playback stops, buffering
         * gives Loading and any other state gives NoPlay.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            Logger.info(tag, "onIsPlayingChanged $isPlaying")
            if (isPlaying) {
                startProgressUpdates()
                playState.value = PlayState.Playing
                listeners.forEach { l -> l.onStateChanged(PlayState.Playing) }
            } else {
                if (player?.playbackState == Player.STATE_BUFFERING) {
                    playState.value = PlayState.Loading
                    stopProgressUpdates()
                    listeners.forEach { l -> l.onStateChanged(PlayState.Loading) }
                }else {
                    playState.value = PlayState.NoPlay
                    stopProgressUpdates()
                    listeners.forEach { l -> l.onStateChanged(PlayState.NoPlay) }
                }
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            Logger.info(tag, "onPlaybackStateChanged:$playbackState")
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    val nowBuff = player?.bufferedPosition ?: 0L
                    val totalDuration = player?.duration ?: 0L

                    Logger.info(tag,
                        "正在缓冲... nowBuff $nowBuff lasBufferedPosition $lastBufferedPosition playCurrentPosition " +
                                "${positionState.value} " +
                                " available ${(player?.bufferedPosition ?: 0) - (positionState.value ?: 0)}" +
                        " --totalDuration:${totalDuration}")
                    // True when nothing is buffered or the buffer reaches the duration; if the
                    // duration is zero or negative the range is empty, so this branch is always
                    // taken. Example: 45000 buffered of 180000 skips it.
                    if (nowBuff !in 1 until  totalDuration) {
                        playState.value = PlayState.Loading
                        listeners.forEach { l -> l.onStateChanged(PlayState.Loading) }
                        stallCount = 0
                    } else if (nowBuff == lastBufferedPosition && tempoPitchProcessor != null &&
                        tempoPitchProcessor?.isActive() == true) {
                       if (stallCount > 2) {
                           forceRetry()
                       }
                       stallCount++
                    } else {
                        playState.value = PlayState.Loading
                        listeners.forEach { l -> l.onStateChanged(PlayState.Loading) }
                        lastBufferedPosition = nowBuff
                        stallCount = 0
                    }

                    Logger.info(tag, "正在缓冲...")
                }

                Player.STATE_READY -> {
                    if (retrying) {
                        player?.pause()
                    } else {
                        playState.value = PlayState.READY
                        listeners.forEach { l -> l.onDuration(player?.duration ?: 0) }
                        Logger.info(tag, "播放成功，已开始播放")
                    }
                }

                // Reached from the player or from ProgressTask's simulated end; listeners get IDLE
                // and then completion, and the URL is cleared.
                Player.STATE_ENDED -> {
                    playState.value = PlayState.IDLE
                    listeners.forEach { l ->
                        l.onStateChanged(PlayState.IDLE)
                        l.onCompletion()
                    }
                    currentUrlState.value = null
                    Logger.info(tag, "播放结束")
                }

                Player.STATE_IDLE -> {
                    playState.value = PlayState.IDLE
                    listeners.forEach { l -> l.onStateChanged(PlayState.IDLE) }
                    Logger.info(tag, "播放器空闲")
                }
            }
        }

        /**
         * playState is left as it is; listeners get only the error.
         */
        override fun onPlayerError(error: PlaybackException) {
            currentUrlState.value = null
            listeners.forEach { l -> l.onError(error) }
            Logger.info(tag, "播放失败: ${error.message}")
        }
    }

    /**
     * Always pauses, but only schedules a restart when no retry is running. Example: positionState
     * 0 and processor at 42000 gives a seek to 41999 after 20 ms, then prepare and play after
     * another 20 ms.
     */
    private fun forceRetry() {
        Logger.info(tag, "forceRetry position ${positionState.value} currentPosition ${player?.currentPosition}")
        player?.pause()
        if (!retrying) {
            retryPosition = positionState.value ?: 0
            if (retryPosition == 0L) {
                retryPosition = tempoPitchProcessor?.getPositionUs() ?: 0
            }
            retrying = true
            player?.let {
                launchMain {
                    delay(20)
                    if (retryPosition > 0) {
                        // Goes through this object's seekTo, so seeking and pendingSeekMs are set
                        // for the retry target too.
                        seekTo(retryPosition - 1)
                    }
                    delay(20)
                    it.prepare()
                    it.play()
                    retrying = false
                }
            }
            stallCount = 0
        }
    }




    /**
     * Synchronized and guarded by the null check, so repeated calls build only one SimpleCache
     * over the media directory, which SimpleCache needs for each folder.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (player == null) {
            // 配置缓存
            val cacheDir = File(context.cacheDir, "media")
            val cacheSize = 100 * 1024 * 1024L // 100MB

            @SuppressLint("UnsafeOptInUsageError")
            val cache = SimpleCache(cacheDir, LeastRecentlyUsedCacheEvictor(cacheSize))

            // 网络数据源工厂
            val upstreamDataSourceFactory = DefaultHttpDataSource.Factory()

            // 缓存数据源工厂
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                .setCacheWriteDataSinkFactory(
                    CacheDataSink.Factory()
                        .setCache(cache))
                .setCacheKeyFactory(UriCacheKeyFactory())

            // 创建新的SoundTouch音频处理器
            tempoPitchProcessor = SoundTouchAudioProcessor()
            
            // 创建新的音量峰谷处理器
            amplitudeProcessor = PeakMeterProcessor()


            // Both processors are created just before this, so the non-null assertions hold. The
            // factory gets AppManager.context, not the context parameter.
            val renderersFactory = CustomRenderersFactory(arrayOf(tempoPitchProcessor!!, amplitudeProcessor!!), AppManager.context)

            // 创建LoadControl
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    /* minBufferMs= */ 30_000,      // 最小缓冲30秒
                    /* maxBufferMs= */ 160_000,     // 最大缓冲160秒
                    /* bufferForPlaybackMs= */ 2_000,        // 播放所需缓冲
                    /* bufferForPlaybackAfterRebufferMs= */ 10_000  // 重新缓冲后播放所需
                )
                .build()

            // 创建播放器，添加缓存数据源
            player = ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
                .setLoadControl(loadControl)
                .build()

            player?.addListener(playerListener)
        }
    }

    // 格式化时间
    fun formatTime(timeMs: Long): String {
        // Hours are folded into minutes: 125400 gives 02:05 and 3725000 gives 62:05.
        val seconds = timeMs / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainingSeconds)
    }

    // 播放器事件监听
    private val playerListener = PlayerListener()
}
