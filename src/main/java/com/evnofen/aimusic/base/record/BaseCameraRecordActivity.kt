/*
 * Hosts a camera recording screen: a TextureView preview rendered with a watermark and beauty
 * filter, a draggable overlay widget that subclasses supply, and a player that shows the finished
 * take. onCreate inflates the layout, binds views, registers the LiveData observers once and
 * starts beauty and view-model setup. The camera opens only after onSurfaceTextureAvailable has
 * built the GL and renderer state, and a posted relayoutRecordWidget sizes preview, video and
 * overlay from the screen size and insets. A rotation re-inflates the layout and rebinds every
 * view field, while the observers registered earlier keep working on the new views. Leaving the
 * foreground, a Bluetooth disconnect, a back press or the close button each end or confirm the
 * session.
 */
package com.evnofen.aimusic.base.record

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.features.videoRecord.DragResizeFrameLayout
import com.evnofen.aimusic.features.videoRecord.ProjectionNotificationView
import com.evnofen.aimusic.features.videoRecord.RecordStatus
import com.evnofen.aimusic.features.videoRecord.RecordType
import com.evnofen.aimusic.features.videoRecord.VideoPlayWidget
import com.evnofen.aimusic.features.videoRecord.VideoRecordViewModel
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeInvisible
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.launchMain
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import app.beauty.BeautyDebugPanel
import app.tracking.StatPoster
import watermark.WatermarkTexture
import logging.Logger
import events.VideoShareDoneEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses supply the record type and may replace the overlay widget, its default size and the
 * projection-notice hooks; the class itself is the preview's SurfaceTextureListener and the host
 * for the beauty panel.
 */
abstract class BaseCameraRecordActivity : BaseActivity(), TextureView.SurfaceTextureListener,
    BeautyPanelHolder.PanelHost {

    val tag: String = javaClass.simpleName

    /**
     * Set true by toggleOrientation and reset by onConfigurationChanged, so it is true only while
     * a requested rotation has not yet arrived.
     */
    protected var orientationChanging = false

    /**
     * Intent extra keys; the last three are copied into viewModel.extraInfo in onCreate and sent
     * with the tracking events.
     */
    companion object {
        const val MUSIC_NAME = "key_music_name"
        const val SOURCE = "source"
        const val MUSIC_SCORE_ID = "music_score_id"
        const val CHILDTYPE = "childType"
    }

    abstract fun getRecordType(): RecordType

    /**
     * Must run before bindViews and the observers, since they read the record type and music name
     * from the view model.
     */
    private fun initIntentData() {
        intent?.getStringExtra(MUSIC_NAME)?.let {
            viewModel.musicName = it
        }
        viewModel.recordType = getRecordType()
    }

    private lateinit var textureView: TextureView
    private lateinit var customRecordWidget: View

    protected open lateinit var tipsRootView: ViewGroup
    private lateinit var recordContainer: View
    protected lateinit var playWidget: VideoPlayWidget
    private lateinit var btnToggleOrientation: ImageView
    private lateinit var ivDrag: ImageView
    private lateinit var btnClose: ImageView
    /**
     * Counts runs of the guide animation; startGuideAnimation stops once it is past 1, so the
     * guide shows at most twice.
     */
    private var guideStep = 0
    private var animator: ValueAnimator? = null
    private lateinit var ivGuide: ImageView
    private lateinit var guideBg: View
    private lateinit var navView: View
    protected lateinit var hideSpace: Space
    protected open lateinit var rlRootView: ViewGroup

    /**
     * System-bar insets saved by the insets listener in bindViews and read by relayoutRecordWidget
     * to centre the preview vertically.
     */
    private var bottomInset = 0
    private var topInset = 0

    /**
     * Together with lastBackPressTime, drives the press-twice-to-exit rule in onBackPressed.
     */
    private var backPressCount = 0
    private var lastBackPressTime = 0L

    protected open lateinit var customRecordWidgetWrapper: DragResizeFrameLayout

    private var beautyControls: BeautyDebugPanel? = null

    /**
     * Created in onSurfaceTextureAvailable; onResume treats a non-null value as a sign that the
     * surface exists and the camera may be reopened.
     */
    protected var previewController: WatermarkTexture? = null

    protected open var projectionNotificationView: ProjectionNotificationView? = null

    /**
     * Default overlay size is 300 x 300 dp; a subclass that returns a width of 0 or less makes
     * updateRecordLayoutParams size the overlay by WRAP_CONTENT instead.
     */
    open fun createDefaultLayoutParams(): ViewGroup.MarginLayoutParams {
        return ViewGroup.MarginLayoutParams(300.dpToPxInt(), 300.dpToPxInt())
    }

    protected open fun createCustomRecordWidget(): View {
        return View(this)
    }

    val viewModel: VideoRecordViewModel by viewModels()

    private val beautyControlsDelegate by lazy { BeautyPanelHolder(this) }

    /**
     * Runs again after each rotation because setContentView replaces the view tree, so every
     * lateinit view field points at the newest layout after this call.
     */
    protected open fun bindViews() {
        beautyControlsDelegate.reset()
        textureView = findViewById(R.id.mTextureView)
        btnToggleOrientation = findViewById(R.id.btnToggleOrientation)
        customRecordWidgetWrapper = findViewById(R.id.customRecordWidgetWrapper)

        recordContainer = findViewById(R.id.recordFl)

        playWidget = findViewById(R.id.playFl)

        ivDrag = findViewById(R.id.ivDrag)
        ivDrag.makeGone()

        btnClose = findViewById(R.id.btnClose)

        hideSpace = findViewById(R.id.hideSpace)

        rlRootView = findViewById(R.id.rlRootView)

        tipsRootView = findViewById(R.id.tipsRootView)

        ivGuide = findViewById(R.id.ivGuide)
        guideBg = findViewById(R.id.guideBg)

        navView = findViewById(R.id.layoutTitle)

        // Stored before the first layout pass so that the overlay code can branch on the natural
        // (0) versus rotated orientation.
        viewModel.previewRotation = windowRotation()

        // Returns the insets unconsumed, so child views still receive them; only the system-bar
        // sizes are kept.
        ViewCompat.setOnApplyWindowInsetsListener(rlRootView) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            bottomInset = systemBars.bottom
            topInset = systemBars.top
            Logger.debug("SafeArea", "bottomSafe = $bottomInset topInset $topInset")
            insets
        }
        // relayoutRecordWidget uses topInset and bottomInset, which are set only when the insets
        // listener fires; the 100 ms post leaves time for the first inset dispatch to happen.
        rlRootView.postDelayed({ relayoutRecordWidget() }, 100L)
        textureView.surfaceTextureListener = this
        btnToggleOrientation.setDefaultThrottledClickListener {
            toggleOrientation()
        }
        btnClose.setDefaultThrottledClickListener {
            handleBackPress()
        }
        customRecordWidgetWrapper.setScaleCallBack { scale ->
            onScaleChanged(scale)
        }
        // Hides the drag hint once the wrapper reports true from a touch event.
        customRecordWidgetWrapper.setOnEventCallBack {
            if (it) {
                ivDrag.makeGone()
            }
        }
        customRecordWidgetWrapper.interceptTouch = true
        // After a rotation this puts the existing overlay widget back into the new wrapper; on the
        // first call the widget is not yet created and nothing is added.
        attachCustomWidget()
        addProjectionNotificationView()
    }

    /**
     * Keeps the observers from being registered twice, because onConfigurationChanged rebinds
     * views but the observers stay attached to the activity.
     */
    var observersBound = false

    protected fun ensureObserversBound() {
        if (observersBound) return
        observersBound = true
        // The observer reads view fields each time it runs, so after a rotation it updates the
        // re-inflated views and not the old ones.
        viewModel.recordStatus.observeInContext(this) {
            Logger.debug(tag, "ensureObserversBound recordStatus $it")
            // Reads the current LiveData value rather than the emitted one; statuses other than
            // the three handled here leave the views unchanged.
            when (viewModel.recordStatus.value) {
                RecordStatus.Default -> {
                    customRecordWidgetWrapper.interceptTouch = true
                    customRecordWidgetWrapper.setBackgroundResource(R.drawable.shape_drag_bg)
                    recordContainer.makeVisible()
                    playWidget.makeGone()
                    btnClose.makeVisible()
                    btnToggleOrientation.makeVisible()
                    tipsRootView.makeVisible()
                    // In the Default state the wrapper is shown again only once it has finished
                    // its own setup.
                    if (customRecordWidgetWrapper.inited) {
                        customRecordWidgetWrapper.makeVisible()
                    }
                }

                // While counting down, the overlay loses its drag background and touch
                // interception, and the close and rotate buttons are hidden so the take cannot be
                // left or rotated.
                RecordStatus.Countdown -> {
                    customRecordWidgetWrapper.background = null
                    ivDrag.makeGone()
                    customRecordWidgetWrapper.interceptTouch = false
                    btnClose.makeGone()
                    btnToggleOrientation.makeGone()
                }

                RecordStatus.RecordSuccess -> {
                    btnClose.makeVisible()
                    btnToggleOrientation.makeGone()

                    showPlayState()
                }
                else -> {}
            }
        }

        // On disconnect, a take that already reached its required duration is stopped normally
        // with false; otherwise it is stopped with true and the reason text, which is also shown
        // as a toast, and the screen closes.
        BleController.getConnectStatusLiveData().observeInContext(this) { status ->
            if (status == ConnectStatusEnum.Disconnect) {
                if (viewModel.isDurationReached()) {
                    viewModel.stopRecord(false)
                } else {
                    val reason = "乐器连接已断开，录制已自动结束"
                    viewModel.stopRecord(true, reason)
                    ToastHelper.showShort(reason)
                    finish()
                }
            }
        }

        // The guide animation is delayed 300 ms; onConfigurationChanged starts it itself, since
        // this method returns early on later calls.
        launchMain {
            delay(300)
            startGuideAnimation()
        }
    }

    /**
     * Releases camera and renderer state, removes the beauty panel and unregisters from EventBus;
     * ScreenUtils' cached size is cleared so the next screen reads fresh dimensions after an
     * orientation change.
     */
    override fun onCleanup() {
        super.onCleanup()
        viewModel.releaseAll()
        beautyControlsDelegate.removeContainer()
        EventBus.getDefault().unregisterSafely(this)
        ScreenUtils.resetCachedSize()
    }

    /**
     * Orientation comes from the view model's verticalScreen flag and not from the current
     * Configuration.
     */
    override fun isPortrait(): Boolean {
        return viewModel.verticalScreen
    }

    open fun onScaleChanged(scale: Float) {
        Logger.debug(tag, "scaleChange $scale")
    }

    /**
     * Builds a new overlay from the factory method and passes both the widget and its wrapper to
     * the view model, which uses the widget as the watermark source and the wrapper as the drag
     * frame.
     */
    private fun attachCustomRecordWidget() {
        customRecordWidgetWrapper.removeAllViews()
        customRecordWidget = createCustomRecordWidget()
        val w = customRecordWidget.width
        Logger.debug(tag, " customRecordWidget w $w customRecordWidget h ${customRecordWidget.height}")
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        customRecordWidgetWrapper.addView(customRecordWidget, lp)
        viewModel.watermarkTarget = customRecordWidget
        viewModel.dragFrame = customRecordWidgetWrapper
    }

    /**
     * resumeCheckPending is set by onPause when a take or countdown was cut short, so that
     * onResume can explain it with a toast; paused also makes onConfigurationChanged skip its
     * rebuild.
     */
    private var resumeCheckPending = false
    private var paused = false

    override fun onPause() {
        super.onPause()
        paused = true
        // Going to the background ends an active take (stopRecord with true and a message) or
        // cancels a countdown; otherwise only playback of a finished take is paused.
        if (viewModel.isRecording()) {
            val msg = "录制页面切后台"
            viewModel.stopRecord(true, msg)
            resumeCheckPending = true
        } else if (viewModel.recordStatus.value == RecordStatus.Countdown) {
            viewModel.resetRecord(true)
            resumeCheckPending = true
        } else {
            viewModel.pausePlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        paused = false
        hideSystemBars()
        // The camera is reopened only if the surface was already created and the camera device was
        // released while the screen was away, and only when no take is running.
        if (previewController != null && !viewModel.isRecording() && viewModel.cameraDevice == null) {
            viewModel.openCamera2()
        }
        if (resumeCheckPending) {
            resumeCheckPending = false
            // After 1800 ms the toast text depends on whether the status has fallen back to
            // Default by then.
            launchMain {
                delay(1800)
                if (viewModel.recordStatus.value == RecordStatus.Default) {
                    ToastHelper.showShort("退出前台导致录制结束，请重试并留意避免误触。")
                } else {
                    ToastHelper.showShort("退出前台导致录制结束")
                }
            }
        }
    }

    /**
     * With the default 300 dp size, a width of say 900 px and cameraWidth 1000 px in natural
     * orientation, marginStart is (1000 - 900) / 2 = 50 px, centring the overlay over the preview;
     * rotated screens use a fixed 20 dp margin.
     */
    protected open fun updateRecordLayoutParams() {
        val targetLayoutParams = createDefaultLayoutParams()
        val layoutParams =
            customRecordWidgetWrapper.layoutParams as RelativeLayout.LayoutParams
        // A non-positive width from createDefaultLayoutParams hides the drag hint and makes both
        // width and height WRAP_CONTENT.
        if (targetLayoutParams.width > 0) {
            layoutParams.width = targetLayoutParams.width
        } else {
            ivDrag.makeGone()
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (targetLayoutParams.width > 0) {
            layoutParams.height = targetLayoutParams.height
        } else {
            ivDrag.makeGone()
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (viewModel.previewRotation == 0 && targetLayoutParams.width > 0) {
            val startM = (viewModel.cameraWidth - targetLayoutParams.width) / 2
            layoutParams.marginStart = startM
        } else {
            layoutParams.marginStart = 20.dpToPxInt()
        }
        customRecordWidgetWrapper.layoutParams = layoutParams
    }

    /**
     * Assumes the activity declares it handles orientation changes itself, so rotation arrives
     * here and the screen is rebuilt by hand instead of being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.debug(tag, "onConfigurationChanged")
        // During a forced stop or while paused the rebuild is skipped, so orientationChanging
        // stays as it was.
        if (viewModel.forceStopFlag || paused) {
            return
        }
        orientationChanging = false
        // Re-inflation discards the old views; bindViews must follow immediately, before any code
        // touches the lateinit view fields.
        setContentView(R.layout.record_activity_main)
        bindViews()
        launchMain {
            delay(300)
            startGuideAnimation()
        }
        beautyControlsDelegate.attach()
        viewModel.loadBeautyConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The beauty config is requested before super.onCreate, ahead of initBeauty reading
        // viewModel.beautyEnabled.
        viewModel.loadBeautyConfig()
        super.onCreate(savedInstanceState)
        // The layout must exist before bindViews looks up its views, and initIntentData must run
        // before the observers and initData use the record type.
        setContentView(R.layout.record_activity_main)
        ActivityHelper.setup(this)
        initIntentData()
        bindViews()
        ensureObserversBound()
        initBeauty()
        viewModel.initData()
        beautyControlsDelegate.attach()

        // The screen stays on for the whole session; handleBackPress clears the flag before
        // finishing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EventBus.getDefault().registerSafely(this)
        // Missing extras are stored as empty strings, so extraInfo always has these three keys
        // before the first tracking post.
        intent?.let {
            viewModel.extraInfo["source"] = it.getStringExtra(SOURCE) ?: ""
            viewModel.extraInfo["music_score_id"] = it.getStringExtra(MUSIC_SCORE_ID) ?: ""
            viewModel.extraInfo["childType"] = it.getStringExtra(CHILDTYPE) ?: ""
        }
        StatPoster.post(
            "ih_video_record",
            "ih.video_record",
            viewModel.extraInfo
        )
        // After 500 ms, landscape sessions get a toast about the automatic switch; the age notice
        // follows 800 ms later and only while the stored VIDEO_RECORD_TIPS flag is still true, and
        // that flag is then saved as false so the notice shows once.
        launchMain {
            delay(500)
            if (!isPortrait()) {
                ToastHelper.showShort("已自动为您切为横屏")
            }

            val canTip = DatastoreHelper.getInstance()
                .getBoolean(DataStoreEnum.VIDEO_RECORD_TIPS, true)
            if (canTip != false) {
                delay(800)
                ToastHelper.showShort("若您未满18周岁，请在监护人知情与同意下进行录制及分享")
                DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.VIDEO_RECORD_TIPS, false, true)
            }
        }
    }

    /**
     * Called on the main thread after a share finishes, to hide the system bars again once the
     * share UI is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoShareDone(op: VideoShareDoneEvent) {
        hideSystemBars()
    }

    /**
     * Order matters: the watermark target is created and handed to the view model, GL is set up on
     * this surface, then the beauty renderer and camera manager are built, and only then is the
     * camera opened.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.debug(tag, "onSurfaceTextureAvailable")
        previewController = WatermarkTexture()
        viewModel.watermarkView = previewController

        viewModel.openGlCreate(surface)
        viewModel.initBeautyRenderer(this)
        viewModel.initCameraManager(this@BaseCameraRecordActivity)
        viewModel.openCamera2()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    /**
     * Returning true tells the TextureView that it may release the SurfaceTexture itself, after
     * the view model has released everything that renders into it.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        viewModel.releaseAll()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * Switches the screen into review mode: the live preview is stopped, recording controls and
     * tips are hidden, and the player is shown over the same area; errors are logged rather than
     * thrown.
     */
    private fun showPlayState() {
        Logger.debug(tag, "showPlayState")
        try {
            customRecordWidgetWrapper.setBackgroundResource(R.drawable.shape_drag_bg)
            customRecordWidgetWrapper.interceptTouch = true
            recordContainer.makeGone()
            tipsRootView.makeGone()
            previewController?.stop()
            StatPoster.post("ih_video_preview", "ih.video_preview", viewModel.extraInfo)

            launchMain {
                // The player is hidden for 10 ms and shown again; if it still has no measured
                // size, it is given the preview size computed in relayoutRecordWidget before the
                // player starts.
                playWidget.makeInvisible()
                delay(10)
                playWidget.makeVisible()
                if (playWidget.width == 0 || playWidget.height == 0) {
                    var param = playWidget.layoutParams

                    param = param.apply {
                        width = viewModel.cameraWidth
                        height = viewModel.cameraHeight
                    }
                    playWidget.layoutParams = param
                }
                playWidget.initPlayer()
                Logger.debug(
                    tag,
                    "playFl ${playWidget.visibility} ${playWidget.width} ${playWidget.height}"
                )
                Logger.info(
                    tag,
                    "hideSpace ${hideSpace.visibility} ${hideSpace.width} ${hideSpace.height}"
                )
                playWidget.post {
                    Logger.debug(
                        tag, "playFl ${playWidget.visibility}" +
                                " ${playWidget.width} ${playWidget.height}"
                    )
                }
            }
        } catch (e: Exception) {
            Logger.error(tag, "showPlayState", e)
        }

    }

    open fun onProjectionViewAdded() {}

    open fun hideProjectionView() {
        projectionNotificationView?.makeInvisible()

    }

    open fun showProjectionView() {
        projectionNotificationView?.makeVisible()
    }

    /**
     * The notice is pinned to the top of tipsRootView, so showPlayState hides it together with the
     * tips; its restore button forwards to onProjectionRestoreClicked.
     */
    private fun addProjectionNotificationView() {
        ProjectionNotificationView(this)
            .also { view ->
                view.setOnRestoreClickListener {
                    onProjectionRestoreClicked()
                }
                projectionNotificationView = view
                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                tipsRootView.addView(projectionNotificationView, layoutParams)
                onProjectionViewAdded()
            }
    }

    open fun onProjectionRestoreClicked() {}

    /**
     * The debug panel exists only when FeatureFlags.switchK is on; otherwise beautyControls stays
     * null and refreshBeautyControls does nothing.
     */
    private fun initBeauty() {
        viewModel.setBeautyEnabled(viewModel.beautyEnabled)
        Logger.debug(tag, "Beauty initialized successfully")
        beautyControlsDelegate.attach()
        if (FeatureFlags.switchK) {
            initBeautyDebugPanel()
        }
    }

    private fun initBeautyDebugPanel() {
        // Each panel change is pushed straight to the live renderer, and is dropped if the view
        // model has no renderer yet.
        beautyControls = BeautyDebugPanel(rlRootView) { params ->
            viewModel.beautyRenderer?.let { renderer ->
                renderer.setWhiten(params.whiten)
                renderer.setBlurAlpha(params.blurAlpha)
                renderer.setSharpen(params.sharpen)
                renderer.setBlurRadius(params.blurRadius)
                Logger.debug(
                    tag,
                    "Beauty params updated: whiten=${params.whiten}, blur=${params.blurAlpha}, sharpen=${params.sharpen}, radius=${params.blurRadius}"
                )
            }
        }
        refreshBeautyControls()
    }

    private fun refreshBeautyControls() {
        beautyControls?.notifyParamsChanged()
    }

    /**
     * Each run fades the guide image from 0.3 to 0.1 over 800 ms, snaps back to 0.3, then fades to
     * 0 over 800 ms and hides the image and its backdrop, 1.6 s in total.
     */
    private fun startGuideAnimation() {
        if (guideStep > 1) {
            return
        }
        guideStep++
        animator?.removeAllListeners()
        animator?.cancel()
        ivGuide.makeVisible()
        guideBg.makeVisible()
        ivGuide.alpha = 0.3f
        animateAlpha(
            0.3f,
            0.1f,
            800L
        ) {
            ivGuide.alpha = 0.3f
            animateAlpha(
                0.3f,
                0f,
                800L
            ) {
                ivGuide.makeGone()
                guideBg.makeGone()
            }
        }
    }

    /**
     * Only requests the opposite orientation; the rebuild happens later in onConfigurationChanged.
     */
    private fun toggleOrientation() {
        orientationChanging = true
        val newOrientation =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        requestedOrientation = newOrientation
    }

    /**
     * From Android R the status bar is hidden through WindowInsetsController and comes back
     * briefly on a swipe; older versions use the sticky immersive and fullscreen flags instead.
     */
    private fun hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
            window.insetsController?.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
            )
        }
    }

    // Fits the preview into the screen and clamps the video size to 720..1080.
    private fun relayoutRecordWidget() {
        // The orientation tag in extraInfo is "2" for the natural rotation and "1" for any other
        // rotation.
        viewModel.previewRotation = windowRotation()
        if (viewModel.previewRotation == 0) {
            viewModel.extraInfo["orientation"] = "2"
        } else {
            viewModel.extraInfo["orientation"] = "1"
        }
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        var previewWidth = screenWidth
        var previewHeight: Int
        var diff = 0
        val hideSpaceLayoutParams = hideSpace.layoutParams as RelativeLayout.LayoutParams
        val navViewLayoutParams = navView.layoutParams as RelativeLayout.LayoutParams
        val titleHeight = 60.dpToPxInt()
        // Portrait example with screen 1000 x 1600 and videoRate 1.6: scaledWidth = 1600 / 1.6 =
        // 1000, which does not exceed the width, so previewHeight = 1600; videoWidth is clamped to
        // 720; since scaledWidth is not below the width, previewWidth = 1000; the height plus the
        // 60 dp title overflows, so the height becomes 1600 minus the title and the width that
        // height / 1.6.
        if (screenHeight > screenWidth) {

            var scaledWidth = (screenHeight / viewModel.videoRate).toInt()
            if (scaledWidth > screenWidth) {
                val newWidth = if (screenWidth >= 1080) {
                    1080
                } else {
                    screenWidth
                }
                scaledWidth = viewModel.makeEven(newWidth)
                previewHeight = (scaledWidth * viewModel.videoRate).toInt()
            } else {
                previewHeight = screenHeight
            }
            // Clamping maps 1080 and above to 1080, 720 to 1079 to 720, and keeps anything below
            // 720, so a width of 900 becomes 720.
            viewModel.videoWidth = if (scaledWidth >= 1080) {
                1080
            } else {
                if (scaledWidth < 720) {
                    scaledWidth
                } else {
                    720
                }
            }
            viewModel.previewHeight = (viewModel.videoWidth * viewModel.videoRate).toInt()
            viewModel.previewHeight = viewModel.makeEven(viewModel.previewHeight)
            // When the scaled width is narrower than the screen, the preview height is scaled up
            // by screenWidth / videoWidth so the preview fills the width.
            if (scaledWidth < screenWidth) {
                previewHeight = viewModel.previewHeight * screenWidth / viewModel.videoWidth
            } else {
                previewWidth = scaledWidth
            }
            if (previewHeight + titleHeight > screenHeight) {
                previewHeight = screenHeight - titleHeight
                previewWidth = (previewHeight / viewModel.videoRate).toInt()
            }
        } else {
            previewHeight = (screenWidth / viewModel.videoRate).toInt()
            if (previewHeight > screenHeight) {
                val newHeight = if (screenHeight >= 1080) {
                    1080
                } else {
                    screenHeight
                }
                previewHeight = viewModel.makeEven(newHeight)
                previewWidth = (previewHeight * viewModel.videoRate).toInt()
            }
            viewModel.previewHeight = if (previewHeight >= 1080) {
                1080
            } else {
                if (previewHeight < 720) {
                    previewHeight
                } else {
                    720
                }
            }
            viewModel.videoWidth = (viewModel.previewHeight * viewModel.videoRate).toInt()
            viewModel.videoWidth = viewModel.makeEven(viewModel.videoWidth)
        }

        // The real display height is compared with the decor view height; only when they match is
        // the top inset added to the space above the preview.
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metric)
        val realHeight = metric.heightPixels

        val decorHeight = window.decorView.height
        if (viewModel.previewRotation == 0) {
            var topH = if (realHeight == decorHeight) {
                topInset
            } else {
                0
            }
            topH += 60.dpToPxInt()
            // Centres the preview between the title area and the bottom inset: with screenHeight
            // 2000, topH 200, previewHeight 1200 and bottomInset 100, diff = 200 + (2000 - 200 -
            // 1200 - 100) / 2 = 450; the clamp keeps the preview from running past the screen
            // bottom.
            diff = topH + (screenHeight - topH - previewHeight - bottomInset) / 2
            if (diff + previewHeight > screenHeight) {
                diff = screenHeight - previewHeight
            }
            // The title bar is placed 60 dp above the preview so it sits right on top of it.
            navViewLayoutParams.topMargin = diff - 60.dpToPxInt()
        } else {
            navViewLayoutParams.topMargin = 0
        }

        navView.layoutParams = navViewLayoutParams

        viewModel.cameraWidth = previewWidth
        viewModel.cameraHeight = previewHeight

        // Ratio of encoded width to on-screen width, e.g. 720 / 1000 = 0.72, for mapping preview
        // coordinates to video pixels.
        viewModel.scale = viewModel.videoWidth * 1.0f / previewWidth.toFloat()
        hideSpaceLayoutParams.apply {
            width = previewWidth
            height = previewHeight
            topMargin = diff
        }
        hideSpace.layoutParams = hideSpaceLayoutParams

        playWidget.layoutParams = playWidget.layoutParams.apply {
            width = previewWidth
            height = previewHeight
        }
        // The overlay layout uses cameraWidth, so it must run after cameraWidth is set above; the
        // overlay is then rebuilt and the wrapper refreshed 200 ms later, after the new sizes are
        // applied.
        updateRecordLayoutParams()
        attachCustomRecordWidget()
        customRecordWidgetWrapper.postDelayed({
            customRecordWidgetWrapper.refreshLayout()
        }, 200)

    }

    /**
     * Unlike attachCustomRecordWidget this creates no new widget; it re-parents the existing one
     * after a rotation, and any exception is swallowed by runCatching.
     */
    private fun attachCustomWidget() {
        runCatching {
            customRecordWidgetWrapper.removeAllViews()
            if (this::customRecordWidget.isInitialized) {
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                customRecordWidgetWrapper.addView(customRecordWidget, lp)
                viewModel.dragFrame = customRecordWidgetWrapper
            }
        }
    }

    /**
     * Maps the display rotation to degrees; any value not listed counts as 0.
     */
    private fun windowRotation(): Int {

        val rotation = windowManager.defaultDisplay.rotation
        return when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    /**
     * Close button flow: blocked while recording; if readyData is true it is only reset to false;
     * unless a successful take exists and compatibleFlag is off, the screen closes at once;
     * otherwise a discard dialog decides, and cancelling only hides the system bars again.
     */
    private fun handleBackPress() {
        if (viewModel.isRecording()) {
            ToastHelper.showShort("录制中，先结束录制再返回哦")
            return
        }
        launchMain {
            if (viewModel.readyData.value == true) {
                viewModel.readyData.value = false
                return@launchMain
            }
            if (viewModel.recordStatus.value != RecordStatus.RecordSuccess || viewModel.compatibleFlag) {
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                finish()
                return@launchMain
            }
            val title = "提示"
            val content = "确定放弃本次录制吗？视频将不会被保存。"
            val cancel = "取消"
            val confirm = "放弃"
            val confirmed = CommonBottomDialog.showConfirmDialog(
                this@BaseCameraRecordActivity,
                title,
                content,
                confirm,
                cancel
            )
            if (!confirmed) {
                hideSystemBars()
                return@launchMain
            }
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            finish()
        }
    }

    /**
     * Stores the new animator in the animator field so the next startGuideAnimation can cancel it;
     * the alpha values are applied by applyGuideAlpha.
     */
    private fun animateAlpha(
        from: Float,
        to: Float,
        duration: Long,
        onEnd: () -> Unit,
    ) {
        val animator = ValueAnimator.ofFloat(from, to).apply {
            this.duration = duration
            addUpdateListener(::applyGuideAlpha)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(
                    animation: Animator,
                ) {
                    onEnd()
                }
            })
        }
        this.animator = animator
        animator.start()
    }

    private fun applyGuideAlpha(
        valueAnimator: ValueAnimator,
    ) {
        // The value is clamped to 0..1 before being used as the view's alpha.
        ivGuide.alpha =
            (valueAnimator.animatedValue as Float).coerceIn(0f, 1f)
    }

    /**
     * System back needs two presses within 2000 ms: a press at 0 ms shows the hint, one at 1500 ms
     * exits, but one at 2500 ms resets the count and shows the hint again; this path shows no
     * confirm dialog and no recording check.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            backPressCount = 0
        }
        if (backPressCount == 0) {
            lastBackPressTime = currentTime
            ToastHelper.showShort("再次点击返回即可退出录制")
            backPressCount++
        } else {
            super.onBackPressed()
        }
    }

}
