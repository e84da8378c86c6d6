/*
 * Draws a horizontal seek bar: a track, a filled part and a round thumb, with colors and sizes
 * taken from whichever of three states is current. It also lets the user drag to set the position.
 * init fills the style fields once from XML attributes, falling back to dp defaults. onMeasure and
 * onDraw size the bar from the largest thumb of all three states, so switching states never shifts
 * the layout. Touch down enters DRAGGING and starts tracking, each move maps x to progress through
 * updateProgressFromTouch, and up or cancel ends tracking and leaves the state PAUSED; the
 * listener hears every change from touch or setProgress.
 */
package com.evnofen.aimusic.widget

import androidx.core.math.MathUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.evnofen.aimusic.R
import kotlin.math.max

/**
 * 自定义播放进度条 View
 *
 * 特性：
 * - 支持三种播放状态：暂停、播放中、拖拽中
 * - 每种状态可配置独立的thumb/progress bar样式
 * - 支持拖拽交互
 * - 回调接口报告进度变化
 */
class PlaybackProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 播放状态枚举
     */
    enum class PlaybackState {
        /**
         * Picks which set of style fields the draw methods and getCurrentThumbSize use;
         * onTouchEvent enters DRAGGING on touch down.
         */
        PAUSED, PLAYING, DRAGGING
    }

    /**
     * 进度结果监听器
     */
    interface OnProgressChangeListener {
        /**
         * Called only when the value actually changes; fromUser is true for touch moves and false
         * for setProgress, and isDragging is the view's drag flag at that moment.
         */
        fun onProgressChanged(progress: Int, fromUser: Boolean, isDragging: Boolean)
        /**
         * Sent on touch down with the progress before the drag changes it.
         */
        fun onTrackingStarted(progress: Int)
        /**
         * Sent on up or cancel with the final dragged progress.
         */
        fun onTrackingStopped(progress: Int)
    }

    // 公共属性
    var trackHeight = 0f
    /**
     * Colors are ARGB ints, and 0 is fully transparent, so a color left unset draws nothing.
     */
    var trackColor = 0
    var trackCornerRadius = 0f
    /**
     * When false, onTouchEvent returns false at once and the bar ignores touches.
     */
    var draggingEnabled = true

    // 暂停状态属性
    var pausedProgressColor = 0
    var pausedThumbColor = 0
    var pausedThumbBorderColor = 0
    /**
     * Border widths are stroke widths in pixels; 0 skips the border ring entirely.
     */
    var pausedThumbBorderWidth = 0f
    /**
     * Thumb sizes are diameters in pixels.
     */
    var pausedThumbSize = 0f

    // 播放状态属性
    var playingProgressColor = 0
    var playingThumbColor = 0
    var playingThumbBorderColor = 0
    var playingThumbBorderWidth = 0f
    var playingThumbSize = 0f

    // 拖拽状态属性
    var draggingProgressColor = 0
    var draggingThumbColor = 0
    var draggingThumbBorderColor = 0
    var draggingThumbBorderWidth = 0f
    var draggingThumbSize = 0f

    // 进度相关
    var progress = 0
        /**
         * From outside, this changes only through setProgress, which clamps it to 0..maxProgress.
         */
        private set

    // 最大进度的存储字段，读取 XML 属性时直接写入
    private var maxProgressValue = 100

    /**
     * Values below 1 become 1, so the progress / maxProgress divisions in drawing have a nonzero
     * divisor; a progress above the new max is pulled down to it without notifying the listener.
     */
    var maxProgress: Int
        get() = maxProgressValue
        set(value) {
            maxProgressValue = max(1, value)
            if (progress > this.maxProgress) {
                progress = this.maxProgress
            }
            invalidate()
        }

    /**
     * A redraw happens only on a real change, so setting the same state again does nothing.
     */
    var state = PlaybackState.PAUSED
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    // 拖拽相关
    var isDragging: Boolean = false
        private set
    private var touchDownX: Float = 0f
    private var lastTouchX: Float = 0f

    // 进度回调
    private var progressListener: OnProgressChangeListener? = null

    // 绘制相关
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 获取当前状态对应的thumb尺寸
    private fun getCurrentThumbSize(): Float {
        return when (state) {
            PlaybackState.PAUSED -> pausedThumbSize
            PlaybackState.PLAYING -> playingThumbSize
            PlaybackState.DRAGGING -> draggingThumbSize
        }
    }

    // 获取所有状态中最大的thumb尺寸，用于布局计算
    private fun getMaxThumbSize(): Float {
        return max(pausedThumbSize, max(playingThumbSize, draggingThumbSize))
    }

    /**
     * Attributes are read before the paints are set up; paint colors themselves are set on every
     * draw, since they change with state.
     */
    init {
        loadAttributes(attrs)
        initPaints()
    }

    /**
     * With no attrs, as for a view built in code, the block is skipped and only the zero checks
     * below give the sizes their values.
     */
    private fun loadAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.PlaybackProgressBar)

            // 公共属性
            trackHeight =
                typedArray.getDimension(R.styleable.PlaybackProgressBar_progressBarHeight, dpToPx(4f))
            trackColor = typedArray.getColor(R.styleable.PlaybackProgressBar_trackBackgroundColor, 0)
            trackCornerRadius =
                typedArray.getDimension(R.styleable.PlaybackProgressBar_trackCornerRadius, dpToPx(2f))

            draggingEnabled = typedArray.getBoolean(R.styleable.PlaybackProgressBar_draggingEnabled, true)

            // 暂停状态属性
            pausedProgressColor = typedArray.getColor(R.styleable.PlaybackProgressBar_pausedProgressColor, 0)
            pausedThumbColor = typedArray.getColor(R.styleable.PlaybackProgressBar_pausedThumbColor, 0)
            pausedThumbBorderColor =
                typedArray.getColor(R.styleable.PlaybackProgressBar_pausedThumbBorderColor, 0)
            pausedThumbBorderWidth =
                typedArray.getDimension(R.styleable.PlaybackProgressBar_pausedThumbBorderWidth, dpToPx(1f))
            pausedThumbSize = typedArray.getDimension(R.styleable.PlaybackProgressBar_pausedThumbSize, dpToPx(16f))

            // 播放状态属性
            playingProgressColor = typedArray.getColor(R.styleable.PlaybackProgressBar_playingProgressColor, 0)
            playingThumbColor = typedArray.getColor(R.styleable.PlaybackProgressBar_playingThumbColor, 0)
            playingThumbBorderColor =
                typedArray.getColor(R.styleable.PlaybackProgressBar_playingThumbBorderColor, 0)
            playingThumbBorderWidth =
                typedArray.getDimension(R.styleable.PlaybackProgressBar_playingThumbBorderWidth, dpToPx(1f))
            playingThumbSize =
                typedArray.getDimension(R.styleable.PlaybackProgressBar_playingThumbSize, dpToPx(16f))

            // 拖拽状态属性
            draggingProgressColor = typedArray.getColor(R.styleable.PlaybackProgressBar_draggingProgressColor, 0)
            draggingThumbColor = typedArray.getColor(R.styleable.PlaybackProgressBar_draggingThumbColor, 0)
            draggingThumbBorderColor =
                typedArray.getColor(R.styleable.PlaybackProgressBar_draggingThumbBorderColor, 0)
            draggingThumbBorderWidth =
                typedArray.getDimension(R.styleable.PlaybackProgressBar_draggingThumbBorderWidth, dpToPx(2f))
            // DRAGGING defaults to a larger 19.2dp thumb and a 2dp border, so the thumb grows
            // while it is being dragged.
            draggingThumbSize =
                typedArray.getDimension(R.styleable.PlaybackProgressBar_draggingThumbSize, dpToPx(19.2f))

            // 进度
            progress = typedArray.getInt(R.styleable.PlaybackProgressBar_progressValue, 0)

            maxProgressValue = typedArray.getInt(R.styleable.PlaybackProgressBar_maxProgressValue, 100)

            // Returns the TypedArray to the system pool; it must not be read after this.
            typedArray.recycle()
        }

        // 设置默认值
        if (trackHeight == 0f) trackHeight = dpToPx(4f)
        // Exactly 0, whether from XML or from no attrs at all, is replaced with the default, so a
        // size or radius of 0 cannot be kept; other values pass through.
        if (pausedThumbSize == 0f) pausedThumbSize = dpToPx(16f)
        if (playingThumbSize == 0f) playingThumbSize = dpToPx(16f)
        if (draggingThumbSize == 0f) draggingThumbSize = dpToPx(19.2f)
        if (trackCornerRadius == 0f) trackCornerRadius = dpToPx(2f)
    }

    /**
     * Only styles are fixed here; the border paint strokes, so it draws a ring over the filled
     * thumb.
     */
    private fun initPaints() {
        trackPaint.style = Paint.Style.FILL

        progressPaint.style = Paint.Style.FILL

        thumbPaint.style = Paint.Style.FILL

        thumbBorderPaint.style = Paint.Style.STROKE
    }

    /**
     * Height is the largest thumb plus vertical padding, rounded down and then fitted to the
     * parent's spec by resolveSize; a 19.2dp thumb at density 3 is 57.6px, so with no padding the
     * bar asks for 57px. Width is whatever the spec offers, even for wrap_content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = (getMaxThumbSize() + paddingTop + paddingBottom).toInt()

        val height = resolveSize(desiredHeight, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        // Layers go track, then filled part, then thumb, so each later one paints over the earlier
        // ones.
        super.onDraw(canvas)

        // Track and thumb are centered on the full view height; top and bottom padding only add to
        // the measured height.
        val centerY = height / 2f
        val maxThumbSize = getMaxThumbSize()
        // Both ends are inset by half the largest thumb, so a thumb in any state at 0 or at max
        // stays inside the padding. Example: width 300, no padding and a largest thumb of 38.4px
        // give startX 19.2, endX 280.8 and a track width of 261.6; progress 50 of 100 puts the
        // thumb at 150.
        val startX = paddingLeft + maxThumbSize / 2
        val endX = width - paddingRight - maxThumbSize / 2
        val progressWidth = endX - startX

        // 绘制进度条背景
        drawTrack(canvas, startX, centerY, progressWidth)

        // 绘制进度条
        drawProgress(canvas, startX, centerY, progressWidth)

        // 绘制thumb
        drawThumb(canvas, startX, centerY, progressWidth)
    }

    private fun drawTrack(canvas: Canvas, startX: Float, centerY: Float, width: Float) {
        trackPaint.color = trackColor
        val rect = RectF(
            startX,
            centerY - trackHeight / 2,
            startX + width,
            centerY + trackHeight / 2
        )
        // The filled part uses the same height and corner radius, so it lies exactly over the
        // track's left end.
        canvas.drawRoundRect(rect, trackCornerRadius, trackCornerRadius, trackPaint)
    }

    private fun drawProgress(canvas: Canvas, startX: Float, centerY: Float, width: Float) {
        // Float division, so 37 of 100 gives 0.37 rather than integer 0; at progress 0 the filled
        // rect has zero width.
        val progressPercent = progress.toFloat() / maxProgress
        val progressWidth = width * progressPercent

        // 根据状态设置进度条颜色
        progressPaint.color = when (state) {
            PlaybackState.PAUSED -> pausedProgressColor
            PlaybackState.PLAYING -> playingProgressColor
            PlaybackState.DRAGGING -> draggingProgressColor
        }

        val rect = RectF(
            startX,
            centerY - trackHeight / 2,
            startX + progressWidth,
            centerY + trackHeight / 2
        )
        canvas.drawRoundRect(rect, trackCornerRadius, trackCornerRadius, progressPaint)
    }

    private fun drawThumb(canvas: Canvas, startX: Float, centerY: Float, width: Float) {
        val progressPercent = progress.toFloat() / maxProgress
        // Uses the same fraction as drawProgress, so the thumb center sits at the right end of the
        // filled part.
        val thumbX = startX + width * progressPercent

        val thumbSize = getCurrentThumbSize()

        // 根据状态设置thumb颜色和边框属性
        val (thumbColor, borderColor, borderWidth) = when (state) {
            PlaybackState.PAUSED -> Triple(
                pausedThumbColor,
                pausedThumbBorderColor,
                pausedThumbBorderWidth
            )

            PlaybackState.PLAYING -> Triple(
                playingThumbColor,
                playingThumbBorderColor,
                playingThumbBorderWidth
            )

            PlaybackState.DRAGGING -> Triple(
                draggingThumbColor,
                draggingThumbBorderColor,
                draggingThumbBorderWidth
            )
        }

        // 绘制thumb背景
        thumbPaint.color = thumbColor
        canvas.drawCircle(thumbX, centerY, thumbSize / 2, thumbPaint)

        // 绘制thumb边框
        if (borderWidth > 0) {
            thumbBorderPaint.color = borderColor
            thumbBorderPaint.strokeWidth = borderWidth
            // A stroke is centered on its path, so the radius shrinks by half the border width to
            // keep the ring inside the thumb's edge: a 16px thumb with a 2px border draws its ring
            // at radius 7, covering 6 to 8.
            canvas.drawCircle(thumbX, centerY, thumbSize / 2 - borderWidth / 2, thumbBorderPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the touch pass on to other views.
        if (!draggingEnabled) return false

        when (event.action) {
            // Touch down alone does not move progress, so a tap without movement leaves the value
            // where it was.
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                lastTouchX = event.x
                isDragging = true
                // Setting state redraws with the dragging style before any move arrives.
                state = PlaybackState.DRAGGING
                progressListener?.onTrackingStarted(progress)
                // Keeps parents such as scroll containers from taking over the gesture while
                // dragging; released again on up or cancel.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    val deltaX = event.x - lastTouchX
                    // Progress follows the absolute finger x on each move.
                    updateProgressFromTouch(event.x)
                    lastTouchX = event.x
                }
                return true
            }

            // The state ends as PAUSED even if it was PLAYING before the drag began.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    state = PlaybackState.PAUSED
                    progressListener?.onTrackingStopped(progress)
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                return true
            }
        }

        // Other actions, such as extra pointers, are not consumed.
        return false
    }

    /**
     * Maps x onto the same inset track as onDraw, clamps it to 0..1, scales by maxProgress and
     * truncates. With startX 19.2 and a width of 261.6, x = 150 gives 0.5, so 50 of 100; any x
     * left of startX gives 0.
     */
    private fun updateProgressFromTouch(touchX: Float) {
        val maxThumbSize = getMaxThumbSize()
        val startX = paddingLeft + (maxThumbSize / 2)
        val endX = width - paddingRight - (maxThumbSize / 2)
        val progressWidth = endX - startX

        val newProgress = (MathUtils.clamp((touchX - startX) / progressWidth, 0f, 1f) * maxProgress).toInt()

        // The listener and the redraw fire only when the integer value changes, so small moves
        // within one step stay silent.
        if (newProgress != progress) {
            progress = newProgress
            progressListener?.onProgressChanged(progress, true, isDragging)
            invalidate()
        }
    }

    /**
     * Clamps to 0..maxProgress, so 150 with a max of 100 becomes 100 and -5 becomes 0; when the
     * clamped value equals the current one, nothing redraws and the listener is not called.
     */
    fun setProgress(progress: Int, animate: Boolean = false) {
        val newProgress = MathUtils.clamp(progress, 0, maxProgress)
        if (this.progress != newProgress) {
            this.progress = newProgress

            if (animate) {
                invalidate()
            } else {
                invalidate()
            }

            // fromUser is false here, and isDragging tells the listener whether a drag is under
            // way while the host pushes playback position.
            progressListener?.onProgressChanged(this.progress, false, isDragging)
        }
    }

    /**
     * Only one listener is kept; null removes it.
     */
    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        this.progressListener = listener
    }

    /**
     * Scales by display density, so 4dp at density 2.75 is 11px.
     */
    private fun dpToPx(dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    companion object
}
