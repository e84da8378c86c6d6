/*
 * Shows one AI-generated material with a preview player limited to 30 seconds, a chord rhythm game
 * drawn from SimplePlayViewModel, optional karaoke-style lyrics, and controls whose state depends
 * on the Bluetooth link and on whether the score is on the instrument. onCreate registers with
 * EventBus, gets the chord view model and runs initInfo, which wires clicks, observers, the player
 * listener and the game area; the game views are built only after the container has been laid out.
 * Every LiveData source (chord state, material, connect status, downloaded item ids, sync state)
 * ends in checkStatuView, which hides or disables all controls and then enables them case by case.
 * Between onStart and onStop a 100 ms loop pulls the timeline position from the game view model
 * into the lyric views and the sync progress bar. onCleanup undoes the registrations and, if the
 * chord list is non-empty, posts a play statistic.
 */
package com.evnofen.aimusic.solo.ai

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.common.LiveShowLoadingDialog
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.PlayerScreenBinding
import com.evnofen.aimusic.debug.aires.GameView
import com.evnofen.aimusic.debug.aires.SimplePlayViewModel
import com.evnofen.aimusic.exoplayer.AudioPlayerManager
import com.evnofen.aimusic.exoplayer.PlayState
import com.evnofen.aimusic.exoplayer.PlayerCallback
import com.evnofen.aimusic.features.chord.bean.SyncResState
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.kex.expandTouchArea
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeInvisible
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.lyricsign.AiMusicLyricsView
import com.evnofen.aimusic.lyricsign.LiveShowGameView
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.stat.AiStatLogHelper
import com.evnofen.aimusic.utils.MusicDurationHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.widget.PlaybackProgressBar
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import events.AiPlayResetEvent
import events.ChordClickEvent
import events.ChordDataSeekEvent
import events.PreviewStopEvent
import events.ReplayRequestEvent
import events.ShowResSyncingDialogEvent
import events.VideoRecordResetEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.sync.MusicSyncTracker
import app.tracking.StatPoster

/**
 * Implements PlayerCallback so AudioPlayerManager can report duration, state and position; each
 * callback that touches views goes through runOnUiThread first. The class is open and several
 * members are internal or public, so they can be reached from outside this file.
 */
open class AiChordMidiBaseActivity: BaseActivity(), PlayerCallback{

    val binding: PlayerScreenBinding by viewBindingActivity()
    /**
     * Parsed once, lazily, from the JSON string extra stored under key_aiMaterialVO. It is null
     * when the extra is missing or Gson throws, because runCatching turns the exception into null.
     * Later changes to the intent are not seen.
     */
    internal val aiMaterialVO by lazy {   intent.getStringExtra(key_aiMaterialVO)?.let {
        runCatching { Gson().fromJson(it, AiMaterialVO::class.java) }.getOrNull()
    } }
    /**
     * Read lazily from the shared resource view model. buildDebugInfo uses it to find the
     * material's index, and onCleanup clears it.
     */
    private val aiMaterialVOs by lazy { aiResViewModel.aiMaterials }
    /**
     * The JvmName renames the generated getter, so it does not clash with the private getSource()
     * function declared further down. Without it both would compile to the same JVM signature.
     */
    @get:JvmName("sourceLazy")
    private val source by lazy { intent.getStringExtra("source") ?: "" }
    /**
     * The preview cap. onPositionChanged stops the audio once the position reaches it, and
     * onAudioReady limits the progress bar maximum to it. For example, a 45000 ms track gets a bar
     * maximum of 30000. getPreviewDuration returns the matching text "30s" as a separate literal.
     */
    private val maxPlayDurationMs: Long = 30000L

    /**
     * Set by applyLyrics and read again by setupLyricsViews, which is called right after it in
     * initGame.
     */
    private var lyricsLines: List<AiMusicLyricsView.LyricLine> = mutableListOf()

    val tag: String = javaClass.simpleName
    internal val simplePlayViewModel by viewModels<SimplePlayViewModel>()

    /**
     * Stays null when findViewModelStoreOwner returns null. In that case every viewModel?. call
     * below is skipped and no material reaches the observers.
     */
    internal var viewModel: AiChordMidiBaseViewModel? = null

    /**
     * A fraction from 0 to 1, recorded when the user releases the audio progress bar before any
     * URL is loaded. onAudioReady uses it once to seek and then sets it back to 0.
     * resetPlaybackTask also clears it.
     */
    private var playbackRatio: Float = 0f

    /**
     * The current position on the chord timeline in milliseconds. It comes from computeWaitMs and
     * is pushed to the lyric views.
     */
    private var playPositionMs: Long = 0
    /**
     * The end time of the last lyric line, or 60000 when there are no lines. seekFromLyric clamps
     * its target to this value.
     */
    private var lyricsDurationMs: Long = 0

    /**
     * Created inside the second post in adjustGameViewLayout, so it cannot be used before the game
     * container has been laid out. onSimpleGameStateChanged checks isInitialized before drawing.
     */
    private lateinit var simpleGameView: GameView                // 简单游戏视图

    /**
     * Both live-show views are created only when AiResourceHelper.isLegacyFlow() is true. Code
     * that may run outside that flow guards them with isInitialized.
     */
    private lateinit var liveShowGameView: LiveShowGameView
    private lateinit var liveShowGameViewCenter: LiveShowGameView

    /**
     * Non-null exactly while the polling loop started in onStart is alive. startLyricsSyncJob
     * checks it so that a second onStart does not start a second loop.
     */
    private var lyricsSyncJob: Job? = null

    // ======================== 生命周期 ========================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any view exists so the @Subscribe handlers receive events from the
        // start. onCleanup unregisters it.
        EventBus.getDefault().registerSafely(this)

        setContentView(R.layout.activity_ai_chord_midi_layout)

        // The view model is looked up from the store owner returned by findViewModelStoreOwner,
        // not from this activity directly. Its lifetime follows that owner.
        viewModel = findViewModelStoreOwner(this)?.let {
            ViewModelProvider(it)[AiSoloChordMidiViewModel::class.java]
        }

        // Passes the parsed material, the shared material list, and a lambda that reads
        // aiMaterialVO on each call.
        viewModel?.init(this, aiMaterialVO, aiMaterialVOs) { aiMaterialVO }

        // When isBleReady is true, llContainer's width is limited to the smaller of the cached
        // screen width and 380dp before anything else is set up. For example, on a 1080 px wide
        // screen at density 3, 380dp is 1140 px, so the width stays 1080. The post waits for the
        // first layout pass, and initInfo runs inside it; otherwise initInfo runs at once.
        if (isBleReady()){
            binding.llContainer.post {
                val width = ScreenUtils.getCachedScreenWidth().coerceAtMost(dpToPxInt(380))
                binding.llContainer.layoutParams = binding.llContainer.layoutParams.apply {
                    this.width = width
                }
                initInfo()
            }
        }else{
            initInfo()
        }

    }

    /**
     * The status bar is hidden, and its colour is left unchanged by the next override.
     */
    override fun shouldHideStatusBar(): Boolean {
        return true
    }

    override fun shouldSetStatusBarColor(): Boolean {
        return false
    }

    /**
     * initView comes first so that the views have their listeners. initData ends with a
     * checkStatuView call that writes to those views. The player listener added here is removed in
     * onCleanup.
     */
    private fun initInfo() {

        initView()
        // 初始化播放器相关可观测数据
        initData()
        // 注册播放器监听
        AudioPlayerManager.addListener(this)

        initGame()
        val materialVO = aiMaterialVO
        // Only unread materials are marked as read. The call runs in a coroutine started from this
        // context.
        if (materialVO != null && !materialVO.readStatus) {
            ScopeLauncher.launchMainFromContext(this) {
                viewModel?.markRead(materialVO)
            }
        }
        // 防止页面闲置息屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 记录打开页面埋点
        aiMaterialVO?.let { AiStatLogHelper.reportTransDetail(it, getSource()) }
    }

    private fun initView() {
        // Every button below uses ViewClickUtils.setOnSingleClickListener rather than
        // setOnClickListener.
        ViewClickUtils.setOnSingleClickListener(binding.btnClose) {
            onBackPressed()
        }

        // Reads the material from the view model's LiveData, not the intent copy, and does nothing
        // while it is null. It opens the Flutter info page with the full material as JSON. The
        // source tag is "ai_finger_detail" for INGERSTYLE_TO_MATERIAL and "ai_create_detail" for
        // every other childType.
        ViewClickUtils.setOnSingleClickListener(binding.moreInfo) {
            val materialVO = viewModel?.materialLiveData?.value ?: return@setOnSingleClickListener
            val params = LinkedHashMap<String, Any>().apply {
                put("originJson", Gson().toJson(materialVO, AiMaterialVO::class.java))
                put(
                    "source",
                    if (materialVO.childType == AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type) "ai_finger_detail" else "ai_create_detail"
                )
            }
            FlutterBootsHelper.openPageWhenEngineReady(AppManager.getTopActivity(), FlutterPage.aiMusicInfoAlertPage, params)
        }

        binding.moreIv.expandTouchArea(10)
        ViewClickUtils.setOnSingleClickListener(binding.moreIv) {
            val materialVO = viewModel?.materialLiveData?.value ?: return@setOnSingleClickListener
            AiChordMoreSettingDialog(materialVO, this).show()
        }

        // The status row and the tips text both go through handleBleConnecttion, which does
        // nothing when GATT is already connected.
        ViewClickUtils.setOnSingleClickListener(binding.llConnectStatus) {
            handleBleConnecttion()
        }

        ViewClickUtils.setOnSingleClickListener(binding.tvConnectTips) {
            handleBleConnecttion()
        }

        // llReplay is selected only when checkStatuView has enabled replay. In that case the tap
        // restarts through checkReplay(false). Otherwise the checks run in order, and each one
        // shows a different toast: not connected; item already downloaded; not yet synced.
        ViewClickUtils.setOnSingleClickListener(binding.llReplay) {
            if (binding.llReplay.isSelected) {
                checkReplay(false)
                return@setOnSingleClickListener
            }
            if (BleController.getConnectStatusLiveData().value != ConnectStatusEnum.Connected) {
                ToastHelper.showShort("请先连接乐器")
                return@setOnSingleClickListener
            }
            // A null id list skips this check and falls through to the sync toast.
            val downloadedItemIds = aiResViewModel.itemIdsLiveData.value
            if (downloadedItemIds != null
                && downloadedItemIds.contains(viewModel?.materialLiveData?.value?.itemId)) {
                ToastHelper.showShort("乐器投屏已断开，请恢复后重试")
                return@setOnSingleClickListener
            }
            ToastHelper.showShort("请先同步曲谱到琴")
        }

        // When llRecord is not selected, the tap only shows a toast, which depends on whether the
        // instrument is connected. When it is selected, recording starts in a coroutine launched
        // from the top activity's context, and this activity is passed to startRecord.
        ViewClickUtils.setOnSingleClickListener(binding.llRecord) {
            if (!binding.llRecord.isSelected) {
                if (BleController.getConnectStatusLiveData().value != ConnectStatusEnum.Connected) {
                    ToastHelper.showShort("请先连接乐器")
                    return@setOnSingleClickListener
                }
                ToastHelper.showShort("请先同步曲谱到琴")
                return@setOnSingleClickListener
            }
            AppManager.getTopActivity()?.let { topActivity ->
                ScopeLauncher.launchMainFromContext(topActivity) {
                    viewModel?.startRecord(this@AiChordMidiBaseActivity)
                }
            }
        }

        // The statistics source is chosen by childType. The four create types map to
        // "ai_create_detail", the finger-style type maps to "ai_finger_detail", and any other type
        // gets an empty string. The click is tracked before any sync attempt.
        ViewClickUtils.setOnSingleClickListener(binding.llResSyncFail) {
            viewModel?.materialLiveData?.value?.let { materialVO ->
                val statSource = when (materialVO.childType) {
                    AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.getType(),
                    AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.getType(),
                    AiSourceMaterialChildTypeEnum.promptToSong.getType(),
                    AiSourceMaterialChildTypeEnum.promptToMusic.getType() -> "ai_create_detail"

                    AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.getType() -> "ai_finger_detail"
                    else -> ""
                }
                MusicSyncTracker.trackSyncClickByType(materialVO.itemId.orEmpty(), materialVO.childType, "", statSource)
            }
            // A null value counts as disabled. In that case the device info is requested again and
            // no sync starts on this tap.
            if (DeviceModel.getResSyncEnabledLiveData().value != true) {
                ScopeLauncher.launchMainFromContext(this) {
                    DeviceModel.requestDeviceInfo()
                }
                return@setOnSingleClickListener
            }
            viewModel?.syncRes()
        }

        // Same call as the PreviewStopEvent handler: enterPlayMode(true).
        ViewClickUtils.setOnSingleClickListener(binding.llProjectionscreenOff) {
            triggerModelClick(true)
        }

        // The audio preview bar. Its maximum is 100 after resetPlaybackTask and becomes the capped
        // duration after onAudioReady.
        binding.pb.setOnProgressChangeListener(object : PlaybackProgressBar.OnProgressChangeListener {
            override fun onTrackingStopped(progress: Int) {
                // No URL is loaded yet, so the position is saved as a ratio of the current
                // maximum. The play button click then loads the URL. For example, progress 50 of
                // 100 gives 0.5, and once a 20000 ms track is ready onAudioReady seeks to 10000.
                if (AudioPlayerManager.currentUrlState.value == null) {
                    ScopeLauncher.launchMainFromContext(this@AiChordMidiBaseActivity) {
                        setPlaybackRatio(progress.toFloat() / binding.pb.maxProgress)
                        binding.ivPlayState.performClick()
                    }
                } else {
                    // With audio loaded, the maximum is already the duration in milliseconds, so
                    // the progress value is used directly as the seek target.
                    AudioPlayerManager.seekTo(progress.toLong())
                    AudioPlayerManager.play()
                }
            }

            override fun onProgressChanged(progress: Int, fromUser: Boolean, isDragging: Boolean) {}

            override fun onTrackingStarted(progress: Int) {}
        })

        // The chord sync bar. Its maximum is musicDuration, and releasing it hands the position in
        // milliseconds to seekFromProgress.
        binding.pbSync.setOnProgressChangeListener(object : PlaybackProgressBar.OnProgressChangeListener {
            override fun onTrackingStopped(progress: Int) {
                seekFromProgress(progress)
            }

            override fun onProgressChanged(progress: Int, fromUser: Boolean, isDragging: Boolean) {}

            override fun onTrackingStarted(progress: Int) {}
        })

        // Three cases. With no URL loaded, it sets the analytics parameters, loads the material's
        // mp3OssId (empty when null) and plays; nothing happens if the material is null. While
        // playing, it pauses. Otherwise it resumes.
        ViewClickUtils.setOnSingleClickListener(binding.ivPlayState) {
            if (AudioPlayerManager.currentUrlState.value == null) {
                val materialVO = viewModel?.materialLiveData?.value
                if (materialVO != null) {
                    val url = materialVO.mp3OssId.orEmpty()
                    AudioPlayerManager.setAnalyticsParams(
                        materialVO.itemId.orEmpty(),
                        "ai_finger_detail",
                        materialVO.childType.toString()
                    )
                    AudioPlayerManager.loadUrl(url)
                    AudioPlayerManager.play()
                }
            } else if (AudioPlayerManager.isPlaying) {
                AudioPlayerManager.pause()
            } else {
                AudioPlayerManager.play()
            }
        }
    }

    private fun initData() {
        // Chord state drives replay and the game restart. CHORD_ENTER and CHORD_EXIT, and
        // CHORD_START in the legacy flow, also recompute the controls with checkScreen set to
        // true, so the projection buttons follow the state.
        viewModel?.chordStateLiveData?.observeInContext(this) {
            when (it) {
                AiChordStatusEnum.CHORD_START -> {
                    if (viewModel?.materialLiveData?.value != null) {
                        // Only when a material is loaded. resetChordPlayback also posts a
                        // ReplayRequestEvent.
                        resetChordPlayback()
                    }
                    if (AiResourceHelper.isLegacyFlow()){
                        checkStatuView(true, it)
                    }

                }

                AiChordStatusEnum.CHORD_ENTER -> {
                    checkStatuView(true, it)
                }

                AiChordStatusEnum.CHORD_EXIT -> {
                    checkStatuView(true, it)
                }

                else -> {}
            }

        }

        // Runs for every material emission, including null. A null value skips the view updates
        // but still ends in checkStatuView, which then leaves all controls disabled.
        viewModel?.materialLiveData?.observeInContext(this) { aiMaterialVO ->
            if (aiMaterialVO != null){
                if (AiResourceHelper.isValidMaterial(aiMaterialVO)) {
                    binding.moreInfo.makeVisible()
                } else {
                    binding.moreInfo.makeGone()
                }


                // Stops any preview still playing for the previous material and resets the audio
                // bar.
                resetPlayback()
                // Shows titleEn, or an empty string when it is null, after the text view's next
                // layout pass.
                binding.songNameTv.post {
                    val artistName = aiMaterialVO.titleEn.orEmpty()
                    binding.songNameTv.text = artistName
                }
                when (aiMaterialVO.childType) {
                    AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.getType(),
                    AiSourceMaterialChildTypeEnum.promptToSong.getType(),
                    AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.getType(),
                    AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.getType(),
                    AiSourceMaterialChildTypeEnum.promptToMusic.getType() -> {
                    }

                    else -> Unit // 未知类型，不处理
                }

                // The debug panel appears only when isTemporarilyDisabled is true. A long press
                // copies its text to the clipboard and consumes the event only when the text is
                // not empty.
                if (AiResourceHelper.isTemporarilyDisabled()){
                    binding.tvDebug.setOnLongClickListener {
                        val copiedText = binding.tvDebug.text?.toString().orEmpty()
                        if (copiedText.isNotEmpty()) {
                            val clipboard =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(
                                ClipData.newPlainText("tvDebug", copiedText)
                            )
                            ToastHelper.showShort("已复制到剪贴板")
                            true // 已消费事件
                        } else {
                            false // 空文本不处理
                        }
                    }
                    binding.tvDebug.makeVisible()
                    binding.tvDebug.text = buildDebugInfo(aiMaterialVO)

                    // The text includes whether the item id is in the downloaded list, so it is
                    // rebuilt whenever that list changes.
                    aiResViewModel.itemIdsLiveData.observeInContext(this){
                        binding.tvDebug.text = buildDebugInfo(aiMaterialVO)
                    }
                }
            }
            checkStatuView()
        }



        // 蓝牙连接状态观察
        BleController.getConnectStatusLiveData().observeInContext(this) {
            // runOnMain wraps the recompute for this connect status observer, unlike the other
            // observers in this method.
            runOnMain { checkStatuView() }
        }

        // A change in downloaded ids or sync state can move the page between the unsynced and the
        // playable layouts, so both observers recompute the controls.
        aiResViewModel.itemIdsLiveData.observeInContext(this) {
            checkStatuView()
        }

        viewModel?.syncStateLiveData?.observeInContext(this) {
            checkStatuView()
        }

        // Sets the initial control state before any observer has delivered a value.
        checkStatuView()

    }

    /**
     * A single debug string. Index is -1 when the material is not in the list and null when there
     * is no list. "exit" is true or false depending on whether itemId is among the downloaded ids,
     * and null when that list is null. BPM and key come from AiResourceHelper.
     */
    internal fun buildDebugInfo(aiMaterialVO: AiMaterialVO): String {
        return buildString {
            append("itemId:")
            append(aiMaterialVO.itemId)
            append(" index:")
            append(aiMaterialVOs?.indexOf(aiMaterialVO))
            append(" exit:")
            append(aiResViewModel.itemIdsLiveData.value?.contains(aiMaterialVO.itemId))
            append(" \n")
            append(aiMaterialVO.mp3OssId)
            append(" \n bpm:")
            append(AiResourceHelper.getBpm(aiMaterialVO))
            append(" \n key:")
            append(AiResourceHelper.getMaterialKey(aiMaterialVO))
        }
    }

    // ======================== UI 初始化 ========================


    /**
     * 根据资源类型显示歌词（QQ 风格）或空歌词占位，然后初始化游戏区域。
     */
    private fun initGame() {
        // Uses the intent material. Lyrics are shown only for CHORD_TO_MATERIAL and promptToSong,
        // and only when getLyricsAlign returns a non-empty value.
        var hasLyricsAlignString = AiResourceHelper.getLyricsAlign(aiMaterialVO).isNotEmpty()
        val materialVO = aiMaterialVO

        // A null material or an unknown childType leaves both the lyric view and the empty
        // placeholder as the layout set them.
        when (materialVO?.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.getType(),
            AiSourceMaterialChildTypeEnum.promptToSong.getType() -> {
                // 使用QQ音乐风格歌词
                if (hasLyricsAlignString) {
                    binding.qqLyricsView.makeVisible()
                    binding.llEmptyLyrics.makeGone()
                    applyLyrics(aiMaterialVO)
                    setupLyricsViews()
                } else {
                    // 显示空合成歌词视图
                    binding.qqLyricsView.makeGone()
                    binding.llEmptyLyrics.makeVisible()
                }
            }

            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.getType(),
            AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.getType(),
            AiSourceMaterialChildTypeEnum.promptToMusic.getType() -> {
                // 显示空合成歌词视图
                binding.qqLyricsView.makeGone()
                binding.llEmptyLyrics.makeVisible()
            }
            else -> {}
        }

        // 布局完成后再调整游戏区域
        binding.gameContainer.post {
            adjustGameViewLayout(hasLyricsAlignString)
        }
    }

    /**
     * 无歌词对齐数据时：游戏区域超出目标高度的部分用于下推空歌词占位。
     * 随后初始化游戏视图。
     */
    private fun adjustGameViewLayout(hasLyricsAlignString: Boolean) {
        // Only without lyric alignment data. The target height is 340dp. When the container is
        // taller, the extra height is added to the empty-lyrics placeholder's top margin. For
        // example, at density 3 the target is 1020 px, so a 1200 px container pushes the
        // placeholder down by 180 px.
        if (!hasLyricsAlignString) {
            val targetHeight = (340 * resources.displayMetrics.density).toInt()
            val params = binding.gameContainer.layoutParams
            val currentHeight = binding.gameContainer.height

            // If only params.height is above the target while the measured height is not,
            // extraHeightPx clamps to 0. Then only a relayout is requested.
            if (currentHeight > targetHeight || params.height > targetHeight) {
                val extraHeightPx = (currentHeight - targetHeight).coerceAtLeast(0)


                binding.gameContainer.layoutParams = params

                // 空歌词占位向下推移
                if (extraHeightPx > 0) {
                    val lyricsParams = binding.llEmptyLyrics.layoutParams
                    if (lyricsParams is ViewGroup.MarginLayoutParams) {
                        lyricsParams.topMargin += extraHeightPx
                        binding.llEmptyLyrics.layoutParams = lyricsParams
                    }
                }

                // 请求重新布局
                binding.gameContainer.requestLayout()
            }
        }



        // 初始化游戏视图（轨道+打击点），等 layout 完成后执行
        binding.gameContainer.post {
            val gameHeightPx = binding.gameContainer.height.toFloat()
            val gameWidthPx = binding.gameContainer.width.toFloat()

            // Gives the game view model the container's pixel height and width. The GameView
            // created next is bound to the same view model.
            simplePlayViewModel.setGameArea(gameHeightPx, gameWidthPx, 16L)



                simpleGameView = GameView(this, null, 0, simplePlayViewModel)
                // The live-show views exist only in the legacy flow. setupCenterLiveShow and
                // layoutLiveShowRegion use them later.
                if (AiResourceHelper.isLegacyFlow()){
                    liveShowGameView = LiveShowGameView(this, null, 0)
                    liveShowGameViewCenter = LiveShowGameView(this, null, 0)
                }


            simpleGameView.laneBottomBackgroundColor = 0xFFFFFFFF.toInt()
            // On ACTION_DOWN the touch is always consumed, and a toast points the user to playing
            // on the instrument. The wording depends on connection and on whether the item is
            // downloaded. Because the two connection flags are complementary, exactly one branch
            // runs. All other actions return false.
            simpleGameView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN){
                    val isNotConnected = BleController.getConnectStatusLiveData().value != ConnectStatusEnum.Connected
                    val isConnected = BleController.getConnectStatusLiveData().value == ConnectStatusEnum.Connected
                    if (isNotConnected) {
                        ToastHelper.showShort("请连接设备并同步曲谱后，在琴上进行演奏")
                        return@setOnTouchListener true
                    }else if(isConnected){
                        val downloadedItemIds =
                            aiResViewModel.itemIdsLiveData.value
                        val currentItemId = viewModel?.materialLiveData?.value?.itemId
                        if (downloadedItemIds != null && downloadedItemIds.contains(currentItemId)) {
                            ToastHelper.showShort("请在琴上进行演奏")
                            return@setOnTouchListener true
                        }

                        ToastHelper.showShort("请同步曲谱后，在琴上进行演奏")
                        return@setOnTouchListener true
                    }
                }

                return@setOnTouchListener false
            }

            simpleGameView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            binding.gameContainer.addView(simpleGameView)
            Logger.info(tag, "主 ViewModel 和简单 ViewModel 初始化完成 - 游戏区域高度: ${gameHeightPx}px")

            // Redraws the game views on every game state emission. The collection runs in a
            // coroutine started from this context.
            ScopeLauncher.launchMainFromContext(this) {
                simplePlayViewModel.gameState.collect { onSimpleGameStateChanged(it) }
            }

            // Keeps the lyrics and the sync bar in step when the timeline scrolls, in addition to
            // the 100 ms poll.
            simplePlayViewModel.setTimelineScrollListener {
                syncProgress()
            }


            // 加载数据
            aiMaterialVO?.let {
                loadMaterialGame(it)
                fetchAndSetMusicDurationAsync(aiMaterialVO?.mp3OssId)
            }

            // The legacy live-show setup waits for regionLayoutCenter's own layout pass.
            if (AiResourceHelper.isLegacyFlow()){
                binding.regionLayoutCenter.post {
                    setupCenterLiveShow()
                }
            }
        }
    }

    /**
     * The legacy-flow center view, bound with the intent material. The !! requires aiMaterialVO to
     * be non-null here, or it throws. Once the view has laid out, the loading dialog is attached
     * and the outer region is laid out.
     */
    private fun setupCenterLiveShow() {

            binding.regionLayoutCenter.addChildWithPadding(liveShowGameViewCenter)

            Logger.info(tag, "${binding.regionLayoutCenter.scaleXFactor} ${binding.regionLayoutCenter.scaleYFactor} ${binding.regionLayoutCenter.uniformScaleFactor}")

            liveShowGameViewCenter.bindMaterial(aiMaterialVO!!, false)
            liveShowGameViewCenter.post {
                attachLoadingDialog()
            }
    }

    /**
     * 将资源加载动画挂载到 LiveShow 中心区域（regionLayoutCenter）上。
     */
    private fun attachLoadingDialog() {
        // The dialog is attached only when the view model's loadingDialog is a
        // LiveShowLoadingDialog. After that, layoutLiveShowRegion is posted on regionLayout in
        // every case.
        val dialog = viewModel?.loadingDialog as? LiveShowLoadingDialog
        dialog?.attachToAnchor(binding.regionLayoutCenter)
        binding.regionLayout.post { layoutLiveShowRegion() }
    }

    /**
     * With lyric sync supported, the live-show lyric view takes the region's place. Otherwise the
     * outer game view is sized to the center region's pixel size and scaled by the ratio of the
     * two regions. For example, a region 600 wide over a center 300 wide gives scaleX 2.
     */
    private fun layoutLiveShowRegion(){
        if (isSyncSupported()){
            binding.regionLayout.makeInvisible()
            binding.qqLyricsViewLiveshow.makeVisible()
        }else{
            binding.regionLayout.makeVisible()
            binding.qqLyricsViewLiveshow.makeInvisible()

            Logger.info(tag, "${binding.regionLayout.scaleXFactor} ${binding.regionLayout.scaleYFactor} ${binding.regionLayout.uniformScaleFactor}")

            val scaleX = binding.regionLayout.regionWidth.toFloat() / binding.regionLayoutCenter.regionWidth
            Logger.info(tag, "scaleX:$scaleX")
            liveShowGameView.scaleX = scaleX
            val scaleY = binding.regionLayout.regionHeight.toFloat() / binding.regionLayoutCenter.regionHeight
            Logger.info(tag, "scaleY:$scaleY")
            liveShowGameView.scaleY = scaleY
            binding.regionLayout.setClipChildrenToRegion(false)
            binding.regionLayout.addChildWithSize(liveShowGameView,binding.regionLayoutCenter.regionWidthPx.toFloat(),  binding.regionLayoutCenter.regionHeightPx.toFloat())

            binding.regionLayout.setChildScale(liveShowGameView,  scaleX, scaleY)

            liveShowGameView.bindMaterial(aiMaterialVO!!, true)
        }
    }

    /**
     * Stops the game, builds game JSON from the material and parses it back into an AiMaterialVO.
     * A failed parse yields null, which is passed to loadGameData. An exception from building or
     * loading is only logged, and startPlaying runs in every case.
     */
    private fun loadMaterialGame(materialVO: AiMaterialVO) {
        simplePlayViewModel.stopPlaying()
        try {
            val gameJson = AiResourceHelper.buildMaterialJson(materialVO)
            val gameMaterial = runCatching { Gson().fromJson(gameJson, AiMaterialVO::class.java) }.getOrNull()
            simplePlayViewModel.loadGameData(this, gameMaterial)
        } catch (e: Exception) {
            Logger.error(tag, "加载简单游戏数据失败: ${e.message}")
        }
        simplePlayViewModel.startPlaying()
    }

    /**
     * Stores the lines for setupLyricsViews and resets the position to 0 so the views show the
     * first line. The duration falls back to 60000 ms when the list is empty.
     */
    private fun applyLyrics(materialVO: AiMaterialVO?) {
        val lines = AiResourceHelper.getLyricsLines(materialVO)
        lyricsLines = lines
        binding.qqLyricsView.setLyrics(lines)
        // The live-show lyric view gets lines here only when the legacy flow and lyric sync are
        // both active.
        if (AiResourceHelper.isLegacyFlow() && isSyncSupported()) {
            binding.qqLyricsViewLiveshow.setLyrics(lines)
        }
        lyricsDurationMs = lines.lastOrNull()?.endTime ?: 60_000L
        playPositionMs = 0L
        updateLyricsPosition()
    }

    /**
     * 创建 QQ 风格歌词视图（设置回调、样式）。
     */
    private fun setupLyricsViews() {
        // Repeats the duration and setLyrics from lyricsLines, so it gives the same result even
        // without applyLyrics. Inactive and highlight colours are the same grey, and only the
        // active line is white.
        lyricsDurationMs = lyricsLines.lastOrNull()?.endTime ?: 60_000L
        binding.qqLyricsView.setLyrics(lyricsLines)
        binding.qqLyricsView.jumpToLine(0, false)
        binding.qqLyricsView.setLineColors(
            inactiveColor = 0xFF999999.toInt(),
            highlightColor = 0xFF999999.toInt(),
            activeColor = Color.WHITE
        )
        binding.qqLyricsView.setTextSizes(defaultSize = 16f, activeSize = 20f)
        binding.qqLyricsView.setLineHeight(20f)
        binding.qqLyricsView.setLineSpacingExtra(24f)
        binding.qqLyricsView.setKaraokeMode(true)
        // Selection highlight starts off. checkStatuView turns it on only when the item is
        // playable on the instrument.
        setSelectionHighlight(enabled = false)
        binding.qqLyricsView.setOnLyricLineChangedListener(object : AiMusicLyricsView.OnLyricLineChangedListener {
            override fun onLyricLineChanged(
                lineIndex: Int,
                lyricLine: AiMusicLyricsView.LyricLine?,
                isUserTriggered: Boolean
            ) {
                // Only line changes with isUserTriggered set seek the game, to that line's start
                // time. Changes with it unset, such as those caused by updateCurrentLine, are
                // ignored.
                if (isUserTriggered && lyricLine != null) {
                    seekFromLyric(lyricLine.startTime)
                    showToastFrom( "跳转到: ${lyricLine.text}")
                }
            }
        })
        binding.qqLyricsView.setOnPlaybackControlListener(object : AiMusicLyricsView.OnPlaybackControlListener {})

        // LiveShow模式歌词视图配置
        if (AiResourceHelper.isLegacyFlow()){
            binding.qqLyricsViewLiveshow.setLyrics(lyricsLines)
            binding.qqLyricsViewLiveshow.jumpToLine(0, false)
            binding.qqLyricsViewLiveshow.setLineColors(
                inactiveColor = 0xFF999999.toInt(),
                highlightColor = 0xFF999999.toInt(),
                activeColor = Color.WHITE
            )
            binding.qqLyricsViewLiveshow.setTextSizes(defaultSize = 16f, activeSize = 20f)
            binding.qqLyricsViewLiveshow.setLineHeight(20f)
            binding.qqLyricsViewLiveshow.setLineSpacingExtra(24f)
            binding.qqLyricsViewLiveshow.setKaraokeMode(true)
            setSelectionHighlight(enabled = false)
            // In the live-show view a user line change is only logged; it does not seek.
            binding.qqLyricsViewLiveshow.setOnLyricLineChangedListener(object : AiMusicLyricsView.OnLyricLineChangedListener {
                override fun onLyricLineChanged(
                    lineIndex: Int,
                    lyricLine: AiMusicLyricsView.LyricLine?,
                    isUserTriggered: Boolean
                ) {
                    if (isUserTriggered && lyricLine != null) {
                        showToastFrom( "跳转到: ${lyricLine.text}")
                    }
                }
            })
            binding.qqLyricsViewLiveshow.setOnPlaybackControlListener(object : AiMusicLyricsView.OnPlaybackControlListener {})
        }
    }

    // ======================== 歌词播放同步 ========================
    private fun startLyricsSyncJob() {

        // The guard makes repeated onStart calls reuse the running loop.
        if (lyricsSyncJob != null) {
            return
        }
        // The loop pulls the position every 100 ms while the game is not paused. It ends only when
        // the job is cancelled, either by stopLyricsSync or by the lifecycleScope ending, since
        // delay is where cancellation takes effect.
        lyricsSyncJob = lifecycleScope.launch {
            while (true) {
                if (!simplePlayViewModel.isPaused()) {
                    syncProgress()
                }

                delay(100)
            }
        }
    }

    private fun stopLyricsSync() {
        // Cancels the loop and clears the field, so the guard in startLyricsSyncJob lets the next
        // onStart launch a new one.
        lyricsSyncJob?.cancel()
        lyricsSyncJob = null
    }

    private fun updateLyricsPosition() {
        binding.qqLyricsView.updateCurrentLine(playPositionMs)
        if (AiResourceHelper.isLegacyFlow()){
            binding.qqLyricsViewLiveshow.updateCurrentLine(playPositionMs)
        }
    }

    /**
     * Called for each game state emission. simpleGameView normally exists by then, because
     * collection starts after it is created. The live-show views exist only in the legacy flow,
     * hence the isInitialized checks.
     */
    internal fun onSimpleGameStateChanged(gameState: SimplePlayViewModel.GameState) {
        Logger.debug(tag, "简单游戏状态更新: $gameState")
        if (::simpleGameView.isInitialized) {
            simpleGameView.invalidate()
        }
        if (::liveShowGameViewCenter.isInitialized) {
            liveShowGameViewCenter.invalidateGameView()
        }
        if (::liveShowGameView.isInitialized) {
            liveShowGameView.invalidateGameView()
        }
    }

    // ======================== PlayerCallback 实现 ========================
    override fun onDuration(during: Long) {
        Logger.info(tag, "onReady during:$during")
        // The real duration arrives here. Views are updated on the UI thread.
        runOnUiThread { onAudioReady(during) }
    }

    @SuppressLint("SetTextI18n")
    override fun onStateChanged(state: PlayState) {
        Logger.info(tag, "onPlaybackStateChanged ${state.desc}")
        runOnUiThread { updatePlayState(state) }
    }

    override fun onUrlChanged(url: String) {
        Logger.info(tag, "onUrlSwitch")
    }

    override fun onCompletion() {
        Logger.info(tag, "onPlayComplete")
    }

    override fun onError(error: PlaybackException) {
        Logger.error(tag, "onPlayerError")
    }

    override fun onPositionChanged(position: Long) {
        Logger.debug(tag, "onPositionChange position:$position")

        // Playback that reaches 30000 ms is stopped and the bar goes back to 0. For example, a
        // report at 30050 stops the audio instead of moving the bar.
        if (position >= maxPlayDurationMs) {
            AudioPlayerManager.stop()
            runOnUiThread { resetProgress() }
            return
        }

        runOnUiThread { updateProgress(position) }
    }

    // ======================== UI 更新方法 ========================
    private fun resetProgress() {
        binding.pb.setProgress(0)
    }


    /**
     * A selected ivPlayState shows the not-playing look: Playing clears it and IDLE/NoPlay set it.
     * Loading swaps the icon for a spinner. Any other state leaves the views unchanged.
     */
    private fun updatePlayState(state: PlayState) {
        when (state) {
            PlayState.Playing -> {
                binding.ivPlayState.makeVisible()
                binding.ivPlayStateLoading.makeInvisible()
                binding.ivPlayState.isSelected = false
            }

            PlayState.Loading -> {
                binding.ivPlayState.makeGone()
                binding.ivPlayStateLoading.makeVisible()
            }

            PlayState.IDLE, PlayState.NoPlay -> {
                binding.ivPlayState.makeVisible()
                binding.ivPlayStateLoading.makeInvisible()
                binding.ivPlayState.isSelected = true
            }

            else -> {}
        }
    }

    /**
     * Makes the preview bar visible, caps its maximum at 30000 ms and applies any pending drag
     * ratio exactly once. For example, with a 60000 ms track and a ratio of 0.25, the maximum
     * becomes 30000 and the seek goes to 7500.
     */
    private fun onAudioReady(duration: Long) {
        binding.pb.makeVisible()
        binding.tvConnectTips.makeVisible()

        var totalDuration = duration
        if (totalDuration >= maxPlayDurationMs) {
            totalDuration = maxPlayDurationMs
        }
        binding.pb.maxProgress = totalDuration.toInt()

        if (playbackRatio != 0f) {
            val seekTime = (totalDuration * playbackRatio).toLong()
            AudioPlayerManager.seekTo(seekTime)
            AudioPlayerManager.play()
           playbackRatio = 0f
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress(position: Long) {
        // Skipped while the user drags, so the thumb is not moved under the finger.
        if (!binding.pb.isDragging) {
            binding.pb.setProgress(position.toInt())
        }
    }

    // ======================== 和弦播放相关 ========================
    fun syncProgress() {
        val newPosition = simplePlayViewModel.computeWaitMs()
        playPositionMs = newPosition
        updateLyricsPosition()

        if (!binding.pbSync.isDragging) {
            binding.pbSync.setProgress(newPosition.toInt())
        }
    }

    /**
     * Finds the chord index closest to the released position and logs it together with the target
     * time.
     */
    fun seekFromProgress(targetTime: Int) {
        val bestIdx = simplePlayViewModel.findClosestChordIndex(targetTime)
        Logger.info(tag, "停止拖动进度条，目标时间: ${targetTime}ms")
        Logger.info(tag, "onStopTrackingTouch bestIdx:$bestIdx")
    }

    private fun seekFromLyric(timeMs: Long) {
        // Clamps lyric jumps to the lyric duration. For example, a line starting at 75000 with a
        // duration of 60000 is sent as 60000.
        seekFromProgress(timeMs.coerceAtMost(lyricsDurationMs).toInt())
    }

    /**
     * Returns the preview to its start: the pending ratio is cleared, the audio is stopped, the
     * play icon shows as not playing, and the bar is at 0 with a maximum of 100 until onAudioReady
     * sets it from the duration.
     */
    private fun resetPlaybackTask() {
        playbackRatio = 0f
        AudioPlayerManager.stop()
        binding.ivPlayState.makeVisible()
        binding.ivPlayState.isSelected = true
        binding.ivPlayStateLoading.makeGone()
        binding.pb.setProgress(0)
        binding.pb.maxProgress = 100
    }

    fun resetPlayback() {
        // Wrapped in runOnUiThread so callers do not have to be on the main thread.
        runOnUiThread { resetPlaybackTask() }
    }

    /**
     * Writes the message to the log.
     */
    fun showToastFrom(message: String) {
        Logger.info(tag, message)
    }

    /**
     * Each event with canMove adds one to recordCount. The play event is reported only while an
     * AiChordMidiBaseActivity is the top activity. The game view model gets every event, and the
     * lyrics and sync bar are refreshed right away only when canMove is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMotionWindow(eventChord: ChordDataSeekEvent) {
        if (eventChord.canMove){
            recordCount ++
        }
        if (AppManager.getTopActivity() is AiChordMidiBaseActivity){
            simplePlayViewModel.reportPlayEvent(
                viewModel?.materialLiveData?.value,
                eventChord
            )
        }


        simplePlayViewModel.onChordDataSeek(eventChord)
        if(eventChord.canMove){
            syncProgress()
        }

    }

    /**
     * Sent as play_nums in the statistic posted from onCleanup.
     */
    var recordCount = 0

    // ======================== 视图状态管理 ========================
    fun checkStatuView(checkScreen: Boolean = false, playStatus: AiChordStatusEnum? = null) {
        // Everything is first reset to disabled (alpha 0.5) or hidden, so each case below only has
        // to turn on what it needs.
        binding.llReplay.isSelected = false
        binding.llReplay.alpha = 0.5f
        binding.llRecord.isSelected = false
        binding.llRecord.alpha = 0.5f
        setSelectionHighlight(enabled = false)
        binding.llResSyncFail.makeInvisible()
        binding.llResSyncLoading.makeInvisible()
        binding.llConnectStatus.makeInvisible()
        binding.llConnectStatusLoading.makeInvisible()
        binding.pbSync.makeInvisible()
        binding.llProjectionscreenOff.makeInvisible()
        if (AiResourceHelper.isLegacyFlow()){
            binding.llProjectionscreenOn.makeInvisible()
            hideNormalGameView()
        }
        // With no material, or one without an mp3OssId, the method stops here and the reset state
        // remains.
        val materialVO = viewModel?.materialLiveData?.value ?: return

        if (!materialVO.mp3OssId.isNullOrEmpty()) {
            binding.tvTipsPrefix.text = ""
        } else {
            return
        }

        if (!viewModel?.materialLiveData?.value?.mp3OssId.isNullOrEmpty()) {
            binding.rtPlayState.makeVisible()
            binding.pb.makeVisible()
            binding.tvConnectTips.makeVisible()
        } else {
            binding.rtPlayState.makeInvisible()
            binding.pb.makeInvisible()
            binding.tvConnectTips.makeGone()
        }

        // Counts as downloaded only when the id list exists and contains the item id; a null list
        // means false.
        val isInGameList =
            aiResViewModel.itemIdsLiveData.value?.contains(materialVO.itemId) == true
        when (BleController.getConnectStatusLiveData().value) {
            ConnectStatusEnum.Connected -> {
                // Every recompute while connected stops any preview audio.
                resetPlayback()
                if (isInGameList) {
                    binding.tvTipsPrefix.text = ""
                    binding.llRecord.isSelected = true
                    binding.llRecord.alpha = 1f
                    setSelectionHighlight(enabled = true)
                    binding.tvConnectTips.text = "支持试听前${getPreviewDuration()}，请在琴上跟弹整曲"
                    binding.rtPlayState.makeInvisible()
                    binding.pb.makeInvisible()
                    binding.pbSync.makeVisible()
                    binding.tvConnectTips.makeGone()
                    binding.llReplay.isSelected = true
                    binding.llReplay.alpha = 1f

                    // checkScreen is true only for calls from the chord state observer. Replay
                    // stays enabled only in CHORD_ENTER or CHORD_START; any other state shows the
                    // projection-off button and disables replay.
                    if (checkScreen) {
                        if (playStatus == AiChordStatusEnum.CHORD_ENTER || playStatus == AiChordStatusEnum.CHORD_START) {
                            binding.llProjectionscreenOff.makeInvisible()
                            binding.llReplay.isSelected = true
                            binding.llReplay.alpha = 1f
                            if (AiResourceHelper.isLegacyFlow()){
                                binding.llProjectionscreenOn.makeVisible()
                            }
                        } else {
                            binding.llProjectionscreenOff.makeVisible()
                            binding.llReplay.isSelected = false
                            binding.llReplay.alpha = 0.5f
                            if (AiResourceHelper.isLegacyFlow()){
                                binding.llProjectionscreenOn.makeInvisible()
                            }
                        }
                    }
                    setVisibilityNormalGameView(show = false)
                } else {
                    // The item is not in the downloaded list, so the layout follows the sync
                    // state. A null or unlisted state keeps the reset layout.
                    when (viewModel?.syncStateLiveData?.value) {
                        SyncResState.success -> {
                            binding.tvTipsPrefix.text = ""
                            binding.tvConnectTips.text = "支持试听前${getPreviewDuration()}，请在琴上跟弹整曲"
                            binding.llReplay.isSelected = true
                            binding.llReplay.alpha = 1f
                            binding.llRecord.isSelected = true
                            binding.llRecord.alpha = 1f
                            setSelectionHighlight(enabled = true)
                            binding.rtPlayState.makeInvisible()
                            binding.pb.makeInvisible()
                            binding.pbSync.makeVisible()
                            binding.tvConnectTips.makeGone()

                            setVisibilityNormalGameView(show = false)
                            if (AiResourceHelper.isLegacyFlow()){
                                binding.llProjectionscreenOn.makeVisible()
                            }
                        }

                        // While syncing, only the loading row is shown, and in the legacy flow the
                        // live-show view shows its loading state.
                        SyncResState.loading -> {
                            binding.llResSyncLoading.makeVisible()
                            setVisibilityNormalGameView(show = false, isResing = true)
                        }

                        // unsync and fail show the same sync-fail row and differ only in its text.
                        // Both keep the normal game view.
                        SyncResState.unsync -> {
                            binding.tvTipsPrefix.text = "请同步曲谱后"
                            binding.llResSyncFail.makeVisible()
                            binding.tvResSyncFail.text = "点击同步曲谱，开始琴上演奏"
                            binding.tvConnectTips.text = "支持试听前${getPreviewDuration()}，同步曲谱跟弹整曲吧"
                            setVisibilityNormalGameView(show = true)
                        }

                        SyncResState.fail -> {

                            binding.tvTipsPrefix.text = "请同步曲谱后"
                            binding.llResSyncFail.makeVisible()
                            binding.tvResSyncFail.text = "同步未完成，点击重新开始"
                            binding.tvConnectTips.text = "支持试听前${getPreviewDuration()}，同步曲谱跟弹整曲吧"
                            setVisibilityNormalGameView(show = true)
                        }

                        else -> {}
                    }

                }
            }

            // While connecting, only the spinner row is shown.
            ConnectStatusEnum.Connecting -> {
                binding.llConnectStatusLoading.makeVisible()
                setVisibilityNormalGameView(show = true)
            }

            // Disconnect and Default show the connect row and a prompt to connect.
            ConnectStatusEnum.Disconnect, ConnectStatusEnum.Default -> {
                binding.llConnectStatus.makeVisible()
                binding.tvConnectTips.text ="支持试听前${getPreviewDuration()}，连接乐器跟弹整曲吧 >"
                binding.tvTipsPrefix.text = "请连接设备后"
                setVisibilityNormalGameView(show = true)
            }

            else -> {}
        }
    }

    private fun setSelectionHighlight(enabled: Boolean) {
        binding.qqLyricsView.setSelectionHighlightEnabled(enabled)
        if (AiResourceHelper.isLegacyFlow()){
            binding.qqLyricsViewLiveshow.setSelectionHighlightEnabled(enabled)
        }
    }

    private fun getPreviewDuration() = "30s"

    /**
     * Has an effect only in the legacy flow. show=true displays the normal game view and hides the
     * live-show area. show=false does the opposite and passes isResing to whichever live-show
     * views exist.
     */
    fun setVisibilityNormalGameView(show: Boolean, isResing: Boolean = false) {
        if (AiResourceHelper.isLegacyFlow()){
            Logger.info(tag, "setVisibilityNormalGameView show:$show isResing:$isResing")
            if (show) {
                binding.llNormalGameView.makeVisible()
                binding.rtLiveshow.makeInvisible()
            } else {
                if (::liveShowGameViewCenter.isInitialized) {
                    liveShowGameViewCenter.setVisibilityResLoading(isResing)
                }
                if (::liveShowGameView.isInitialized) {
                    liveShowGameView.setVisibilityResLoading(isResing)
                }
                binding.llNormalGameView.makeInvisible()
                binding.rtLiveshow.makeVisible()

            }
        }
    }

    /**
     * Called from checkStatuView's reset step so that neither game area stays visible when the
     * method returns early.
     */
    private fun hideNormalGameView() {
        Logger.info(tag, "hideNormalGameViewAndLiveshowView")
        if (AiResourceHelper.isLegacyFlow()){
            binding.rtLiveshow.makeInvisible()
            binding.llNormalGameView.makeInvisible()
        }
    }

    // ======================== 播放控制辅助 ========================

    /**
     * 统一处理 BLE 连接逻辑。已连接则无操作，未连接时弹出连接对话框。
     */
    private fun handleBleConnecttion() {
        // Uses BleController.isGattConnectedState(), not the connect status LiveData that
        // checkStatuView reads.
        if (!BleController.isGattConnectedState()) {
            ScopeLauncher.launchMainFromContext(this) {
                BleConnectHelper.tryOpenBleScanDialog(this@AiChordMidiBaseActivity, ConnectSource.AIDETAIL)
            }
        }
    }

    /**
     * 重置和弦播放进度与歌词位置，并通知重新开始。
     */
    private fun resetChordPlayback() {
        // The game model is reset before syncProgress, so the position pushed to the lyric views
        // and the sync bar is the reset one. ReplayRequestEvent is posted last.
        binding.pbSync.setProgress(0)
        simplePlayViewModel.reset()
        syncProgress()
        binding.qqLyricsView.jumpToLine(0, false)
        if (AiResourceHelper.isLegacyFlow()){
            binding.qqLyricsViewLiveshow.jumpToLine(0, false)
        }

        EventBus.getDefault().post(ReplayRequestEvent())
    }

    /**
     * 通知 ViewModel 进入演奏模式。
     */
    internal fun triggerModelClick(click: Boolean) {
        viewModel?.enterPlayMode(click)
    }

    /**
     * 在演奏或进入状态时重新开始和弦播放。
     */
    fun checkReplay(fromRecord: Boolean) {
        // Restarts only in CHORD_START or CHORD_ENTER. rePlay receives resetChordPlayback as its
        // callback. In any other state nothing happens.
        val status = viewModel?.chordStateLiveData?.value
        if (status == AiChordStatusEnum.CHORD_START || status == AiChordStatusEnum.CHORD_ENTER) {
            viewModel?.rePlay(fromRecord) { resetChordPlayback() }
        }
    }

    /**
     * 判断当前资源是否带歌词对齐数据（仅限特定 childType）。
     */
    private fun isSyncSupported(): Boolean {
        // True only for CHORD_TO_MATERIAL and promptToSong with non-empty lyric alignment data.
        // Every other childType, including null, gives false.
        val hasSpectrum = AiResourceHelper.getLyricsAlign(aiMaterialVO).isNotEmpty()
        return when (aiMaterialVO?.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.getType(),
            AiSourceMaterialChildTypeEnum.promptToSong.getType() -> hasSpectrum
            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.getType(),
            AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.getType(),
            AiSourceMaterialChildTypeEnum.promptToMusic.getType() -> false
            else -> false
        }
    }

    // ======================== 音乐时长获取 ========================
    internal var musicDuration = 0 // 音乐时长（毫秒）

    /**
     * 异步获取并设置音乐时长
     */
    private fun fetchAndSetMusicDurationAsync(mp3OssId: String?) {
        // The chord end time is the starting value and the fallback. A previous lookup is
        // cancelled first. An empty id stops here without setting pbSync's maximum. Otherwise the
        // duration in seconds is read on IO and multiplied by 1000 on Main, so 185 becomes 185000.
        // On an exception the chord value is kept and the maximum is not changed.
        val initialDuration = simplePlayViewModel.getMaxChordEnd().toInt()
        binding.pbSync.setProgress(0)
        musicDuration = initialDuration
        musicDurationJob?.cancel()
        if (mp3OssId.isNullOrEmpty()) {
            return
        }
        musicDurationJob = lifecycleScope.launch(Dispatchers.IO) {
            try {
                val durationSec = MusicDurationHelper.getMusicDuration(this@AiChordMidiBaseActivity, mp3OssId)
                withContext(Dispatchers.Main) {
                    setMusicDuration(durationSec * 1000) // 转换为毫秒
                    binding.pbSync.maxProgress = musicDuration
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    setMusicDuration(initialDuration)
                }
            }
        }
    }

    /** 获取 AiResViewModel（委托给 AiResourceHelper） */
    private val aiResViewModel: AiResViewModel
        get() = AiResourceHelper.getResViewModel()

    /** 获取页面来源 */
    private fun getSource(): String = source

    fun setMusicDuration(duration: Int) { musicDuration = duration }

    fun setPlaybackRatio(value: Float) { playbackRatio = value }

    private var musicDurationJob: Job? = null

    /**
     * The lyric poll runs only while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        startLyricsSyncJob()
    }

    /**
     * Leaving the screen pauses the preview and stops the poll. onStart restarts the poll, but the
     * audio stays paused.
     */
    override fun onStop() {
        super.onStop()
        AudioPlayerManager.pause()

        stopLyricsSync()
    }

    /**
     * Passes each chord touch event straight to the game view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChordClick(eventChord: ChordClickEvent) {
        simplePlayViewModel.onTouchSnapshot(eventChord)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickProjectionScreen(clickProjectionScreen: PreviewStopEvent) {
        triggerModelClick(click = true)
    }

    /**
     * AI 播放重置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiPlayReset(event: AiPlayResetEvent) {
        resetChordPlayback()
    }

    /**
     * 录制视频重置事件。
     * 和弦谱处于开始或进入状态时重新开始，否则回到开头。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoRecordReset(videoRecordReset: VideoRecordResetEvent) {
        // When there is no chord state, nothing happens. In START or ENTER it restarts through
        // rePlay. In any other state it shows a toast that the score is back at the start and then
        // resets.
        viewModel?.chordStateLiveData?.value?.let { status ->
            if (status == AiChordStatusEnum.CHORD_START || status == AiChordStatusEnum.CHORD_ENTER) {
                viewModel?.rePlay(fromRecord = true) { resetChordPlayback() }
            } else {
                ToastHelper.showShort("曲谱已回到开头")
                resetChordPlayback()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowLiveShowResSyncingDialog(showLiveShowResSyncingDialog: ShowResSyncingDialogEvent) {
        // Switches to the live-show loading state, in the legacy flow only.
        setVisibilityNormalGameView(show = false, isResing = true)
    }

    /**
     * exitPlay is launched through ScopeLauncher.launchGlobal rather than this activity's
     * lifecycleScope. The shared material list is cleared, the keep-screen-on flag is removed, and
     * the game and the duration lookup are stopped.
     */
    override fun onCleanup() {
        super.onCleanup()
        EventBus.getDefault().unregisterSafely(this)
        ScopeLauncher.launchGlobal {
            viewModel?.exitPlay()
        }
        AudioPlayerManager.removeListener(this)

        aiMaterialVOs?.clear()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        simplePlayViewModel.stopPlaying()
        musicDurationJob?.cancel()
        musicDurationJob = null

        // 离开页面时上报演奏统计
        val chordSlices = simplePlayViewModel.getChordEndTimes()
        val sliceCount = chordSlices?.size ?: 0
        if (sliceCount > 0) {
            val props = LinkedHashMap<String, String>()
            props["play_nums"] = recordCount.toString()
            props["play_device"] = "guitar"
            props["music_score_id"] = aiMaterialVO?.itemId ?: ""
            props["chord_nums"] = sliceCount.toString()
            StatPoster.postStat2101(
                "ih_ai_create_detail",
                "ih.ai_detail.left.clk",
                props
            )
        }
    }

    companion object {
        /**
         * The intent extra key whose JSON value aiMaterialVO parses.
         */
        const val key_aiMaterialVO = "aiMaterialVo"
    }
}
