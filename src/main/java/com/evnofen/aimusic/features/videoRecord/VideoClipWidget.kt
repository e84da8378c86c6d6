/*
 * Lets the user pick a sub-range of the recorded video by dragging a left and a right handle over
 * a strip of frame thumbnails, then trims that range to a new file with FFmpeg. handleVideo reads
 * the recording's metadata through a shared MediaMetadataRetriever and sizes the thumbnails. It
 * then builds the frame list on the main thread, wires the progress drag and reapplies any saved
 * cut. The chosen range lives only in the leftMargin of frameLeft and frameRight, and getCutInfo
 * turns those margins into milliseconds through pxDuration. The touch listeners feed pixel deltas
 * into moveLeftHandle and moveRightHandle, which keep the minTime gap and seek the view model's
 * player; saving stores the range back as clipWidget in the view model.
 */
package com.evnofen.aimusic.features.videoRecord

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setSafeClickListener
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.launchDefault
import com.evnofen.aimusic.utils.launchInView
import com.evnofen.aimusic.utils.launchIo
import com.evnofen.aimusic.utils.parseIntOrDefault
import com.evnofen.aimusic.utils.parseLongOrZero
import com.evnofen.aimusic.utils.withMain
import com.evnofen.aimusic.base.ScreenUtils
import logging.Logger
import com.arthenica.mobileffmpeg.FFmpeg
import app.tracking.StatPoster
import app.ui.binding.VideoClipWidgetBinding
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Built through the two-argument constructor used for XML inflation. The init block binds views,
 * attaches the touch listeners, sets up the view and resets the margins, in that order, because
 * each later step reads views from binding.
 */
class VideoClipWidget(val mContext: Context, attrs: AttributeSet?) :
    ConstraintLayout(mContext, attrs) {

    /**
     * Filled by handleVideo from the recording's metadata, and 0 when a key is missing or
     * unreadable.
     */
    var mVideoWidth = 0  // 视频宽度
    var mVideoHeight = 0 // 视频高度
    /**
     * Duration in milliseconds; getCutInfo clamps every end time to it.
     */
    var mVideoDuration = 0L  // 视频时长
    var mFrameRate = 0L
    var mBitRate = 0L // 视频比特率
    var mInputVideoPath = ""
    var mThumbSelTime = 1000L
    /**
     * Number of thumbnails in the strip. totalItemsWidth is frameWidth × frame, and frameTime is
     * derived from it as well.
     */
    var frame = 20
    var frameTime = 1000
    var mediaMetadata: MediaMetadataRetriever = MediaMetadataRetriever()
    var adapter: VideoFrameAdapter? = null
    /**
     * Width in px of one thumbnail. It starts at 50dp and is rescaled to the video's aspect ratio
     * in handleVideo; loadFrame also uses it to turn a list position into a time.
     */
    var frameWidth = dpToPxInt(50)

    // 媒体旋转角度
    var videoOrientation: Int = 0
    var isHorizonVideo: Boolean = false
    var totalItemsWidth = 0
    /**
     * Width of the strip area. It is recomputed in onGlobalLayout from the measured root width
     * minus paddingSize and 64dp.
     */
    var displayTotalSize = ScreenUtils.screenWidth() - dpToPxInt(64)
    var progreeBarMaxSize = ScreenUtils.screenWidth() - dpToPxInt(64)
    var imgPath = ""
    /**
     * Minimum cut length in seconds. Both handle moves turn it into pixels as minTime × sPx, and
     * only setMinSeconds changes it.
     */
    var minTime = 5
    val maxTime = 600
    /**
     * Milliseconds per horizontal pixel. Margins times pxDuration give cut times, and
     * restoreCutInfo does nothing while it is 0.
     */
    var pxDuration = 0L
    var paddingSize = 0
    /**
     * Pixels per second, used only with minTime to get the minimum pixel gap between the handles.
     */
    var sPx = 0f
    val TAG = "VideoClipWidget"
    var binding: VideoClipWidgetBinding? = null
    /**
     * Thumbnail cache keyed by list position, holding at most 100 bitmaps; reset swaps in a new,
     * empty cache.
     */
    var bitmapMap = LruCache<Int, Bitmap>(100)
    /**
     * Held around each decode in loadFrame, so getFrameAtTime calls on the shared retriever run
     * one at a time.
     */
    var mutex = Mutex()
    var screenWidth = ScreenUtils.screenWidth()
    /**
     * Resolved once from the context's ViewModelStoreOwner and null when there is none; most calls
     * go through ?. and then do nothing.
     */
    var viewModel: VideoRecordViewModel? =
        mContext.findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(VideoRecordViewModel::class.java)
        }

    // 左边裁剪框
    private var frameLeftStartX = 0f
    private var frameLeftDownX = 0f
    private var refreshframeLeftX = 0f
    /**
     * Set on DOWN and cleared on the first MOVE or on UP, so it is true only while a left-side
     * press has not moved yet.
     */
    var leftWillReset = false

    // 右边裁剪框
    private var frameRightStartX = 0f
    private var frameRightDownX = 0f
    private var refreshframeRightX = 0f
    var rightWillReset = false
    /**
     * True from DOWN to UP on either right-side control.
     */
    var rightDownIng = false

    // 左边拖动条
    private var frameLeftStartLeftX = 0f
    private var frameLeftDownLeftX = 0f
    private var refreshFrameLeftLayoutX = 0f
    var leftFixWillReset = false

    // 右边拖动条
    private var frameRightStartLeftX = 0f
    private var frameRightDownLeftX = 0f
    private var refreshFrameRightLayoutX = 0f
    var rightFixWillReset = false

    var cutStartTime = 0L
    var cutEndTime = 0L
    /**
     * Largest leftMargin the right handle may take, equal to the width minus frameLeft's width.
     * resetLayoutMargins sets it, and the right-side drags clamp to it.
     */
    var maxLeftM = 0

    // 播放进度拖动
    private var progressDownX = 0f
    private var progressStartMargin = 0
    /**
     * True between DOWN and UP/CANCEL on the progress drag handle; progressTime keeps the last
     * time that drag seeked to.
     */
    var isProgressDragging = false
    var progressTime = 0L

    var loadingDialog: LoadingDailog? = null
    /**
     * While true, loadFrame returns without decoding anything.
     */
    var isHandleing = false
    var isLoadFraming = false

    /**
     * Every step here reads views from binding, so inflation must come first.
     */
    init {
        initBinding()
        initTouchListener()
        initView()
        resetLayoutMargins()
    }

    /**
     * loadFrame schedules a FrameRefreshTask on this task 100 ms after caching each bitmap.
     */
    var refreshTask = Task.create()

    private fun initBinding() {
        binding = VideoClipWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun initView() {
        // Cancel hides the clip view through the view model, hides this widget and clears the drag
        // state. viewModel.clipWidget stays as it was.
        binding?.tvCancel?.setSafeClickListener {
            viewModel?.showClipView?.postValue(false)
            this@VideoClipWidget.makeGone()
            reset()
        }
        // Save logs a stat event, shows the loading dialog and starts the trim; saveTrimVideo or
        // hideLoadingDialog ends the loading state.
        binding?.tvSave?.setSafeClickListener {
            StatPoster.post("ih_video_edit", "ih.video_edit.save.clk", viewModel!!.extraInfo)
            showLoadingDialog("Loading...")
            saveTrimVideo()
        }
        initListView()
    }

    // 提取第一个可见项的位置和偏移量
    fun RecyclerView.getFirstVisibleItemInfo(): Triple<Int, Int, Int> {
        // Returns the first visible index, how far that item is scrolled past its left edge, and
        // the total scroll offset estimated as index × item width + offset, which assumes equal
        // widths. Example: index 3, width 120, left −40 gives (3, 40, 400). When no view is found,
        // as with an empty list, it returns (pos, 0, 0). A layout manager other than
        // LinearLayoutManager makes the cast throw.
        val lm = layoutManager as LinearLayoutManager
        val pos = lm.findFirstVisibleItemPosition()
        val view = lm.findViewByPosition(pos)
        return if (view != null) {
            val currentIndex = pos
            val currentSize = view.width
            val currentDx = -view.left
            val currentShadowSize = currentIndex * currentSize + currentDx
            Triple(currentIndex, currentDx, currentShadowSize)
        } else {
            Triple(pos, 0, 0)
        }
    }

    /**
     * Builds four listeners, two per side: a side's crop frame and its fixed drag view both move
     * the same handle. DOWN and MOVE return true so the gesture keeps coming here. UP returns true
     * only if the finger moved more than 10px since DOWN; otherwise it returns false, leaving the
     * UP to the view's own handling.
     */
    fun initTouchListener() {
        // 左边裁剪框
        val leftframeTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Raw screen X is used. Each MOVE passes only the delta since the
                            // previous event, so the handle follows the finger step by step.
                            frameLeftStartX = event.rawX
                            frameLeftDownX = event.rawX
                            println("ACTION_DOWN")
                            leftWillReset = true
                        }

                        MotionEvent.ACTION_UP -> {
                            // On release the player seeks to the cut start, and cutStartTime and
                            // cutEndTime are refreshed from the margins.
                            seekToStartTime()
                            leftWillReset = false
                            binding?.frameLeft?.invalidate()
                            println("ACTION_UP")
                            onTouchEnd()
                            // 如果移动距离超过 10px，则消费事件
                            return Math.abs(event.rawX - frameLeftDownX) > 10f
                        }

                        MotionEvent.ACTION_MOVE -> {
                            if (leftWillReset) {
                                leftWillReset = false
                            }
                            binding?.frameLeft?.invalidate()
                            refreshframeLeftX = event.rawX
                            // The start X advances even when moveLeftHandle rejects the move, so
                            // the rejected distance is dropped, not saved up for later moves.
                            moveLeftHandle(refreshframeLeftX - frameLeftStartX)
                            frameLeftStartX = refreshframeLeftX
                            println("ACTION_MOVE")
                        }
                    }
                }
                return true
            }
        }

        // 右边裁剪框
        val rightframeTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            frameRightStartX = event.rawX
                            frameRightDownX = event.rawX
                            // A copy from MotionEvent.obtain is shifted by the view's left/top.
                            // This gives x in the parent's space, the same space as maxLeftM and
                            // the margins, and the original event is left untouched.
                            if (v != null) {
                                val motionEvent = MotionEvent.obtain(event)
                                motionEvent.offsetLocation(v.left.toFloat(), v.top.toFloat())
                                frameRightStartX = motionEvent.x
                                frameRightDownX = motionEvent.x
                            }
                            println("ACTION_DOWN")
                            rightWillReset = true
                            rightDownIng = true
                        }

                        MotionEvent.ACTION_UP -> {
                            seekToStartTime()
                            rightWillReset = false
                            rightDownIng = false
                            binding?.frameRight?.invalidate()
                            onTouchEnd()
                            // 如果移动距离超过 10px，则消费事件
                            return Math.abs(event.rawX - frameRightDownX) > 10f
                        }

                        MotionEvent.ACTION_MOVE -> {
                            if (rightWillReset) {
                                rightWillReset = false
                            }
                            binding?.frameRight?.invalidate()
                            refreshframeRightX = event.rawX
                            if (v != null) {
                                val motionEvent = MotionEvent.obtain(event)
                                motionEvent.offsetLocation(v.left.toFloat(), v.top.toFloat())
                                refreshframeRightX = motionEvent.x
                            }
                            Logger.d(
                                TAG,
                                "refreshframe_RightLayout: rightMoveX $refreshframeRightX maxLeftM $maxLeftM"
                            )
                            // Clamping the finger position to maxLeftM keeps the delta from
                            // pushing the right handle past its limit.
                            if (refreshframeRightX > maxLeftM) {
                                refreshframeRightX = maxLeftM.toFloat()
                            }
                            moveRightHandle(refreshframeRightX - frameRightStartX)
                            frameRightStartX = refreshframeRightX
                        }
                    }
                }
                return true
            }
        }

        // 左边拖动条
        val leftfloatViewTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            frameLeftStartLeftX = event.rawX
                            frameLeftDownLeftX = event.rawX
                            println("ACTION_DOWN")
                            leftFixWillReset = true
                        }

                        MotionEvent.ACTION_UP -> {
                            seekToStartTime()
                            leftFixWillReset = false
                            binding?.frameLeft?.invalidate()
                            println("ACTION_UP")
                            onTouchEnd()
                            // 如果移动距离超过 10px，则消费事件
                            return Math.abs(event.rawX - frameLeftDownLeftX) > 10f
                        }

                        MotionEvent.ACTION_MOVE -> {
                            if (leftFixWillReset) {
                                leftFixWillReset = false
                            }
                            binding?.frameLeft?.invalidate()
                            refreshFrameLeftLayoutX = event.rawX
                            moveLeftHandle(refreshFrameLeftLayoutX - frameLeftStartLeftX)
                            frameLeftStartLeftX = refreshFrameLeftLayoutX
                            println("ACTION_MOVE")
                        }
                    }
                }
                return true
            }
        }

        // 右边拖动条
        val rightfloatViewTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            frameRightStartLeftX = event.rawX
                            frameRightDownLeftX = event.rawX
                            if (v != null) {
                                val motionEvent = MotionEvent.obtain(event)
                                motionEvent.offsetLocation(v.left.toFloat(), v.top.toFloat())
                                frameRightStartLeftX = motionEvent.x
                                frameRightDownLeftX = motionEvent.x
                            }
                            println("ACTION_DOWN")
                            rightFixWillReset = true
                            rightDownIng = true
                        }

                        MotionEvent.ACTION_UP -> {
                            seekToStartTime()
                            rightFixWillReset = false
                            rightDownIng = false
                            binding?.frameRight?.invalidate()
                            println("ACTION_UP")
                            onTouchEnd()
                            // 如果移动距离超过 10px，则消费事件
                            return Math.abs(event.rawX - frameRightDownLeftX) > 10f
                        }

                        MotionEvent.ACTION_MOVE -> {
                            if (rightFixWillReset) {
                                rightFixWillReset = false
                            }
                            binding?.frameRight?.invalidate()
                            refreshFrameRightLayoutX = event.rawX
                            if (v != null) {
                                val motionEvent = MotionEvent.obtain(event)
                                motionEvent.offsetLocation(v.left.toFloat(), v.top.toFloat())
                                refreshFrameRightLayoutX = motionEvent.x
                            }
                            // Once the finger is past maxLeftM, each event clamps to the same
                            // value and dx becomes 0. In that case the handle is moved by the rest
                            // of the distance. Example: margin 950, maxLeftM 1000, dx 0 after the
                            // clamp gives a move of 50.
                            var reachedMax = false
                            if (refreshFrameRightLayoutX > maxLeftM) {
                                refreshFrameRightLayoutX = maxLeftM.toFloat()
                                reachedMax = true
                            }
                            val dx = refreshFrameRightLayoutX - frameRightStartLeftX
                            val rightMargin =
                                (binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
                            // 已到最右边时，把剩余距离补齐
                            moveRightHandle(
                                if (dx == 0f && rightMargin < maxLeftM && reachedMax) {
                                    (maxLeftM - rightMargin).toFloat()
                                } else {
                                    dx
                                }
                            )
                            frameRightStartLeftX = refreshFrameRightLayoutX
                            println("ACTION_MOVE")
                        }
                    }
                }
                return true
            }
        }

        // Each side's crop frame and fixed drag view get separate listeners but drive the same
        // handle.
        binding?.frameLeft?.setOnTouchListener(leftframeTouchListener)
        binding?.frameRight?.setOnTouchListener(rightframeTouchListener)
        binding?.leftFixDragView?.setOnTouchListener(leftfloatViewTouchListener)
        binding?.rightFixDragView?.setOnTouchListener(rightfloatViewTouchListener)
    }

    /**
     * Swallowing every touch keeps the user from scrolling the strip, so handle pixels map
     * directly to times.
     */
    fun initListView() {
        binding?.recyclerview?.setOnTouchListener { _, _ -> true }
        binding?.noScrollFilterView?.makeVisible()
    }

    /**
     * 处理视频
     */
    fun handleVideo() {
        // The file path comes from the view model and becomes "" when there is no record file. The
        // retriever is given this path before any loadFrame call, because loadFrame decodes from
        // the same source.
        showLoadingDialogWith("Loading...")
        mInputVideoPath = viewModel?.recordOutFile?.absolutePath ?: ""
        val recordFileExists = viewModel?.recordOutFile?.exists()
        Logger.d("TAG", "handleVideo $recordFileExists")
        mediaMetadata.setDataSource(mInputVideoPath)
        mVideoWidth =
            mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?.parseIntOrDefault() ?: 0
        mVideoHeight =
            mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                ?.parseIntOrDefault() ?: 0
        mVideoDuration =
            mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.parseLongOrZero() ?: 0L
        mFrameRate = mediaMetadata.extractMetadata(32)?.parseLongOrZero() ?: 0L
        mBitRate =
            mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                ?.parseLongOrZero() ?: 0L
        // Integer division runs first. Example: 60000 ms / 20 frames = 3000, then × 1000 =
        // 3,000,000.
        frameTime = (mVideoDuration / frame * 1000).toInt()
        // The player is set up for the recording, paused at 0, and the shown recorded time is
        // reset.
        viewModel?.initVideoPlay(mContext, true)
        viewModel?.player?.pause()
        viewModel?.player?.seekTo(0L)
        viewModel?.recordTimeData?.value = 0L

        // The rest runs in a background coroutine after a 30 ms delay. If reading the rotation
        // throws, videoOrientation keeps its previous value.
        launchDefault(mContext) {
            delay(30L)
            try {
                val rotationString =
                    mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                videoOrientation = (rotationString ?: "0").parseIntOrDefault(0)
            } catch (e: Exception) {
            }

            // A rotation of 90 or 270 swaps the frame's axes, so height over width gives the
            // thumbnail aspect. Example with 50dp = 150px: 1920×1080 rotated 90 gives 1080/1920 ×
            // 150 = 84px, and unrotated gives 1920/1080 × 150 = 266px.
            isHorizonVideo = videoOrientation == 90 || videoOrientation == 270
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // 横屏还是竖屏
                frameWidth = if (isHorizonVideo) {
                    (mVideoHeight.toFloat() / mVideoWidth * dpToPxInt(50)).toInt()
                } else {
                    (mVideoWidth.toFloat() / mVideoHeight * dpToPxInt(50)).toInt()
                }
            }
            // Frame count, pxDuration (milliseconds per pixel) and sPx (pixels per second), and the
            // play/pause button. Example: 60000 ms over 1000 px gives 60 ms/px and sPx = 1000 / 60
            // ≈ 16.7. With minTime 5, the handles must then stay about 83 px apart.
            withMain { setupFrameCount() }

            // Full strip length in px. Example: 20 frames of 84px give 1680.
            totalItemsWidth = frameWidth * frame
            Logger.i(
                TAG,
                "videoOrientation:$videoOrientation" +
                        ",pxDuration $pxDuration  sPx $sPx  minPx =${sPx * minTime}" +
                        " 1dp ${dpToPxInt(1)}" +
                        "  displayTotalSize $displayTotalSize" +
                        " mVideoDuration $mVideoDuration" +
                        " frameWidth:$frameWidth" +
                        " ,mVideoWidth:$mVideoWidth" +
                        " , mVideoHeight:$mVideoHeight"
            )
            // Runs on the main thread. restoreCutInfo comes after setupFrameList because it
            // scrolls the recycler and needs pxDuration; the dialog is dismissed last.
            withMain {
                setupFrameList()
                initProgressDrag()
                restoreCutInfo()
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Derives the left and right shadow extents from the handle margins and the strip's scroll
     * offset and logs them, then seeks the player to the current cut start.
     */
    fun updateCutShadow() {
        binding?.recyclerview?.let { recycler ->
            val (currentIndex, currentDx, currentShadowSize) = recycler.getFirstVisibleItemInfo()
            val currentDxLeft =
                (binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin + currentShadowSize
            Logger.d(TAG, "currentDx:$currentDxLeft")
            val rightShadowSize = totalItemsWidth - displayTotalSize - currentShadowSize
            val rightDiff = ScreenUtils.screenWidth() -
                    (binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
            // Capped at displayTotalSize; a result of exactly 0 becomes 1.
            var endShadowSize = rightShadowSize + rightDiff
            if (endShadowSize > displayTotalSize) {
                endShadowSize = displayTotalSize
            } else if (endShadowSize == 0) {
                endShadowSize = 1
            }
            Logger.d(TAG, "endShadowSize:$endShadowSize ,rightDiff:$rightDiff")
            val cutInfo = getCutInfo()
            viewModel?.player?.seekTo(cutInfo.startTime)
        }
    }

    /**
     * The dismiss is posted to the main thread through a coroutine, while the toast is shown at
     * once and only for non-empty tips. The dialog reference is cleared so the next show builds a
     * new dialog with new tips.
     */
    fun hideLoadingDialog(tips: String) {
        Logger.e(TAG, "hideLoadingDialog $tips")
        launchIo(mContext) {
            withMain {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }
        if (tips.isNotEmpty()) {
            ToastHelper.showToast(tips)
        }
    }

    /**
     * An existing dialog is reused as it is, so the tips of a later call are ignored while one is
     * held.
     */
    fun showLoadingDialog(tips: String) {
        launchIo(mContext) {
            withMain {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDailog(mContext, tips)
                }
                loadingDialog?.show()
            }
        }
    }

    /**
     * An empty input path ends the loading state with a message and starts no trim.
     */
    private fun saveTrimVideo() {
        val input = mInputVideoPath
        if (input.isEmpty()) {
            hideLoadingDialog("\u65e0\u6548\u89c6\u9891")
            return
        }
        val cutInfo = getCutInfo()
        val start = cutInfo.startTime
        // At least 100 ms, so FFmpeg never gets a zero or negative -t.
        val duration = (cutInfo.endTime - cutInfo.startTime).coerceAtLeast(100L)
        val outFile = viewModel!!.buildOutputFile(mContext)
        // The range is stored in the view model before the trim runs, so restoreCutInfo reapplies
        // it whatever the trim result is.
        viewModel?.clipWidget = cutInfo
        launchIo(mContext) {
            // Runs on an IO coroutine and returns FFmpeg's result code. -ss before -i seeks the
            // input, -c copy copies streams without re-encoding, and -y overwrites outFile.
            // Example: start 2500 and end 7000 give -ss 2.500 -t 4.500.
            val result = FFmpeg.execute(
                arrayOf(
                    "-y", "-ss", formatTime(start), "-t", formatTime(duration), "-i", input,
                    "-c", "copy", "-avoid_negative_ts", "1", "-movflags", "+faststart",
                    outFile.absolutePath
                )
            )
            // The result code and output file go to saveTrimResult on the main thread.
            withMain {
                Logger.d(TAG, "saveTrimVideo result $result ${outFile.absolutePath}")
                saveTrimResult(result, outFile)
            }
        }
    }

    // 余数超过 400ms 时进位到整秒
    fun roundCutTime(time: Long): Long {
        // Examples: 5401 → 6000, 5400 → 5400, 5000 → 5000. A negative time has a negative
        // remainder and is returned unchanged.
        val unit = 1000L
        val remainder = time % unit
        return if (remainder != 0L && remainder > 400L) time + (unit - remainder) else time
    }

    // 限制裁剪框的左边距
    fun clampLeftPosition(value: Int): Int {
        // Used by both handles. The range is 0 to screenWidth − frameLeft width, and before layout
        // that width is 0, so the upper bound is the full width.
        val clipLeftWidth = binding?.frameLeft?.width ?: 0
        return if (value > screenWidth - clipLeftWidth) {
            screenWidth - (binding?.frameLeft?.width ?: 0)
        } else if (value < 0) {
            0
        } else {
            value
        }
    }

    // 播放进度条只能在左右裁剪框之间
    fun clampProgressMargin(target: Int): Int {
        // coerceIn throws when min exceeds max, so the handles must be at least 32dp apart here.
        val min = (binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin + dpToPxInt(32)
        val max = (binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
        return target.coerceIn(min, max)
    }

    /**
     * The start pixel is frameLeft's margin, and the end pixel is frameRight's margin minus 32dp.
     * Example: pxDuration 60, left 100 and right margin 500 with 32dp = 96px give cutRight 404,
     * start 6000 ms, total 18240 ms and end 24240 ms, clamped to mVideoDuration.
     */
    fun getCutInfo(): CutInfo {
        val cutLeft = (binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
        val cutRight =
            (binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin - dpToPxInt(32)
        val totalTime = (cutRight - cutLeft) * pxDuration
        val startTime = cutLeft * pxDuration
        var endTime = startTime + totalTime
        // Only endTime is clamped; totalTime keeps the value derived from pixels.
        if (endTime > mVideoDuration) {
            endTime = mVideoDuration
        }
        Logger.i(
            TAG,
            "startTime:$startTime ,totalTime:$totalTime, endTime:$endTime cutLeft $cutLeft cutRight $cutRight"
        )
        return CutInfo(startTime, endTime, totalTime)
    }

    /**
     * Milliseconds become seconds with three decimals. Locale.US forces a '.' separator, so 1234
     * becomes "1.234" whatever the device locale.
     */
    private fun formatTime(timeMs: Long): String {
        val totalSeconds = timeMs / 1000.0
        return String.format(Locale.US, "%.3f", totalSeconds)
    }

    /**
     * Caches the current range in cutStartTime and cutEndTime as well as seeking.
     */
    fun seekToStartTime() {
        val cutInfo = getCutInfo()
        cutStartTime = cutInfo.startTime
        cutEndTime = cutInfo.endTime
        viewModel?.player?.seekTo(cutInfo.startTime)
    }

    // 重置业务
    internal fun reset() {
        // Clears drag state and the thumbnail cache and puts the handles back at the edges.
        // viewModel.clipWidget is left alone, so a later handleVideo can restore it.
        bitmapMap = LruCache<Int, Bitmap>(100)
        frameLeftStartX = 0f
        frameLeftDownX = 0f
        refreshframeLeftX = 0f
        leftWillReset = false
        frameRightStartX = 0f
        frameRightDownX = 0f
        refreshframeRightX = 0f
        rightWillReset = false
        rightDownIng = false
        frameLeftStartLeftX = 0f
        frameLeftDownLeftX = 0f
        refreshFrameLeftLayoutX = 0f
        leftFixWillReset = false
        frameRightStartLeftX = 0f
        frameRightDownLeftX = 0f
        refreshFrameRightLayoutX = 0f
        rightFixWillReset = false
        cutStartTime = 0L
        cutEndTime = 0L
        maxLeftM = 0
        progressDownX = 0f
        progressStartMargin = 0
        isProgressDragging = false
        resetLayoutMargins()
    }

    // 右边裁剪框放到最右边，左边裁剪框和帧列表的左边距重置为0
    fun resetLayoutMargins() {
        // maxLeftM depends on frameLeft's measured width. Before layout it equals the screen
        // width, so onGlobalLayout calls this again once sizes are known.
        val params = binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams
        maxLeftM = screenWidth - (binding?.frameLeft?.width ?: 0)
        params.setMargins(maxLeftM, 0, 0, 0)
        binding?.frameRight?.layoutParams = params

        val leftParams = binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams
        leftParams.leftMargin = 0
        binding?.frameLeft?.layoutParams = leftParams

        val paramsRv = binding?.recyclerview?.layoutParams as ViewGroup.MarginLayoutParams
        leftParams.leftMargin = 0
        binding?.recyclerview?.layoutParams = paramsRv
    }

    /**
     * Each time this view becomes visible, a one-shot layout listener is added. It reads the real
     * root width, recomputes displayTotalSize and the handle margins, and then removes itself.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            binding?.rootLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        screenWidth = binding?.rootLayout?.width ?: 0
                        displayTotalSize = screenWidth - paddingSize - dpToPxInt(64)
                        Logger.d(
                            TAG,
                            "onGlobalLayout displayTotalSize $displayTotalSize screenWidth $screenWidth"
                        )
                        resetLayoutMargins()
                        binding?.rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }

    // 按保存的裁剪信息恢复裁剪框位置
    fun restoreCutInfo() {
        // Needs a saved cut and pxDuration > 0. Example: pxDuration 60, start 6000 and total 18000
        // give startPx 100 and widthPx 300, so left is 100 and right is 100 + 300 + 96 with 32dp =
        // 96px.
        viewModel?.let { vm ->
            val savedCutInfo = vm.clipWidget
            if (savedCutInfo != null && pxDuration > 0L) {
                binding?.recyclerview?.let { recycler ->
                    val leftParams = binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams
                    val rightParams = binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams
                    val startPx = (savedCutInfo.startTime / pxDuration).toInt()
                    val widthPx = (savedCutInfo.totalTime / pxDuration).toInt().coerceAtLeast(1)
                    val scrolled = recycler.getFirstVisibleItemInfo().third
                    // The strip is scrolled back to offset 0 so handle pixels again match absolute
                    // times; any offset left over is taken off left in the next step.
                    val scrollDx = 0 - scrolled
                    if (scrollDx != 0) {
                        recycler.scrollBy(scrollDx, 0)
                    }
                    var left = (startPx - recycler.getFirstVisibleItemInfo().third).coerceIn(0, maxLeftM)
                    var right = left + widthPx + dpToPxInt(32)
                    // If the restored range runs past maxLeftM, shift it left and keep its width.
                    // Example, leaving out the 32dp offset: maxLeftM 1000, left 900, width 200
                    // gives right 1100, so left becomes 800 and right 1000. left never goes below 0.
                    if (right > maxLeftM) {
                        left = (left - (right - maxLeftM)).coerceAtLeast(0)
                        right = left + widthPx + dpToPxInt(32)
                    }
                    leftParams.leftMargin = left
                    binding?.frameLeft?.layoutParams = leftParams
                    rightParams.leftMargin = right
                    binding?.frameRight?.layoutParams = rightParams
                    updateCutShadow()
                    cutStartTime = savedCutInfo.startTime
                    cutEndTime = savedCutInfo.endTime
                    viewModel?.player?.pause()
                    viewModel?.player?.seekTo(savedCutInfo.startTime)

                    (binding?.clipPlayProgressBar?.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                        params.leftMargin = 0
                        // The progress bar goes back to margin 0, and the next step centres the
                        // drag view on that point.
                        binding?.clipPlayProgressBar?.layoutParams = params
                    }
                    (binding?.clipDragTouchView?.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                        params.leftMargin = -((binding?.clipDragTouchView?.width ?: 0) / 2)
                        binding?.clipDragTouchView?.layoutParams = params
                    }
                    // Shows 00:00 over the restored length, rounded by roundCutTime.
                    binding?.tvTime?.let { tvTime ->
                        val played = viewModel?.formatDuration(0L) ?: "00:00"
                        val total = viewModel?.formatDuration(roundCutTime(savedCutInfo.totalTime)) ?: "00:00"
                        tvTime.text = String.format("%s/%s", played, total)
                    }
                }
            }
        }
    }

    // 播放进度条拖动
    private fun initProgressDrag() {
        // DOWN records the raw X and the bar's margin and pauses playback. Each MOVE applies the
        // total distance since DOWN, not a step delta, to that starting margin and clamps it
        // between the handles.
        val dragView = binding?.clipDragTouchView
        val progressBar = binding?.clipPlayProgressBar
        dragView?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isProgressDragging = true
                    progressDownX = event.rawX
                    progressStartMargin =
                        (progressBar?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
                    viewModel?.pausePlayback()
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.rawX - progressDownX).toInt()
                    val cutLeft = (binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
                    val margin = clampProgressMargin(progressStartMargin + dx)
                    val barParams = progressBar?.layoutParams as ViewGroup.MarginLayoutParams
                    barParams.leftMargin = margin
                    progressBar!!.layoutParams = barParams
                    // Centres the drag view over the bar: its margin is the bar margin minus half
                    // the width difference.
                    val handleParams = dragView.layoutParams as ViewGroup.MarginLayoutParams
                    handleParams.leftMargin =
                        margin - (handleParams.width / 2 - progressBar.layoutParams.width / 2)
                    dragView.layoutParams = handleParams
                    // Example: cutLeft 100, margin 296 and 32dp = 96px give position 200. With
                    // pxDuration 60 the seek is 12000 ms and the played time is (200 − 100) × 60 =
                    // 6000 ms.
                    val position = margin - dpToPxInt(32)
                    val cutInfo = getCutInfo()
                    val playedTime = (position - cutLeft) * pxDuration
                    val seekTime = position * pxDuration
                    viewModel?.player?.pause()
                    viewModel?.player?.seekTo(seekTime)
                    Logger.d(TAG, "ProgressDrag seekTo $seekTime leftMargin $position pxDuration $pxDuration")
                    progressTime = seekTime
                    binding?.tvTime?.let { tvTime ->
                        val played = viewModel?.formatDuration(playedTime) ?: "00:00"
                        val total = viewModel?.formatDuration(roundCutTime(cutInfo.totalTime)) ?: "00:00"
                        tvTime.text = String.format("%s/%s", played, total)
                    }
                    true
                }

                // The last seek stays in progressTime; lifting the finger does not resume
                // playback.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isProgressDragging = false
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Zero and negative values are ignored, so minTime stays positive.
     */
    fun setMinSeconds(seconds: Int) {
        if (seconds > 0) {
            minTime = seconds
        }
    }

    /**
     * Runs in a coroutine tied to this view, under mutex. It skips when isHandleing is set or when
     * a live, non-recycled bitmap is already cached for the position.
     */
    fun loadFrame(position: Int) {
        launchInView(this) {
            mutex.withLock {
                if (isHandleing) {
                    return@launchInView
                }

                val oldBitmap = bitmapMap[position]
                if (oldBitmap != null && !oldBitmap.isRecycled) {
                    return@launchInView
                }

                // The time in microseconds is pxDuration × frameWidth × position × 1000. Example:
                // 60 × 84 × 3 = 15120 ms, which gives 15,120,000 µs. OPTION_CLOSEST_SYNC takes the
                // nearest sync frame, and the bitmap is scaled to frameWidth × 50dp before
                // caching.
                try {
                    isLoadFraming = true
                    // 帧对应的时间（微秒）
                    val frameAtTime = mediaMetadata.getFrameAtTime(
                        pxDuration * frameWidth * position * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    )
                    if (frameAtTime != null) {
                        isLoadFraming = false
                        val scaledBitmap =
                            Bitmap.createScaledBitmap(frameAtTime, frameWidth, dpToPxInt(50), true)
                        // Exceptions are swallowed and leave the position uncached, so a later
                        // call for it tries again.
                        if (scaledBitmap != null) {
                            bitmapMap.put(position, scaledBitmap)
                            refreshTask.startDelayed(100L, FrameRefreshTask(this@VideoClipWidget))
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    // 移动左边裁剪框
    fun moveLeftHandle(dx: Float) {
        // The new margin is the old one plus dx, cut to an Int. Example of the gap rule: right
        // margin 600, 32dp = 96px, minTime 5 and sPx 16.7 allow left up to 600 − 83.5 − 96 =
        // 420.5, so 421 is rejected.
        try {
            val params = binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams
            val left = (params.leftMargin + dx).toInt()
            val rightMargin = (binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
            // Reject moves that bring the left handle, plus 32dp, closer than minTime seconds
            // (minTime × sPx px) to the right handle. Params stay unchanged.
            if (dpToPxInt(32) + left > rightMargin - minTime * sPx) return
            // Once clamped, the progress bar goes to 16dp plus the left margin and the drag view
            // is centred on it.
            val leftX = clampLeftPosition(left)
            Logger.d(TAG, "refreshframe_leftLayout: left $leftX")
            (binding?.clipPlayProgressBar?.layoutParams as? ConstraintLayout.LayoutParams)?.let { progressParams ->
                progressParams.leftMargin = dpToPxInt(16) + leftX
                binding?.clipPlayProgressBar?.layoutParams = progressParams
            }
            (binding?.clipDragTouchView?.layoutParams as? ConstraintLayout.LayoutParams)?.let { handleParams ->
                handleParams.leftMargin = dpToPxInt(16) + leftX - (binding?.clipDragTouchView?.width ?: 0) / 2
                binding?.clipDragTouchView?.layoutParams = handleParams
            }
            params.setMargins(leftX, 0, 0, 0)
            binding?.frameLeft?.layoutParams = params

            // A zero delta moves nothing in effect, so the seek and label update are skipped;
            // otherwise playback pauses at the new start and the label resets to 00:00.
            if (dx != 0f) {
                updateCutShadow()
                val cutInfo = getCutInfo()
                viewModel?.player?.pause()
                viewModel?.player?.seekTo(cutInfo.startTime)

                // 显示视频时间
                binding?.tvTime?.apply {
                    val total = viewModel?.formatDuration(roundCutTime(cutInfo.totalTime)) ?: "00:00"
                    text = String.format("%s/%s", "00:00", total)
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, e)
        }
    }

    // 移动右边裁剪框
    fun moveRightHandle(dx: Float) {
        // The lowest allowed margin is the left margin + 32dp + minTime × sPx. Example: 100 + 96 +
        // 83.5 = 279.5, so 279 is rejected and 280 is accepted.
        try {
            val params = binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams
            val right = (params.leftMargin + dx).toInt()
            val minLeft = (binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin +
                    dpToPxInt(32) + minTime * sPx
            Logger.d(TAG, "refreshframe_RightLayout: minLeft $minLeft")
            if (right < minLeft) return

            val rightX = clampLeftPosition(right)
            Logger.d(TAG, "refreshframe_RightLayout: left $rightX")
            params.setMargins(rightX, 0, 0, 0)
            binding?.frameRight?.layoutParams = params
            if (dx != 0f) {
                updateCutShadow()
                val cutInfo = getCutInfo()
                viewModel?.player?.pause()
                // Seeks to the range end, unlike the left handle, so the frame under the moved
                // handle is shown.
                viewModel?.player?.seekTo(cutInfo.endTime)
                binding?.tvTime?.apply {
                    val total = viewModel?.formatDuration(roundCutTime(cutInfo.totalTime)) ?: "00:00"
                    text = String.format("%s/%s", "00:00", total)
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, e)
        }
    }

    fun onTouchEnd() {
    }

    companion object

    /**
     * Times are in milliseconds, built by getCutInfo and kept in viewModel.clipWidget.
     * restoreCutInfo places the handles from startTime and totalTime, and uses endTime only for
     * cutEndTime.
     */
    class CutInfo(
        val startTime: Long, // 开始时间
        val endTime: Long, // 结束时间
        val totalTime: Long, // 裁剪总时长
    )
}
