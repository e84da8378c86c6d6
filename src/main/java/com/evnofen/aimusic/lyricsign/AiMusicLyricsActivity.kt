/*
 * Drives a lyrics view from a shared playback clock, currentTimeMs, which seek bars, line jumps
 * and a 100 ms polling loop over a MediaPlayer all set, and updateLyricsTime pushes to the view.
 * Lyrics start as generated lines with random per-character timings. A button replaces them with
 * lines parsed from a JSON asset and then loads an audio asset, whose prepared duration overrides
 * the one taken from the lyrics. onCreate must bind views before anything else touches them, and
 * totalDurationMs must be known before the progress seek bar's maximum is set. Tapping a lyric
 * line seeks the player to that line's start.
 */
package com.evnofen.aimusic.lyricsign

import android.content.res.AssetFileDescriptor
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.evnofen.aimusic.R
import com.evnofen.aimusic.kex.makeVisible
import logging.Logger
import java.io.IOException
import org.json.JSONArray
import kotlin.random.Random

/**
 * This page is used to demonstrate the QQ Music lyrics component
 * Displays Chinese lyrics, supports word-by-word playback, and integrates music playback functionality
 */
class AiMusicLyricsActivity : AppCompatActivity() {

    companion object {

        const val TAG = "QQMusicLyricsActivity"
    }

    // View components
    private lateinit var lyricsView: AiMusicLyricsView
    /**
     * Hidden until the reset button is long-pressed.
     */
    private lateinit var positionIndicator: View
    private lateinit var seekBar: SeekBar
    private lateinit var playButton: Button
    private lateinit var timeTextView: TextView
    private lateinit var karaokeModeSwitch: Switch
    private lateinit var autoScrollSwitch: Switch
    private lateinit var textSizeSeekBar: SeekBar
    private lateinit var lineHeightSeekBar: SeekBar
    private lateinit var colorSpinner: Spinner
    private lateinit var previousButton: Button
    private lateinit var resetButton: Button
    private lateinit var nextButton: Button
    private lateinit var loadTestDataButton: Button

    // Music playback related
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Asset path of the audio given to the current player; set only when its descriptor opened,
     * and cleared together with the player.
     */
    private var audioPath: String? = null

    /**
     * Play state as the activity tracks it, kept apart from MediaPlayer.isPlaying; changed by
     * togglePlayback, resets, loading and the completion listener.
     */
    private var isPlaying = false
    /**
     * Position in milliseconds from which the time label, the progress seek bar and the lyrics
     * view are all updated.
     */
    private var currentTimeMs = 0L
    /**
     * Starts as the latest end time among the lyrics, then is replaced by the audio length once
     * the player is prepared; seekTo clamps to it and the seek bar's maximum is this value in
     * whole seconds.
     */
    private var totalDurationMs = 0L
    /**
     * The one polling callback currently posted, kept so stopProgressUpdate can remove it.
     */
    private var progressUpdateRunnable: Runnable? = null
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread and may touch views
     * directly.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Test lyrics data
    private var lyricsData = createTestLyricsData()

    // Color theme configuration
    private val colorThemes = arrayOf(
        "经典白色" to Triple(0x80FFFFFF.toInt(), Color.WHITE, Color.GREEN),
        "温暖金色" to Triple(0x80FFD700.toInt(), 0xFFFFD700.toInt(), 0xFFFF6B6B.toInt()),
        "科技蓝色" to Triple(0x8000BFFF.toInt(), 0xFF00BFFF.toInt(), 0xFF00FF7F.toInt()),
        "浪漫粉色" to Triple(0x80FF69B4.toInt(), 0xFFFF69B4.toInt(), Color.WHITE),
        "深邃紫色" to Triple(0x809370DB.toInt(), 0xFF9370DB.toInt(), 0xFFFFD700.toInt())
    )

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qq_music_lyrics)

        // Must run first: every other setup step reads the lateinit views assigned here.
        initViews()
        setupLyricsView()
        setupListeners()
        // Runs after setupLyricsView because the seek bar's maximum is derived from the
        // totalDurationMs computed there.
        setupSeekBar()

        Logger.info(TAG, "QQ音乐歌词组件演示页面已启动")
    }

    public override fun onDestroy() {
        // Polling is stopped before the player is released, so no queued tick reads a released
        // player.
        super.onDestroy()

        // Stop progress update
        stopProgressUpdate()

        // Release MediaPlayer resources
        releaseMediaPlayer()

        // Release lyrics view resources
        lyricsView.clearLyrics()

        Logger.info(TAG, "页面已销毁，资源已清理")
    }

    public override fun onPause() {
        super.onPause()
        // Pause music when page is paused
        if (isPlaying) {
            // Only the pausing branch of togglePlayback runs here, because isPlaying is true.
            togglePlayback()
        }
    }

    /**
     * Initialize View Components
     */
    private fun initViews() {
        lyricsView = findViewById(R.id.qq_lyrics_view)
        positionIndicator = findViewById(R.id.position_indicator)
        seekBar = findViewById(R.id.seekbar_progress)
        playButton = findViewById(R.id.btn_play_pause)
        timeTextView = findViewById(R.id.tv_time)
        karaokeModeSwitch = findViewById(R.id.switch_karaoke_mode)
        autoScrollSwitch = findViewById(R.id.switch_auto_scroll)
        textSizeSeekBar = findViewById(R.id.seekbar_text_size)
        lineHeightSeekBar = findViewById(R.id.seekbar_line_height)
        colorSpinner = findViewById(R.id.spinner_color_theme)
        previousButton = findViewById(R.id.btn_previous)
        resetButton = findViewById(R.id.btn_reset)
        nextButton = findViewById(R.id.btn_next)
        loadTestDataButton = findViewById(R.id.btn_load_test_data)
    }

    /**
     * Setup Lyrics View
     */
    private fun setupLyricsView() {
        // Set lyrics data
        lyricsView.setLyrics(lyricsData)
        // Latest line end time; an empty lyrics list falls back to 60000 ms, which gives the seek
        // bar a 60-second range.
        totalDurationMs = lyricsData.maxOfOrNull { it.endTime } ?: 60000L

        // Initialize view state - set default lyrics line height
        lyricsView.setLineHeight(50f)
        lyricsView.setLineSpacingExtra(24f)

        // Set default Karaoke mode
        lyricsView.setKaraokeMode(true)

        // Setup lyrics line change listener
        lyricsView.setOnLyricLineChangedListener(object :
            AiMusicLyricsView.OnLyricLineChangedListener {
            override fun onLyricLineChanged(
                lineIndex: Int,
                lyricLine: AiMusicLyricsView.LyricLine?,
                isUserTriggered: Boolean
            ) {
                // A null line means nothing is selected, so no seek happens.
                lyricLine?.let {
                    // Only taps seek; line changes that come from playback updating the clock are
                    // left alone, so the player is not pulled back to each line's start as it
                    // plays.
                    if (isUserTriggered) {
                        // When users manually trigger line changes (e.g., clicking on lyrics), seek to corresponding time
                        seekTo(it.startTime)
                        showToast("跳转到: ${it.text}")
                    }
                    // When program automatically updates line changes, no playback time jumping is needed
                }
            }
        })

        // Setup playback control
        setupPlaybackControl()
    }

    /**
     * Setup Listeners
     */
    fun setupListeners() {
        // Play/Pause button
        playButton.setOnClickListener {
            togglePlayback()
        }

        // Karaoke mode toggle
        karaokeModeSwitch.setOnCheckedChangeListener { _, isChecked ->
            lyricsView.setKaraokeMode(isChecked)
            showToast("卡拉OK模式: ${if (isChecked) "开启" else "关闭"}")
        }

        // Auto scroll toggle
        autoScrollSwitch.setOnCheckedChangeListener { _, isChecked ->
            lyricsView.autoScrollEnabled = isChecked
            showToast("自动滚动: ${if (isChecked) "开启" else "关闭"}")
        }

        // Text size seek bar (listener does nothing)
        textSizeSeekBar.setOnSeekBarChangeListener(EmptySeekBarListener())

        // Lyrics line height adjustment
        lineHeightSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic changes, such as the default progress assigned below, arrive with
                // fromUser false and leave the view untouched.
                if (fromUser) {
                    // Maps progress 0-100 to 30-70
                    val lineHeight = 30f + (progress / 100f * 40f)
                    // Example: progress 50 gives 30 + 0.5 × 40 = 50, the same height
                    // setupLyricsView sets.
                    lyricsView.setLineHeight(lineHeight)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Color theme spinner
        setupColorSpinner()

        // Control buttons
        previousButton.setOnClickListener {
            seekToPreviousLine()
        }
        resetButton.setOnClickListener {
            resetPlayback()
        }
        nextButton.setOnClickListener {
            seekToNextLine()
        }

        // Load test data button
        loadTestDataButton.setOnClickListener {
            loadTestData()
        }

        // Long press reset to display the position indicator
        resetButton.setOnLongClickListener {
            positionIndicator.makeVisible()
            showToast("显示定位框")
            true
        }

        // Set default values
        autoScrollSwitch.isChecked = true
        // These defaults are assigned after the listeners are attached, so any change from the
        // layout's initial checked state goes through the handlers above, toasts included.
        karaokeModeSwitch.isChecked = true
        textSizeSeekBar.progress = 33
        // Set in code, so the line-height listener ignores it; the view keeps the 50f from
        // setupLyricsView, which is what progress 50 maps to anyway.
        lineHeightSeekBar.progress = 50
    }

    /**
     * Setup SeekBar
     */
    fun setupSeekBar() {
        // The seek bar counts whole seconds: for example 65500 ms gives a maximum of 65, and the
        // last half second has no position of its own.
        seekBar.max = (totalDurationMs / 1000).toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Skips the progress writes made by updateTimeDisplay, which would otherwise seek
                // the player on every polling tick.
                if (fromUser) {
                    val targetTimeMs = progress * 1000L // Seconds converted to milliseconds
                    if (mediaPlayer != null) {
                        // If there is an actual player, jump the playback progress
                        try {
                            // A failed seek leaves currentTimeMs and the display at their previous
                            // values.
                            mediaPlayer?.seekTo(targetTimeMs.toInt())
                            currentTimeMs = targetTimeMs
                            updateTimeDisplay()
                            updateLyricsTime()
                        } catch (e: Exception) {
                            Logger.error(TAG, "SeekBar跳转失败: ${e.message}")
                        }
                    } else {
                        // If there is no player, only update the display
                        currentTimeMs = targetTimeMs
                        updateTimeDisplay()
                        updateLyricsTime()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Start Progress Update - Adapt to MediaPlayer
     */
    fun startProgressUpdate() {
        // Removes any earlier chain first, so only one callback reschedules itself at a time.
        stopProgressUpdate()
        progressUpdateRunnable = object : Runnable {
            override fun run() {
                // The chain ends once playback stops or the player is cleared; the check runs on
                // each tick, so a pause takes effect at the next one even without removal.
                if (isPlaying && mediaPlayer != null) {
                    try {
                        // Position is read back from the player rather than counted up, so ticks
                        // that run late do not make the clock drift.
                        currentTimeMs = mediaPlayer?.currentPosition?.toLong() ?: 0L
                        updateTimeDisplay()
                        updateLyricsTime()
                        // Update every 100ms
                        handler.postDelayed(this, 100)
                    } catch (e: Exception) {
                        // After an exception the runnable is not posted again, so polling stays
                        // stopped until startProgressUpdate is called.
                        Logger.error(TAG, "获取播放进度失败: ${e.message}")
                    }
                }
            }
        }
        // The first tick runs as soon as the main thread is free, not after 100 ms.
        handler.post(progressUpdateRunnable!!)
    }

    /**
     * Stop Progress Update
     */
    fun stopProgressUpdate() {
        // Clearing the field makes repeated calls harmless.
        progressUpdateRunnable?.let {
            handler.removeCallbacks(it)
            progressUpdateRunnable = null
        }
    }

    /**
     * Toggle Playback/Pause - Actual Music Playback Control
     */
    fun togglePlayback() {
        // Without a loaded player only a toast is shown and isPlaying stays false.
        if (mediaPlayer != null) {
            try {
                // isPlaying takes the value of whichever branch runs; if a call throws, the
                // assignment is skipped and isPlaying keeps its old value.
                isPlaying = if (isPlaying) {
                    // Pause playback
                    mediaPlayer?.pause()
                    playButton.text = "播放"
                    stopProgressUpdate()
                    showToast("暂停播放")
                    false
                } else {
                    // Start/Resume playback
                    mediaPlayer?.takeIf { it.isPlaying }?.pause()
                    // start resumes from the player's current position, which seeks and resets may
                    // have moved while paused.
                    mediaPlayer?.start()
                    playButton.text = "暂停"
                    startProgressUpdate()
                    onProgressTick()
                    showToast("开始播放")
                    true
                }
            } catch (e: Exception) {
                Logger.error(TAG, "播放控制失败: ${e.message}")
                showToast("播放控制失败")
            }
        } else {
            // No audio has been loaded yet
            showToast("请先加载音频文件")
        }
    }

    /**
     * Jump to next sentence
     */
    fun seekToNextLine() {
        // currentLine indexes lyricsData, since the view was given this same list through
        // setLyrics.
        val currentLine = lyricsView.currentLine
        // On the last line nothing happens; the toast shows whenever a target line exists, even if
        // seekTo then does nothing without a player.
        if (currentLine < lyricsData.size - 1) {
            val nextLine = lyricsData[currentLine + 1]
            seekTo(nextLine.startTime)
            showToast("跳转到下一句")
        }
    }

    /**
     * Jump to previous sentence
     */
    fun seekToPreviousLine() {
        val currentLine = lyricsView.currentLine
        // From the first line (index 0) there is no previous line, so nothing happens.
        if (currentLine > 0) {
            val prevLine = lyricsData[currentLine - 1]
            seekTo(prevLine.startTime)
            showToast("跳转到上一句")
        }
    }

    /**
     * Reset playback
     */
    fun resetPlayback() {
        // Both branches leave the same state: stopped, position 0, play label, and lyrics and
        // display at zero; the player branch also pauses and rewinds the audio.
        if (mediaPlayer != null) {
            try {
                // Pause playback if currently playing
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                }
                // Reset playback position to 0
                mediaPlayer?.seekTo(0)
                isPlaying = false
                currentTimeMs = 0L
                playButton.text = "播放"
                stopProgressUpdate()
                updateTimeDisplay()
                updateLyricsTime()
                onProgressTick()
                showToast("已重置")
            } catch (e: Exception) {
                Logger.error(TAG, "重置播放失败: ${e.message}")
                showToast("重置失败")
            }
        } else {
            // If no media player, just reset the state
            isPlaying = false
            currentTimeMs = 0L
            playButton.text = "播放"
            stopProgressUpdate()
            updateTimeDisplay()
            updateLyricsTime()
            onProgressTick()
            showToast("已重置")
        }
    }

    /**
     * The listener object overrides nothing, so the view gets whatever default behaviour the
     * interface members declare.
     */
    fun setupPlaybackControl() {
        // Setup lyrics view component playback control interface
        lyricsView.setOnPlaybackControlListener(object :
            AiMusicLyricsView.OnPlaybackControlListener {
        })
    }

    /**
     * Jump Playback Progress
     */
    private fun seekTo(timeMs: Long) {
        // Targets past the end are clamped: for example 70000 ms with a 65000 ms duration seeks to
        // 65000.
        val targetTime = timeMs.coerceAtMost(totalDurationMs)
        // With no player loaded nothing changes, so tapping lyrics or using previous and next does
        // not move the clock until audio is loaded.
        if (mediaPlayer != null) {
            try {
                mediaPlayer?.seekTo(targetTime.toInt())
                currentTimeMs = targetTime
                updateTimeDisplay()
                updateLyricsTime()

                // Run the progress hook again after a short delay
                handler.postDelayed({
                    // Posted 50 ms later, after the seek call has returned; the hook body is
                    // empty.
                    this.onProgressTick()
                }, 50)
            } catch (e: Exception) {
                Logger.error(TAG, "跳转播放进度失败: ${e.message}")
                showToast("跳转失败")
            }
        }
    }

    fun onProgressTick() {
        // Hook run after playback starts, resets and seeks; currently does nothing
    }

    /**
     * Update Lyrics Time
     */
    private fun updateLyricsTime() {
        // Pushes currentTimeMs to the view; each path that moves the clock calls this right after
        // updateTimeDisplay.
        lyricsView.updateCurrentLine(currentTimeMs)
    }

    /**
     * Update Time Display
     */
    fun updateTimeDisplay() {
        // Example: 125400 ms with a total of 185000 ms shows 02:05 / 03:05; fractions of a second
        // are dropped.
        val currentSeconds = currentTimeMs / 1000
        val totalSeconds = totalDurationMs / 1000

        val currentMin = currentSeconds / 60
        val currentSec = currentSeconds % 60
        val totalMin = totalSeconds / 60
        val totalSec = totalSeconds % 60

        timeTextView.text = "%02d:%02d / %02d:%02d".format(
            currentMin, currentSec, totalMin, totalSec
        )
        // This write reaches the seek listener with fromUser false, so it does not start another
        // seek.
        seekBar.progress = currentSeconds.toInt()
    }

    /**
     * Setup Color Spinner
     */
    fun setupColorSpinner() {
        // Spinner positions follow the order of colorThemes, so onItemSelected can index the array
        // directly.
        val themeNames = colorThemes.map { it.first }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, themeNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        colorSpinner.adapter = adapter

        colorSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val theme = colorThemes[position]
                // The three colours of the theme's Triple go to setLineColors in order.
                lyricsView.setLineColors(theme.second.first, theme.second.second, theme.second.third)
                showToast("已切换到 ${theme.first} 主题")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Create Test Lyrics Data
     */
    fun createTestLyricsData(): List<AiMusicLyricsView.LyricLine> {
        // Runs from the lyricsData initializer during construction, before onCreate, so it must
        // not touch views or state that is set up later.
        val lyricsTexts = listOf(
            "月亮代表我的心",
            "你问我爱你有多深",
            "我爱你有几分",
            "我的情也真",
            "我的爱也真",
            "月亮代表我的心",
            "你问我爱你有多深",
            "我爱你有几分",
            "我的情不移",
            "我的爱不变",
            "月亮代表我的心",
            "轻轻的一个吻",
            "已经打动我的心",
            "深深的一段情",
            "叫我思念到如今"
        )

        val lyricLines = mutableListOf<AiMusicLyricsView.LyricLine>()
        // Running clock in ms; each line starts where the gap after the previous line ended.
        var currentTime = 0L

        lyricsTexts.forEach { text ->
            val wordTimings = buildWordSpans(text, currentTime)

            // The 3000 ms fallback applies only to an empty text, which has no characters to time.
            val lineEndTime = wordTimings.lastOrNull()?.endTime ?: (currentTime + 3000L)

            val lyricLine = AiMusicLyricsView.LyricLine(
                text = text,
                startTime = currentTime,
                endTime = lineEndTime,
                wordTimings = wordTimings
            )
            lyricLines.add(lyricLine)

            // Gap of 1000 to 2000 ms inclusive before the next line. Example: a 7-character line
            // starting at 0 ends between 700 and 1400 ms, so the next line starts between 1700 and
            // 3400 ms.
            currentTime = lineEndTime + (1000..2000).random(Random.Default)
        }

        return lyricLines
    }



    /**
     * Build Word Timing Spans for Each Lyrics Line
     */
    fun buildWordSpans(text: String, baseTime: Long): List<AiMusicLyricsView.WordTiming> {
        // Each character becomes its own timed unit with back-to-back times. Example: "abc" at
        // base 1000 with durations 150, 120 and 180 gives index spans [0,1), [1,2), [2,3) and
        // times 1000–1150, 1150–1270, 1270–1450.
        val wordTimings = mutableListOf<AiMusicLyricsView.WordTiming>()
        var wordStartTime = baseTime
        var charIndex = 0

        text.forEach { char ->
            val charStartExternal = charIndex
            charIndex += 1

            // Random duration of 100 to 200 ms inclusive for each character.
            val charDuration = (100..200).random(Random.Default)

            val wordTiming = AiMusicLyricsView.WordTiming(
                word = char.toString(),
                startIndex = charStartExternal,
                endIndex = charIndex,
                startTime = wordStartTime,
                endTime = wordStartTime + charDuration
            )

            wordTimings.add(wordTiming)
            wordStartTime += charDuration
        }

        return wordTimings
    }

    /**
     * Load Test Audio and Lyrics Data
     */
    fun loadTestData() {
        // A missing asset or malformed JSON throws before lyricsData is replaced, so the current
        // lyrics and player are kept.
        try {
            // Read test JSON file
            val inputStream = assets.open("aitest/test.txt")
            // Expected shape: an array of lines, each an array of objects with word, onset and
            // offset; the times are compared with currentTimeMs, so they are read as milliseconds.
            val jsonString =
                inputStream.bufferedReader().use { it.readText() }

            // Parse JSON data
            val jsonArray = JSONArray(jsonString)
            val newLyricsData = mutableListOf<AiMusicLyricsView.LyricLine>()

            for (i in 0 until jsonArray.length()) {
                // Entries that are not arrays, and empty arrays, are skipped.
                val lineArray = jsonArray.optJSONArray(i) ?: continue
                if (lineArray.length() == 0) continue

                val textBuilder = StringBuilder()
                val wordTimings = mutableListOf<AiMusicLyricsView.WordTiming>()
                // Line start and end become the smallest onset and largest offset among its words;
                // MAX_VALUE and 0 are the starting values for that search.
                var lineStartExternal = Long.MAX_VALUE
                var lineEndExternal = 0L

                for (j in 0 until lineArray.length()) {
                    val itemObj = lineArray.optJSONObject(j) ?: continue
                    // Items that are not objects or lack a word are skipped; optLong gives 0 for a
                    // missing onset or offset.
                    val word = itemObj.optString("word") ?: ""
                    val onset = itemObj.optLong("onset")
                    val offset = itemObj.optLong("offset")

                    if (word.isEmpty()) continue

                    // Words are joined with no separator, and each word's indices point into the
                    // joined text. Example: "ab" then "cd" give spans [0,2) and [2,4) in "abcd".
                    val startIndex = textBuilder.length
                    textBuilder.append(word)
                    val endIndex = textBuilder.length

                    if (onset < lineStartExternal) lineStartExternal = onset
                    if (offset > lineEndExternal) lineEndExternal = offset

                    wordTimings.add(
                        AiMusicLyricsView.WordTiming(
                            word = word,
                            startIndex = startIndex,
                            endIndex = endIndex,
                            startTime = onset,
                            endTime = offset
                        )
                    )
                }

                // A line whose items all lacked words is dropped, so it does not count toward
                // newLyricsData.size.
                if (textBuilder.isEmpty()) continue

                // If no valid time information, simply use the accumulated time
                if (lineStartExternal == Long.MAX_VALUE) {
                    // Start taken from the line's index at 5000 ms apart: the third kept line gets
                    // 10000.
                    lineStartExternal = (newLyricsData.size * 5000).toLong()
                }
                if (lineEndExternal == 0L) {
                    // When every offset was 0, the line lasts 4000 ms from its start.
                    lineEndExternal = lineStartExternal + 4000
                }

                val lyricLine = AiMusicLyricsView.LyricLine(
                    text = textBuilder.toString(),
                    startTime = lineStartExternal,
                    endTime = lineEndExternal,
                    wordTimings = wordTimings
                )
                newLyricsData.add(lyricLine)
            }

            // With no usable lines, the previous lyrics, player and position are kept.
            if (newLyricsData.isNotEmpty()) {
                // Update lyrics data
                lyricsData = newLyricsData
                lyricsView.setLyrics(lyricsData)
                // Duration from the lyrics, in effect until the audio's prepared listener replaces
                // it.
                totalDurationMs = lyricsData.maxOfOrNull { it.endTime } ?: 60000L
                seekBar.max = (totalDurationMs / 1000).toInt()

                // Load test audio file
                loadAudio("aitest/test.mp3")

                // Reset playback state
                isPlaying = false
                // Clock and controls return to the start for the newly loaded lyrics and audio.
                currentTimeMs = 0L
                playButton.text = "播放"
                stopProgressUpdate()
                updateTimeDisplay()
                updateLyricsTime()

                showToast("已加载测试歌词数据")
                Logger.info(TAG, "成功加载${lyricsData.size}行测试歌词")
            } else {
                showToast("测试数据解析失败：无有效歌词")
                Logger.warn(TAG, "测试数据中没有找到有效的歌词内容")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "加载测试数据失败: ${e.message}")
            showToast("加载测试数据失败: ${e.message}")
        }
    }

    fun loadAudio(
        audio: String,
    ) {
        // The old player is released before the new one is built, so only one player exists;
        // mediaPlayer is null in between.
        try {
            // First release the possibly existing old MediaPlayer
            releaseMediaPlayer()

            val player = MediaPlayer()

            // A null descriptor means the asset could not be opened, which is reported with a
            // toast and a log entry.
            val afd = openAssetFd(audio)
            if (afd != null) {
                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // setDataSource has already taken the descriptor's range, so the asset descriptor
                // is closed right away.
                afd.close()

                // Callbacks are registered before prepareAsync; preparation finishes later, and
                // until onPrepared runs the duration from the lyrics stays in effect.
                player.apply {
                    setOnPreparedListener { mp ->
                        // Update total time
                        totalDurationMs = mp.duration.toLong()
                        // The seek bar range is recomputed from the audio length, in whole seconds
                        // as in setupSeekBar.
                        seekBar.max = (totalDurationMs / 1000).toInt()
                        updateTimeDisplay()
                        Logger.info(TAG, "音频准备完成，时长: ${totalDurationMs}ms")
                        showToast("音频加载完成")
                    }
                    setOnCompletionListener {
                        Logger.info(TAG, "音频播放完成")
                        // Qualified because inside apply a bare isPlaying would resolve to the
                        // MediaPlayer's own property.
                        this@AiMusicLyricsActivity.isPlaying = false
                        playButton.text = "播放"
                        stopProgressUpdate()
                        showToast("播放完成")
                    }
                    setOnErrorListener { _, what, extra ->
                        Logger.error(TAG, "音频播放错误: what=$what, extra=$extra")
                        showToast("音频播放错误")
                        // Returning false lets MediaPlayer go on to call the completion listener,
                        // which resets the play state.
                        false
                    }
                    prepareAsync()
                }


                // Recorded only when the descriptor opened.
                audioPath = audio
            } else {
                showToast("无法加载音频文件: $audio")
                Logger.error(TAG, "无法打开音频文件: $audio")
            }

            mediaPlayer = player
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "准备音频播放器失败: ${e.message}")
            showToast("音频加载失败: ${e.message}")
        }
    }

    /**
     * Open asset file descriptor
     */
    private fun openAssetFd(assetPath: String): AssetFileDescriptor? {
        return try {
            // An IOException yields null so loadAudio can report the failure itself; other
            // exceptions reach loadAudio's catch.
            assets.openFd(assetPath)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Release MediaPlayer resources
     */
    fun releaseMediaPlayer() {
        mediaPlayer?.let {
            try {
                // stop is called only while playing; reset and release run either way.
                if (it.isPlaying) {
                    it.stop()
                }
                it.reset()
                it.release()
            } catch (e: Exception) {
                Logger.error(TAG, "释放MediaPlayer失败: ${e.message}")
            }
        }
        // Cleared even when release threw, so later calls treat the player as gone.
        mediaPlayer = null
        audioPath = null
    }

    /**
     * Display Toast Message
     */
    fun showToast(message: String) {
        // Uses the activity as context; each call shows a short toast.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
