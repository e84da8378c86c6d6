/*
 * Runs a camera-to-video recording screen and then plays back the result. Camera2 frames land in a
 * SurfaceTexture, and drawFrame turns each one into an RGBA framebuffer texture. That texture may
 * pass through BeautyRenderer, and is then drawn to the on-screen window surface. While recording,
 * drawFrame publishes that texture through lastBeautyTexture. A loop on the record HandlerThread
 * redraws it into the MovieEncoder surface with a watermark on top. The expected order is
 * initCameraManager, initData (which starts the threads), openGlCreate, then openCamera2, whose
 * onOpened callback builds the preview session. Afterwards startRecord/stopRecord drive
 * recordStatus, and initVideoPlay/releasePlayer handle playback of recordOutFile or cropFile.
 */
package com.evnofen.aimusic.features.videoRecord

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.beauty.BeautyRenderer
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.base.record.FrameBufferTarget
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.features.beauty.BeautyConfig
import com.evnofen.aimusic.features.beauty.BeautyConfigLoader
import com.evnofen.aimusic.features.beauty.BeautyParams
import com.evnofen.aimusic.utils.FileAndZipUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import encoder.MovieEncoder
import logging.Logger
import app.render.EglCore
import app.render.FullFrameBlit
import render.GlUtils
import app.render.ShaderProgram
import app.render.WindowSurface
import app.tracking.StatPoster
import watermark.WatermarkTexture
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import org.json.JSONObject

/**
 * A ViewModel, so its camera, GL and player state outlives view recreation until releaseAll and
 * releasePlayer free it.
 */
class VideoRecordViewModel : ViewModel() {
    val tag = "VideoRecordViewModel"

    /**
     * Chosen once by initCameraId: the first front-facing camera, else the first camera listed.
     */
    private var cameraId: String = ""
    var cameraDevice: CameraDevice? = null
    lateinit var cameraManager: CameraManager
    var captureSession: CameraCaptureSession? = null
    private lateinit var recordHandlerThread: HandlerThread
    private var eglCore: EglCore? = null
    private lateinit var recordHandler: Handler
    private var eglSurface: WindowSurface? = null
    private var watermarkHandlerThread: HandlerThread? = null
    private var previewDrawer: FullFrameBlit? = null
    private lateinit var watermarkHandler: Handler
    private var oesProgram: ShaderProgram? = null
    private var rgbProgram: ShaderProgram? = null

    /**
     * Set only from the config in initData; when true, the record loop stamps frames with the
     * SurfaceTexture timestamp instead of System.nanoTime even on Android Q and later.
     */
    private var compatibilityMode = false
    /**
     * The chosen camera's SENSOR_ORIENTATION in degrees. A value of 90 or 270 makes the preview
     * size, viewport and watermark math swap width and height.
     */
    private var sensorOrientation = 0
    /**
     * When true, initRecordThreads posts watermark updates to the main looper instead of creating
     * a WatermarkThread.
     */
    private var useMainLooper = false

    private var recordProgram: ShaderProgram? = null
    private var recordDrawer: FullFrameBlit? = null
    private var watermarkDrawer: FullFrameBlit? = null
    var watermarkView: WatermarkTexture? = null
    var watermarkTarget: View? = null   // 预览挂载外层容器
    var dragFrame : DragResizeFrameLayout? = null // 取当前缩放系数
    /**
     * The OES texture name that the SurfaceTexture writes camera frames into; created in
     * openGlCreate.
     */
    private var textureId = 0
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Filled by SurfaceTexture.getTransformMatrix on every frame and passed to the OES draw.
     */
    private val transformMatrix = FloatArray(16)
    private val previewMvpMatrix = FloatArray(16)
    private val previewMatrix = FloatArray(16)
    private val watermarkMatrix = FloatArray(16)
    private val beautyMatrix = FloatArray(16)
    /**
     * The texture the record thread draws each frame. It is written in drawFrame only while
     * recording is true, and reset to 0 at start and release. It is volatile because the frame
     * callback and the record thread both touch it.
     */
    @Volatile
    private var lastBeautyTexture = 0

    // 预览旋转角度
    var previewRotation = 0

    // 预览实际尺寸（用于修正显示纵横比）
    private var previewWidth = 0
    /**
     * previewWidth and previewHeight hold the camera output size picked in startPreviewSession.
     * drawFrame uses them to letterbox the frame into the cameraWidth x cameraHeight framebuffer.
     */
    var previewHeight = 0

    /**
     * Created, prepared and released only on the record thread, together with recordDrawer and
     * recordProgram.
     */
    private var recordEncoder: MovieEncoder? = null

    /**
     * Drives the UI state. isRecording compares it with RecordIng, so stopRecord and releaseAll
     * act on this value rather than on the private recording flag.
     */
    var recordStatus = MutableLiveData(RecordStatus.Default)

    // 录制输出文件
    var recordOutFile: File? = null

    // 裁剪后的最终文件
    var cropFile: File? = null

    // 录制开始的时间
    private var recordStartTime = 0L

    var forceStopFlag = false

    var compatibleFlag = false

    // 分享弹窗是否进行中 / 是否已分享（本地保存等）
    var sharingData = false
    var sharedData = false

    var playingData = MutableLiveData(false)
        private set

    // Whether the trim panel is shown
    val showClipView = MutableLiveData(false)

    var readyData = MutableLiveData(false)
        private set

    /**
     * Second resolution gives names such as yyMMdd-HHmmss. Two takes of the same musicName within
     * one second therefore map to the same file.
     */
    private val dateFormat = SimpleDateFormat("yyMMdd-HHmmss")
    val retryCount = 3

    // 帧率（fps）
    private val frameRate = 40

    /**
     * Built lazily by initVideoPlay and dropped by releasePlayer.
     */
    var player: ExoPlayer? = null
        private set
    private var playerListener: Player.Listener? = null
    var clipWidget: VideoClipWidget.CutInfo? = null

    // 美颜处理器实例
    var beautyRenderer: BeautyRenderer? = null
        private set

    // 美颜配置相关
    private var beautyParams = createBeautyParams()
    private var beautyConfig = BeautyConfig()
    var beautyEnabled = false
        private set
    val extraInfo = mutableMapOf<String, String>()

    var recordType: RecordType = RecordType.Default

    // 编码用的帧时间戳（ns）
    @Volatile
    private var frameTimestamp = 0L

    // 期望比例 (w/h)
    var videoRate: Float = 1.7777778f
        private set

    // 记录上一次帧原始时间戳（ns）
    @Volatile
    private var lastTimestamp = 0L

    // 所选预览尺寸的比例（w/h）
    private var previewAspect = 1.7777778f

    /**
     * 6000 * 1000 is 6,000,000 bits per second, handed to the encoder config and overridable from
     * the config JSON.
     */
    private var bitRate = 6000 * 1000
    /**
     * 600,000 ms is 10 minutes. The record loop calls stopRecord(false) once the elapsed time
     * reaches it.
     */
    var maxRecordDurationMs = 600_000L
        private set

    // 到达该时长后提示即将自动结束
    private var tipsRecordDurationMs = 500_000L

    // Seconds counted down on the record button before recording starts
    var recordCountdown = 3

    // 最小录制时长
    private var minRecordDurationMs = 5_000L // 5 s

    private val frameCountLimit = 300

    // 任务
    private var task = Task.create()

    /**
     * The directory name is shared so that delOldFile removes the same folder that the output
     * files are created in.
     */
    companion object {
        private val RECORD_DIR_NAME = "recordVideo"

        fun getRecordDirName(): String {
            return RECORD_DIR_NAME
        }

        /**
         * 删除历史视频
         */
        fun delOldFile() {
            Logger.info("VideoRecordViewModel", "delOldFile")
            // The deletion runs on an IO coroutine. Any exception, such as getExternalFilesDir
            // being unavailable, is only logged.
            ScopeLauncher.launchIo {
                try {
                    val recordDir = File(
                        AppManager.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                        getRecordDirName()
                    )
                    FileAndZipUtils.deleteRecursively(recordDir)
                } catch (e: Exception) {
                    Logger.error("VideoRecordViewModel", "delOldFile", e)
                }
            }
        }
    }


    /**
     * 实时录制时长；回放时为播放进度
     */
    var recordTimeData = MutableLiveData(0L)
        private set


    /**
     * 播放进度
     */
    var recordTimeMs = MutableLiveData(0L)
        private set

    // 录制相关
    private var recording = false   // 是否录制

    // 是否竖屏
    var verticalScreen = true
        private set

    // 是否提示过快到录制上限
    private var showTips = true


    // Frame buffers for beauty processing
    private var frameBufferA: FrameBufferTarget? = null
    private var frameBufferB: FrameBufferTarget? = null

    // Frame dimensions for beauty processing
    private var frameWidth = 0
    private var frameHeight = 0

    // Reusable capture buffers
    private var pixelBuffer: ByteBuffer? = null

    private var pixelBytes: ByteArray? = null

    private var pixelOffset = 0

    private var pixelCount = 0

    // Camera dimensions (录制的宽高)
    var cameraHeight = 1280
    var cameraWidth = 720

    // 编码输出的宽高
    var videoWidth = 720
    var videoHeight = 1280

    // Scaling factor for the watermark
    var scale = 1.0f

    // 音乐名称
    var musicName: String = ""

    /**
     * 创建美颜参数
     */
    private fun createBeautyParams(): BeautyParams {
       return BeautyParams().apply {
           setWhiteningStrength(1.5f)
           setSkinSmoothEnabled(false)
           setSkinSmoothStrength(2.8f)
       }
    }

    /**
     * Builds the same Movies/recordVideo path and name pattern as createOutputFile and creates the
     * directory if needed. It does not create the file itself.
     */
    fun buildOutputFile(context: Context): File {
        val dir = File(
            context.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
            RECORD_DIR_NAME
        )
        dir.mkdirs()
        val date = dateFormat.format(Date())
        val fileName = "我的演奏" + "-《$musicName》-$date.mp4"
        return File(dir, fileName)
    }

    /**
     * Used by startRecord. The name combines a fixed prefix, the current musicName in title marks
     * and the timestamp.
     */
    private fun createOutputFile(context: Context): File {
        val dir = File(
            context.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
            RECORD_DIR_NAME
        )
        dir.mkdirs()
        val date = dateFormat.format(Date())
        val fileName = "我的演奏" + "-《$musicName》-$date.mp4"
        return File(dir, fileName)
    }

    /**
     * The caller is responsible for the camera permission, since the lint check is suppressed
     * here. cameraManager must already be set by initCameraManager, or the lateinit access throws
     * inside the try and is reported.
     */
    @SuppressLint("MissingPermission")
    fun openCamera2() {
        Logger.info(tag, "openCamera2")

        try {
            // The null handler means the callbacks go to the calling thread's looper. onOpened
            // then immediately builds the preview session, which needs surfaceTexture from
            // openGlCreate.
            cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onDisconnected(device: CameraDevice) {
                    device.close()
                    Logger.info(tag, "openCamera onDisconnected")
                    cameraDevice = null

                }
                override fun onError(device: CameraDevice, error: Int) {
                    Logger.warn(tag, "openCamera onError")

                    ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, "openCamera2 error "+error)

                    device.close()
                    cameraDevice = null

                }
                // Storing the device before startPreviewSession matters, because that method reads
                // cameraDevice and returns early when it is null.
                override fun onOpened(device: CameraDevice) {
                    Logger.info(tag, "openCamera onOpened")

                    cameraDevice = device
                    startPreviewSession()
                }
            }, null)
        } catch (e: Exception) {
            ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, "openCamera2 error "+e.message)

            Logger.error(tag, "openCamera onError ", e)

        }

    }


    val outFile: File?
        get() = recordOutFile

    /**
     * TopTitleView等根据该值去更新UI
     */
    val recordStatusData get() = recordStatus

    /**
     * 页面创建时调用
     */
    fun initCameraManager(context: Context) {
        // The four matrices start as identity. previewMvpMatrix, watermarkMatrix and beautyMatrix
        // are never changed afterwards in this class, so the full-frame draws depend on this call
        // coming first.
        Matrix.setIdentityM(previewMvpMatrix, 0)
        Matrix.setIdentityM(previewMatrix, 0)
        Matrix.setIdentityM(watermarkMatrix, 0)
        Matrix.setIdentityM(beautyMatrix, 0)


        // initCameraId uses this manager at once, so the camera choice is fixed when the page is
        // created.
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        initCameraId()
    }


    /**
     * Scans every id and returns on the first LENS_FACING_FRONT match, storing its sensor
     * orientation; a missing orientation falls back to 0.
     */
    private fun initCameraId() {
        // 优先使用前置摄像头，否则取第一个
        cameraManager.cameraIdList.forEach { id ->
            val chars = cameraManager.getCameraCharacteristics(id)
            val facing = chars.get(CameraCharacteristics.LENS_FACING)
            if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                cameraId = id

                sensorOrientation =
                    chars.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
                return
            }
        }

        if (cameraId.isEmpty()) {
            // With no front camera the first id is used. An empty id list makes first() throw
            // NoSuchElementException.
            cameraManager.cameraIdList.first().also {cid->
                cameraId = cid
                sensorOrientation = cameraManager.getCameraCharacteristics(cid)
                    .get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            }
        }
    }

    /**
     * Must run on the thread that will also run drawFrame's GL calls. The EGL context made current
     * here is the one that owns the OES texture, the shader programs and the framebuffer.
     */
    fun openGlCreate(surface: SurfaceTexture) {
        Logger.info(tag,"openGlCreate")

        // 创建 EGLCore 和 WindowSurface
        eglCore = EglCore(null, 2).also {
            // The window surface wraps the SurfaceTexture passed in, the display target, which is
            // separate from the camera SurfaceTexture created below.
            eglSurface = WindowSurface(it, Surface(surface))
            eglSurface?.makeCurrent()
        }
        // 创建 Shader 程序和 Drawer
        oesProgram = ShaderProgram(true)   // 预览 OES
        // Two programs are used: the OES program samples camera frames, and the 2D program draws
        // ordinary RGBA textures such as framebuffer output.
        previewDrawer = FullFrameBlit(oesProgram)
        rgbProgram  = ShaderProgram(false) // 合成用 2D
        if (watermarkDrawer  == null) watermarkDrawer = FullFrameBlit(rgbProgram)

        // 创建预览纹理
        textureId = GlUtils.createOesTexture()

        // 配置 SurfaceTexture
        surfaceTexture = SurfaceTexture(textureId).apply {
            // Every new camera frame triggers a full preview pass.
            setOnFrameAvailableListener {
                drawFrame()
            }
        }
    }

    /**
     * The record loop occupies its HandlerThread for the whole take, so the watermark updates it
     * posts need their own looper.
     */
    fun initRecordThreads() {
        recordHandlerThread = HandlerThread("RecordThread").apply { start() }
        recordHandler = Handler(recordHandlerThread.looper)
        // Only the dedicated thread is kept in watermarkHandlerThread, so releaseAll quits it; the
        // main looper is never quit.
        if (!useMainLooper) {
            watermarkHandlerThread = HandlerThread("WatermarkThread").apply { start() }
            watermarkHandler = Handler(watermarkHandlerThread!!.getLooper())

        } else {
            watermarkHandler = Handler(Looper.getMainLooper())
        }

    }


    /**
     * 预览
     */
    internal fun drawFrame() {
        // Without both surfaces there is nothing to draw into or read from, so frames arriving
        // early or after releaseAll are skipped.
        val es = eglSurface ?: return
        val st = surfaceTexture ?: return
        try {
            // 取帧/矩阵
            es.makeCurrent()
            // updateTexImage latches the newest camera frame into textureId. Its timestamp, in ns,
            // is saved for the record loop's older-API timestamp path.
            st.updateTexImage()
            st.getTransformMatrix(transformMatrix)
            frameTimestamp = st.timestamp
            lastTimestamp = frameTimestamp

            // FBO：预览(OES) -> texture(RGBA)
            val needResize = frameBufferA == null || frameWidth != cameraWidth || frameHeight != cameraHeight
            // The framebuffer is recreated whenever cameraWidth or cameraHeight differ from the
            // size it was built with, so it always matches the recorded frame size.
            if (needResize) {
                frameBufferA?.let {
                    try {
                        it.release()
                    } catch (_: Exception) {
                    }
                }
                frameBufferA = FrameBufferTarget(cameraWidth, cameraHeight)
                frameWidth = cameraWidth; frameHeight = cameraHeight
            }
            frameBufferA?.bind()

            // 按预览尺寸的比例居中绘制，避免拉伸
            val targetAspect = cameraWidth.toFloat() / cameraHeight
            // Preview sizes are in sensor orientation. With a 90/270 sensor and no extra rotation,
            // width and height are swapped to compare the aspect with the upright target.
            val willSwap = (sensorOrientation == 90 || sensorOrientation == 270) && previewRotation == 0
            val sourceWidth = if (willSwap) previewHeight else previewWidth
            val sourceHeight = if (willSwap) previewWidth else previewHeight
            val sourceAspect = if (sourceHeight != 0) sourceWidth.toFloat() / sourceHeight else targetAspect
            // Equal aspects fill the framebuffer. Otherwise the frame is centred. Example: target
            // 720x1280 (0.5625) with preview 1440x1080 swapped gives a source of 1080/1440 = 0.75.
            // viewWidth = 1280 * 0.75 = 960 and x = (720 - 960) / 2 = -120, so the image overfills
            // horizontally and the sides are cut.
            if (abs(sourceAspect - targetAspect) > 0.0001f) {
                // For a landscape target the width is kept and the height is derived instead,
                // centred vertically.
                if (cameraWidth > cameraHeight) {
                    val viewHeight = (cameraWidth / sourceAspect).toInt()
                    GLES20.glViewport(0, (cameraHeight - viewHeight) / 2, cameraWidth, viewHeight)
                } else {
                    val viewWidth = (cameraHeight * sourceAspect).toInt()
                    GLES20.glViewport((cameraWidth - viewWidth) / 2, 0, viewWidth, cameraHeight)
                }
            } else {
                GLES20.glViewport(0, 0, cameraWidth, cameraHeight)
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            // Draws the OES frame into the bound framebuffer, so everything after this point works
            // on a plain RGBA texture.
            previewDrawer?.draw(previewMatrix, transformMatrix, textureId)
            frameBufferA?.unbind()

            // 美颜（base 为 FBO 纹理）
            val base = frameBufferA?.getTextureId() ?: 0
            // finalTex starts as the framebuffer texture. It is replaced only when the beauty
            // renderer returns a positive texture id, so a failure or 0 result leaves the
            // unprocessed frame.
            var finalTex = base
            // 只有在美颜功能启用时才进行美颜处理
            if (beautyEnabled && base > 0) {
                // A null renderer (disabled or failed to initialise) silently skips beauty.
                beautyRenderer?.let { renderer ->
                    try {
                        val out = renderer.process(finalTex, cameraWidth, cameraHeight)
                        if (out > 0) finalTex = out
                    } catch (e: Exception) {
                        Logger.error(tag, "GPUPixel beauty process error", e)
                        ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, "GPUPixelBeauty error "+e.message)

                    }
                }
            }

            // Draws the chosen texture full screen to the window with the identity matrices, then
            // shows it with swapBuffers.
            if (finalTex > 0) {
                if (watermarkDrawer == null) watermarkDrawer = FullFrameBlit(rgbProgram)
                watermarkDrawer?.draw(previewMvpMatrix, beautyMatrix, finalTex)
            }
            // 上屏
            es.swapBuffers()
            // glGetError only logs, so a GL failure here does not stop later frames.
            val glError = GLES20.glGetError()
            if (glError != GLES20.GL_NO_ERROR) {
                Logger.warn(tag, "GL err in preview after swap: " + glError)
            }

            // 录制线程使用最新的纹理
            if (recording) {
                // Publishing happens only while recording, so the record loop never picks up a
                // texture from before startRecord reset it to 0.
                lastBeautyTexture = finalTex
            }
        } catch (e: Exception) {
            Logger.error(tag, "drawFrame", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, "error " +e.message)
        }
    }

    /**
     * forBack true means the page is leaving, so the camera and session are closed. Otherwise the
     * camera is reopened for a new take. Both paths first clear trim state, playback and the
     * timer.
     */
    fun resetRecord(forBack: Boolean) {
        Logger.info(tag, "resetRecord")

        showTips = true
        cropFile = null
        clipWidget = null

        recordStatus.value = RecordStatus.Default
        recordTimeData.value = 0L
        releasePlayer()
        // openCamera2 reopens the camera without closing it first; it relies on the device having
        // been released when the take ended.
        if (!forBack){
            openCamera2()
        }else{
            releaseRecord()
        }
    }

    // --- Recording start/stop ---
    fun startRecordTimer() {
        // Despite the name, this tracks playback. It repeatedly posts the player's current
        // position (0 when there is no player) into recordTimeData, and skips the post when the
        // value is unchanged.
        task.schedule(1L, 20L, object : Task.TaskAction {
            override fun run(): Task.Result {
                val pos = player?.currentPosition ?: 0L
                val last = recordTimeData.value
                if (last == null || pos != last) {
                    recordTimeData.postValue(pos)
                }
                return Task.Result.Next
            }
        })
    }

    /**
     * Posts 0 before cancelling so the displayed time is cleared even if an earlier posted
     * position is still pending.
     */
    private fun stopRecordTimer() {
        recordTimeData.postValue(0L)
        task.cancel()
    }

    /**
     * 开始录制视频
     * @param context Context
     */
    fun startRecord(context: Context) {
        // 创建录制输出文件
        recordOutFile = createOutputFile(context)

        // The size is copied before posting, so the encoder uses the values current when recording
        // was requested.
        val encWidth = videoWidth
        val encHeight = videoHeight


        try {
            // recording is set before any frame is encoded, so drawFrame starts publishing
            // textures right away. lastBeautyTexture = 0 keeps the loop from drawing a stale
            // texture until then.
            recording = true
            lastBeautyTexture = 0

            // 水印动画
            watermarkHandler.post{
                // The watermark is rendered once before the loop starts, using dragFrame's scale
                // reduced by (1 - scale). For example, currentScale 1.0 and scale 0.8 give 0.8.
                watermarkView?.updateFromView(watermarkTarget, (dragFrame?.currentScale ?: 1.0f) - (1 - scale))
            }
            // 在录制线程创建编码器与 Drawer（同线程内）
            recordHandler.post {
                // The encoder, its program and its drawer are created on the record thread because
                // that is where its EGL surface is made current and drawn to. The preview's EGL
                // context goes into the config alongside the output size, bit rate, rotation and
                // frame rate.
                try {
                    recordEncoder = MovieEncoder()
                    recordEncoder!!.prepare(
                        MovieEncoder.EncoderConfig(
                            recordOutFile,
                            encWidth,
                            encHeight,
                            bitRate,
                            eglCore!!.getEglContext(),
                            previewRotation,
                            frameRate
                        )
                    )
                    // The new program is compiled while the encoder's surface is current, so it
                    // belongs to the context the loop draws with.
                    recordEncoder?.makeCurrent()
                    recordDrawer = null
                    recordProgram = null
                    recordProgram = ShaderProgram(false)
                    recordDrawer = FullFrameBlit(recordProgram)

                } catch (e: Exception) {
                    Logger.error(tag, "startRecord", e)
                    ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, e.message)
                    // No take without an encoder: the page goes back to ready to record, and the
                    // loop is not started.
                    recordEncoder?.release()
                    recording = false
                    recordStatus.postValue(RecordStatus.Default)
                    return@post
                }

                // The start time is taken only after the encoder is ready. Elapsed time, the
                // limits and isDurationReached are all measured from here.
                recordStartTime = SystemClock.elapsedRealtime()
                recordLoopStart()
            }

            // The status changes at once on the calling thread. The encoder setup and the loop are
            // still queued on the record thread at this point.
            recordStatus.value = RecordStatus.RecordIng

            recordStatus.value = RecordStatus.RecordIng
        } catch (e: IOException) {
            Logger.error(tag, "startRecord", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, e.message)
        }

    }

    /**
     * The loop is posted as a single message that runs until recording becomes false. Anything
     * posted to recordHandler meanwhile, including the release in stopRecordingInternal, waits
     * until the loop exits.
     */
    private fun recordLoopStart() {
        recordHandler.post {
            // Each pass posts the elapsed time, checks the limits, queues a watermark refresh, and
            // encodes one frame if dragFrame is set.
            while (recording) {
                val current = SystemClock.elapsedRealtime()
                val elapsed = current - recordStartTime
                recordTimeData.postValue(elapsed)

                // At the limit, stopRecord(false) queues the release; clearing recording and
                // returning then frees the thread so that release can run.
                if (elapsed >= maxRecordDurationMs) {
                    // Auto stop at max duration
                    stopRecord(false)
                    ToastHelper.showToast("达到限制时长，录制已自动结束")
                    recording = false
                    return@post
                }

                // showTips makes the warning fire once per take, and resetRecord re-arms it.
                if (elapsed >= tipsRecordDurationMs && showTips) {
                    showTips = false
                    // With the defaults, (600000 - 500000) / 1000 = 100 s. That is at least 60, so
                    // the toast shows 100 / 60 = 1 minute. Under 60 it shows the seconds.
                    val remaining = (maxRecordDurationMs - tipsRecordDurationMs) / 1000
                    if (remaining >= 60) {
                        ToastHelper.showToast("录制将在${remaining / 60}分钟后自动结束")
                    } else {
                        ToastHelper.showToast("录制将在${remaining % 60}秒后自动结束")
                    }
                }

                val start = System.currentTimeMillis()
                // Each frame re-renders the watermark from the live view at its current scale, on
                // the watermark thread.
                if (recording) {
                    // 同步水印画面
                    watermarkHandler.post{
                        watermarkView?.updateFromView(watermarkTarget, dragFrame?.currentScale ?: 1.0f)
                    }
                }

                // Render to recorder EGL surface
                val frame = dragFrame
                // Without dragFrame no frame is drawn or encoded, yet the loop still keeps time
                // and checks the limits.
                if (frame != null) {
                    // makeCurrent switches this thread to the encoder's window surface before any
                    // GL call.
                    recordEncoder!!.makeCurrent()
                    val glErrorBefore = GLES20.glGetError()
                    if (glErrorBefore != GLES20.GL_NO_ERROR) {
                        Logger.warn(tag, "GL err after makeCurrent: " + glErrorBefore)
                    }

                    // The full encoder frame is cleared first. The camera texture is drawn only
                    // once drawFrame has published one, so early frames stay blank.
                    GLES20.glViewport(0, 0, videoWidth, videoHeight)
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

                    if (lastBeautyTexture != 0) {
                        recordDrawer?.draw(previewMvpMatrix, beautyMatrix, lastBeautyTexture)
                    }

                    // 画完画面后在上面画水印
                    watermarkView?.render()
                    // Blending uses premultiplied alpha, ONE and ONE_MINUS_SRC_ALPHA, so
                    // transparent watermark pixels leave the camera image visible.
                    val watermarkTexture = watermarkView?.getTextureId() ?: 0
                    if (watermarkTexture != 0) {
                        GLES20.glEnable(GLES20.GL_BLEND)
                        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                        // These ratios map view and camera coordinates onto encoder pixels. With
                        // the default 720x1280 for both sizes, both ratios are 1.
                        val widthRatio = if (cameraWidth > 0) videoWidth.toFloat() / cameraWidth else 1f
                        val heightRatio = if (cameraHeight > 0) videoHeight.toFloat() / cameraHeight else 1f

                        // 容器按当前缩放居中后的显示区域
                        val currentScale = frame.currentScale
                        // The view scales around its centre, so the visible rectangle is shrunk by
                        // currentScale and shifted by half the lost width and height. For example,
                        // a 1000-wide frame at scale 0.8 at x = 0 shows 800 wide from x = 100.
                        val frameW = frame.width.toFloat()
                        val frameH = frame.height.toFloat()
                        val displayW = frameW * currentScale
                        val displayH = currentScale * frameH
                        val displayLeft = frame.x + (frameW - displayW) / 2f
                        val displayTop = frame.y + (frameH - displayH) / 2f

                        // 水印在显示区域内居中
                        val wmW = (watermarkView?.getWidth() ?: displayW.toInt()).toFloat()
                        val wmH = (watermarkView?.getHeight() ?: displayH.toInt()).toFloat()
                        val wmTop = displayTop + (displayH - wmH) / 2f

                        // The watermark is centred horizontally in the visible area. Its top is
                        // centred vertically, then scaled to encoder pixels.
                        var x = ((displayLeft + (displayW - wmW) / 2f) * widthRatio).toInt()
                        var y = (wmTop * heightRatio).toInt()
                        var width = (wmW * widthRatio).toInt()
                        var height = (wmH * heightRatio).toInt()
                        // GL viewports count y from the bottom, so for 90/270 sensors y is
                        // measured from the watermark's bottom edge. For example, videoHeight
                        // 1280, top 100 and height 200 give y = 1280 - 300 = 980.
                        if (sensorOrientation == 90 || sensorOrientation == 270) {
                            y = (videoHeight - (wmTop + wmH) * heightRatio).toInt()
                        }

                        // 限制在编码画面范围内
                        if (x < 0) {
                            // Clipping shrinks the size by however far the rectangle sticks out.
                            // For example, x = -10 with width 100 becomes x = 0 with width 90;
                            // right and bottom overflow are trimmed the same way.
                            width += x
                            x = 0
                        }
                        if (y < 0) {
                            height += y
                            y = 0
                        }
                        if (x + width > videoWidth) {
                            width = videoWidth - x
                        }
                        if (y + height > videoHeight) {
                            height = videoHeight - y
                        }
                        // A watermark fully outside the frame ends with a zero or negative size
                        // and is not drawn.
                        if (width > 0 && height > 0) {
                            GLES20.glViewport(x, y, width, height)
                            recordDrawer?.draw(previewMvpMatrix, watermarkMatrix, watermarkTexture)
                        }
                        GLES20.glDisable(GLES20.GL_BLEND)
                    } else {
                        Logger.warn(tag, "Watermark textureId error ")
                    }
                    // 帧时间戳
                    val ts = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !compatibilityMode) {
                        // On Q and later, unless compatibilityMode is set, the frame gets the
                        // current monotonic time. Otherwise it gets the last camera frame's
                        // timestamp, with nanoTime used only when none has arrived yet.
                        System.nanoTime()
                    } else {
                        if (frameTimestamp != 0L) frameTimestamp
                        else System.nanoTime()
                    }
                    // setPresentationTime must precede swapBuffers so the frame carries this
                    // timestamp. drainEncoder(false) then collects output without ending the
                    // stream.
                    recordEncoder!!.setPresentationTime(ts)
                    recordEncoder!!.swapBuffers()
                    recordEncoder!!.drainEncoder(false)
                }
            }
        }
    }

    /**
     * Rounds a positive odd value up by one, for example 721 becomes 722. Because % keeps the
     * sign, negative odd numbers come back unchanged.
     */
    fun makeEven(number: Int): Int {
        return if (number % 2 == 1) number + 1 else number
    }

    /**
     * Called by the user (forceStop false), by the record loop at max duration, and by releaseAll
     * (forceStop true). reason goes only into the stats event.
     */
    fun stopRecord(forceStop: Boolean = false, reason: String = "") {
        Logger.info(tag, "stopRecord forceStop $forceStop")
        // The check is on recordStatus, not the private flag, so a second call after the status
        // has moved on does nothing.
        if (!isRecording())
            return

        var tooShort = false
        // Below the minimum, a normal stop is refused with a toast and recording continues. A
        // forced stop still ends the take and then resets it below.
        if (isDurationReached().not()) {
            if (!forceStop) {
                ToastHelper.showToast("太短啦，请至少录制${minRecordDurationMs / 1000}s")
                return
            }
            tooShort = true
        }
        // 上报打点
        val info = mutableMapOf<String, String>()
        // The event copies extraInfo and adds code -1 for forced or 0 for normal. The time field
        // carries the configured minimum in seconds, not the take length.
        info.putAll(extraInfo)
        info["code"] = if (forceStop) {
            "-1"
        } else {
            "0"
        }
        info["result"] = reason
        info["time"] = (minRecordDurationMs / 1000).toString()
        StatPoster.postWithSpm("ih_video_record_end", "19999", "", info)
        // Stopping runs before the reset so the encoder release is queued ahead of the camera
        // handling in resetRecord.
        stopRecordingInternal()

        // A forced, too-short take is discarded: resetRecord(true) clears the UI state and closes
        // the camera instead of going to playback.
        if (forceStop && tooShort) {
            resetRecord(forceStop)
        }
    }

    /**
     * The recording check makes a repeat call a no-op, so the encoder is released only once per
     * take.
     */
    private fun stopRecordingInternal() {
        Logger.info(tag, "stopRecordingInternal")

        if (!recording) {
            return
        }

        // Clearing the flag first ends the record loop. The release below is queued on the same
        // thread and so runs only after the loop has returned.
        recording = false
        try {
            // Finalize encoder on the recording (render) thread
            recordHandler.post{
                // The encoder is released, then the camera and session are closed, on the record
                // thread after the last frame.
                recordEncoder?.release()
                releaseRecord()
                try {
                    recordDrawer = null
                    recordProgram = null
                } catch (_: Exception) {
                }

                // recordStatus is still RecordIng here unless something else changed it, so
                // success is posted and the take reported with length in seconds, file size, music
                // name and record type.
                if(isRecording()){
                    recordStatus.postValue(RecordStatus.RecordSuccess)
                    val customParams = mutableMapOf<String, String>()
                    customParams["recordTime"] = ((recordTimeData.value ?: 0L) / 1000L).toString()
                    customParams["fileSize"] = (recordOutFile?.length() ?: 0L).toString()
                    customParams["musicName"] = musicName
                    customParams["recordType"] = recordType.value

                    ApmReporter.reportCustomEvent(
                        ApmEventNames.videoRecordEvent,
                        customParams,
                        true,
                        recordTimeData.value,
                        ""
                    )
                }
            }
        } catch (e: Exception) {
            Logger.error(tag, "stopRecordingInternal", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, "stopRecordingInternal error "+e.message)
        }
    }

    /**
     * With the default 5,000 ms minimum the limit is 6,100 ms, so a take of 5.5 s is still treated
     * as too short.
     */
    fun isDurationReached(): Boolean {
        val elapsed = SystemClock.elapsedRealtime() - recordStartTime
        val limit = minRecordDurationMs + 1100
        return elapsed >= limit
    }

    /**
     * Camera session using manual capture requests for preview
     */
    private fun startPreviewSession() {
        // Picks a camera output size at least as large as the encode target whose aspect is
        // nearest videoRate, then starts a repeating record-template request on the camera
        // SurfaceTexture.
        Logger.info(tag, "startPreviewSession")
        val device = cameraDevice ?: return
        val st = surfaceTexture ?: return
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        val outputSizes = map?.getOutputSizes(SurfaceTexture::class.java) ?: emptyArray()
        val activeSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)

        val targetW = videoWidth     // 目标输出宽
        val targetH = videoHeight    // 目标输出高
        // Portrait sensors without extra rotation deliver landscape buffers, so the size checks
        // compare the target's height against the buffer's width.
        val isSensorPortrait = (sensorOrientation == 90 || sensorOrientation == 270)
        val willSwap = isSensorPortrait && previewRotation == 0

        // bestAspectDelta only shrinks, so a size is considered only if its aspect is at least as
        // close as the best so far.
        var chosen: Size? = null
        var bestAspectDelta = Float.MAX_VALUE
        outputSizes.forEach { sz ->
            val aspect = sz.width.toFloat() / sz.height.toFloat()
            if (willSwap) {
                // 传感器竖向：仅选 w>=targetH && h>=targetW，且比例最接近 videoRate
                if (sz.width >= targetH && sz.height >= targetW) {
                    val d = abs(videoRate - aspect)
                    if (d <= bestAspectDelta) {
                        Logger.info(tag, "startPreviewSession willSwap sz.width ${sz.width} sz.height ${sz.height} aspect $aspect bestScore $bestAspectDelta videoRate $videoRate")

                        // A size replaces the current choice when its aspect is closer to
                        // videoRate, or as close and narrower. Example for a 720x1280 target with
                        // swap: 1920x1080 (delta ≈ 0) and then 1280x720 (delta ≈ 0, narrower) ends
                        // on 1280x720.
                        if (chosen == null || d < bestAspectDelta || sz.width < chosen!!.width) {
                            bestAspectDelta = abs(videoRate - aspect)
                            chosen = sz
                        }
                    }
                }
            } else {
                // 正常方向：仅选 w>=targetW && h>=targetH，且比例最接近 videoRate
                if (sz.width >= targetW && sz.height >= targetH) {
                    val d = abs(videoRate - aspect)
                    if (d <= bestAspectDelta) {
                        Logger.info(tag, "startPreviewSession sz.width ${sz.width} sz.height ${sz.height} aspect $aspect bestScore $bestAspectDelta videoRate $videoRate")

                        if (chosen == null || d < bestAspectDelta || sz.width < chosen!!.width) {
                            bestAspectDelta = abs(videoRate - aspect)
                            chosen = sz
                        }
                    }
                }
            }
        }
        // When no listed size is large enough, the target size itself is requested.
        val selected = chosen ?: Size(targetW, targetH)

        // 记录所选尺寸及宽高比
        previewWidth = selected.width
        // previewAspect is stored for later use; drawFrame recomputes the aspect from previewWidth
        // and previewHeight itself.
        previewHeight = selected.height
        previewAspect = previewWidth * 1.0f / previewHeight

        // 配置 SurfaceTexture 缓冲大小
        st.setDefaultBufferSize(selected.width, selected.height)
        // The camera gets its own Surface on the SurfaceTexture created in openGlCreate, so new
        // frames trigger drawFrame.
        val surface = Surface(st)

        // Prepare CaptureRequest builder with preview surface
        try {
            // The record template is tuned for video capture. Continuous-video autofocus and auto
            // exposure keep focus and brightness following the scene.
            val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            builder.addTarget(surface)
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)

            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)

            // Each quality setting is wrapped separately so one failure leaves the others in
            // place.
            try {
                builder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY)
            } catch (_: Exception) {
            }
            try {
                builder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY)
            } catch (_: Exception) {
            }
            try {
                builder.set(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE, CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY)
            } catch (_: Exception) {
            }

            try {
                builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
            } catch (_: Exception) {
            }

            try {
                builder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_AUTO)
            } catch (_: Exception) {
            }

            // The null handler puts these callbacks on the calling looper. The session is kept in
            // captureSession so releaseRecord can close it.
            device.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        try {
                            captureSession = session
                            session.setRepeatingRequest(builder.build(), null, null)
                        } catch (e: Exception) {
                            Logger.error(tag, "onConfigured", e)
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        Logger.warn(tag, "onConfigureFailed")
                    }
                }, null)
            } catch (e: Exception) {
                Logger.error(tag, "startPreviewSession", e)
                ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, "startPreviewSession error "+e.message)
            }
        // The preview matrix is rebuilt after every session start because previewRotation may have
        // changed.
        updatePreviewMatrix()
    }

    /**
     * 关闭当前的录制 session 与相机
     */
    fun releaseRecord(){

        // Session and device are closed separately, each with its own try, so a failing session
        // close still closes the camera. Both references are cleared either way.
        try {
            captureSession?.close()
        }catch (e:Exception){
            Logger.error(tag, "releaseRecord", e)
        }
        captureSession = null


        try {
            cameraDevice?.close()
        }catch (e:Exception){
            Logger.error(tag, "releaseRecord", e)
        }
        cameraDevice = null
    }

    /**
     * 释放所有资源
     */
    fun releaseAll(){
        // Full teardown: recording, camera, threads, framebuffers, beauty and EGL, in that order.
        // The view model cannot preview again until openGlCreate and initRecordThreads run anew.
        Logger.info(tag, "releaseAll")

        // A running take is forced to stop. If it is too short this also resets it, and either way
        // the release is queued on the record thread.
        if (isRecording()) {
            recordEncoder?.release()
            stopRecord(true)
        }

        releaseRecord()
        lastBeautyTexture = 0

        // 停止两条线程的 Looper
        recordHandlerThread.quitSafely()
        // quitSafely still runs messages already queued, so the pending encoder release completes
        // before the record thread ends.
        watermarkHandlerThread?.quitSafely()

        // The preview context is made current so the framebuffers below are deleted in the context
        // that created them.
        try { eglSurface?.makeCurrent() } catch (_: Exception) {}
        lastTimestamp = 0L

        // 释放 FBO
        try {
            // Each release is guarded separately so one failure does not skip the rest.
            frameBufferA?.release(); frameBufferA = null
        } catch (_: Exception) {}
        try {
            frameBufferB?.release(); frameBufferB = null
        } catch (_: Exception) {}
        // 释放缓存
        pixelBuffer = null
        pixelBytes = null
        pixelOffset = 0
        pixelCount = 0

        // Release beauty renderer
        beautyRenderer?.release()
        // The beauty renderer is released before EGL teardown so its GL objects are freed while
        // the context still exists.
        beautyRenderer = null

        // Release EGL resources
        eglCore?.release()
        // The EGL core goes before the window surface.
        eglCore = null
        eglSurface?.release()
        eglSurface = null
    }

    /**
     * isPlaying guards pause and stop so they are not called on a player that is not playing.
     */
    fun pausePlayback(){
        if (player?.isPlaying == true)
            player?.pause()
    }

    /**
     * Restarts the playback position timer along with the player.
     */
    fun resumePlayback() {
        player?.play()
        startRecordTimer()
    }

    private fun stopPlayback(){
        if (player?.isPlaying == true)
            player?.stop()
    }

    /**
     * The listener is detached before release so no late callback posts to playingData, and the
     * position display is reset to 0.
     */
    private fun releasePlayer() {
        playerListener?.let { listener ->
            player?.removeListener(listener)
        }
        stopPlayback()
        player?.release()
        player = null
        stopRecordTimer()
    }

    /**
     * Reports play and pause to playingData. At the end of the media it rewinds to 0 and pauses,
     * so the next play starts from the beginning.
     */
    private fun initPlayerListener() {
        playerListener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                super.onIsPlayingChanged(playing)
                playingData.postValue(playing)
            }
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                if (playbackState == Player.STATE_ENDED) {
                    player?.seekTo(0L)
                    player?.pause()
                }
            }
        }
    }

    // Update previewMatrix based on sensorOrientation & previewRotation.
    private fun updatePreviewMatrix() {
        // The OES quad is drawn with this matrix. Rotation 0 leaves it at identity, since scaling
        // by 1 changes nothing.
        Logger.info(tag, "updatePreviewMvp")

        Matrix.setIdentityM(previewMatrix, 0)
        // 竖向传感器方向翻转 Y
        val flipY = if (sensorOrientation == 270 || sensorOrientation == 90) -1f else 1f
        // With a rotation, the quad is turned about z, then mirrored on x and, for 90/270 sensors,
        // also flipped on y. For example, rotation 90 on a 270 sensor rotates 90 degrees and
        // scales by (-1, -1).
        if (previewRotation == 0) {
            Matrix.scaleM(previewMatrix, 0, 1f, 1f, 1f)
        } else {
            Matrix.rotateM(previewMatrix, 0, previewRotation.toFloat(), 0f, 0f, 1f)
            Matrix.scaleM(previewMatrix, 0, -1f, flipY, 1f)
        }
    }

    /**
     * Reads the record config JSON from the config facade, with the record config type's default
     * when none is set. Present keys override the limits, bit rate, orientation and timestamp
     * mode, and the record threads are started last. Call it once, since each call creates new
     * HandlerThreads.
     */
    fun initData() {
        val configType = ConfigType.CMS_VIDEO_RECORD_CONFIG
        val data = ConfigFacade.getParamConfig(configType.key, configType.defaultValue)
        try {
            // Malformed config JSON is only logged: every value keeps its default, and the record
            // threads below are still started.
            val json = JSONObject(data)
            if (json.has("minRecordDurationMs")) {
                minRecordDurationMs = json.getLong("minRecordDurationMs")
            }
            if (json.has("maxRecordDurationMs")) {
                maxRecordDurationMs = json.getLong("maxRecordDurationMs")
            }
            if (json.has("tipsRecordDurationMs")) {
                tipsRecordDurationMs = json.getLong("tipsRecordDurationMs")
            }
            if (json.has("bitRate")) {
                bitRate = json.getInt("bitRate")
            }
            if (json.has("isVerticalScreen")) {
                // The flag is inverted: isVerticalScreen = 1 gives verticalScreen false, and any
                // other value gives true.
                verticalScreen = json.getInt("isVerticalScreen") != 1
            }
            if (json.has("compatibilityMode")) {
                compatibilityMode = json.getInt("compatibilityMode") == 1
            }

        } catch (e: Exception) {
            Logger.error(tag, "initData", e)
        }

        // Loading the beauty config sets beautyEnabled, which initBeautyRenderer checks later.
        loadBeautyConfig()
        initRecordThreads()
    }


    /**
     * The loaded config replaces the stored one. Its values reach the renderer only if it already
     * exists; otherwise initBeautyRenderer applies them after creating it.
     */
    fun loadBeautyConfig() {
        beautyConfig = BeautyConfigLoader.loadConfig()
        // Apply beauty parameters to renderers
        applyBeautyConfig(beautyConfig)
    }

    /**
     * One player is reused across calls, with the listener attached once at creation.
     */
    fun initVideoPlay(context: Context, isCut: Boolean = false) {
        if (player == null) {
            player = ExoPlayer.Builder(context).build()
            initPlayerListener()
            player?.addListener(playerListener!!)
        }

        Logger.info(tag, "initVideoPlay cropFile $cropFile recordOutFile $recordOutFile")

        try {
            val crop = cropFile
            // A trimmed file that exists is preferred for normal playback. isCut true forces the
            // original recording, which lets the trim view work on the full take.
            if (crop != null && crop.exists() && !isCut){
                val mediaItem = MediaItem.fromUri(Uri.fromFile(crop))
                val mediaSource = ProgressiveMediaSource.Factory(FileDataSource.Factory())
                    .createMediaSource(mediaItem)
                player?.setMediaSource(mediaSource)
                player?.prepare()
                return
            }
            // With no trimmed file and no recording, the player is left without media.
            recordOutFile?.let { file ->
                val mediaItem = MediaItem.fromUri(Uri.fromFile(file))
                val mediaSource = ProgressiveMediaSource.Factory(FileDataSource.Factory())
                    .createMediaSource(mediaItem)
                player?.setMediaSource(mediaSource)
                player?.prepare()
            }

        }catch (e : Exception){
            Logger.critical(
                tag,
                "initVideoPlay cropFile $cropFile recordOutFile $recordOutFile",
                e
            )
            ApmReporter.reportExceptionSimple(ApmEventNames.videoRecordError, "initVideoPlay cropFile $cropFile recordOutFile $recordOutFile error " +e.message)
        }

    }

    /**
     * The UI status, not the internal flag, decides this; the two differ briefly while encoder
     * setup or release is still queued.
     */
    fun isRecording(): Boolean {
        return recordStatus.value == RecordStatus.RecordIng
    }

    /**
     * Formats minutes and seconds as mm:ss. Whole hours are dropped by % 3600, so 3,725,000 ms
     * gives 3725 s and shows 02:05.
     */
    fun formatDuration(totalMs: Long): String {
        val totalSeconds = (totalMs / 1000L).toInt()
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }


    /**
     * 应用美颜配置
     */
    private fun applyBeautyConfig(config: BeautyConfig) {
        // 首先更新是否启用美颜处理的标志
        setBeautyEnabled(config.enable)

        // 更新 beautyRenderer 的参数
        beautyRenderer?.let { renderer ->
            renderer.setWhiten(config.whiten.coerceIn(0f, 1f))
            // Values are clamped before reaching the renderer: the strengths to 0..1 and the
            // radius to 1..10, so a configured radius of 15 becomes 10.
            renderer.setBlurAlpha(config.blurAlpha.coerceIn(0f, 1f))
            renderer.setSharpen(config.sharpen.coerceIn(0f, 1f))
            renderer.setBlurRadius(config.blurRadius.coerceIn(1, 10))
        }

        // 记录配置更新
        Logger.info(tag, "Beauty config applied: $config")
    }


    /**
     * Only the flag changes here. drawFrame checks it per frame, so turning it off skips
     * processing even while a renderer still exists.
     */
    fun setBeautyEnabled(enable: Boolean) {
        // 设置美颜处理是否启用
        beautyEnabled = enable
        Logger.info(tag, "Beauty processing enabled: $enable")
    }

    /**
     * 初始化美颜处理器
     */
    fun initBeautyRenderer(context: Context) {
        // When disabled, any existing renderer is released and dropped, so drawFrame has nothing
        // to call.
        if (!beautyEnabled) {
            try { beautyRenderer?.release() } catch (_: Exception) {}
            beautyRenderer = null
            Logger.info(tag, "Beauty disabled, skip renderer initialization")
            return
        }
        try {
            beautyRenderer = BeautyRenderer()
            // A false result or an exception leaves beautyRenderer null, so frames pass through
            // unprocessed.
            val initialized = beautyRenderer!!.initialize(context)
            if (initialized) {
                Logger.info(tag, "GPUPixelBeautyRenderer initialized successfully in GL context")
            } else {
                Logger.warn(tag, "Failed to initialize GPUPixelBeautyRenderer in GL context")
                beautyRenderer = null
            }

            // The stored config is pushed into the fresh renderer, since applying it earlier had
            // no renderer to reach.
            applyBeautyConfig(beautyConfig)

        } catch (e: Exception) {
            Logger.error(tag, "Error initializing beauty renderers in GL context", e)
            beautyRenderer = null
        }
    }
}
