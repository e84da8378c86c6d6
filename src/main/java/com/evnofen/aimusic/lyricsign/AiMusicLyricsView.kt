/*
 * Draws time-synced lyrics in a custom View and can color the current line character by character
 * as playback time advances; the user can also drag to pick another line. A caller loads lines
 * with setLyrics, which may put a "..." placeholder in front; that placeholder is drawn as a
 * beat-based dot countdown. The caller then pushes the playback clock through updateCurrentLine,
 * which moves currentLine and requests a redraw. onDraw calls drawLyrics, which, in fixed mode,
 * shifts every row so currentLine lands on the anchor row and sends each row to the countdown,
 * karaoke, plain or inactive drawer. Touch input builds up a fractional scrollOffset in line
 * units; on release, animateScrollBy snaps it to whole lines and commits the result through
 * selectLine.
 */
package com.evnofen.aimusic.lyricsign

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import com.evnofen.aimusic.base.ScreenUtils
import kotlin.math.abs
import kotlin.math.round

/**
 * Row positions, the measured height and the drag conversion all use layoutLineHeight as the row
 * pitch, so every setter that changes font size or spacing also requests a new layout.
 */
class AiMusicLyricsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "QQMusicLyricsView"
    }

    /**
     * Set to true when animateScrollBy starts and back to false in its end listener; onDraw uses
     * it with dragging to decide whether to draw the selection background.
     */
    var scrollAnimating = false
    /**
     * Also decides whether selectLine notifies lineChangedListener at all.
     */
    private var selectionHighlightEnabled = false

    // 监听器接口
    interface OnLyricLineChangedListener {
        /**
         * isUserTriggered is true only when animateScrollBy commits a drag; updateCurrentLine's
         * changes pass false.
         */
        fun onLyricLineChanged(lineIndex: Int, lyricLine: LyricLine?, isUserTriggered: Boolean)
    }

    interface OnPlaybackControlListener

    /**
     * Times are in milliseconds on the same clock as playbackTimeMs; a line counts as playing for
     * startTime <= t < endTime, so endTime itself already belongs to the next line.
     */
    data class LyricLine(
        val text: String,
        val startTime: Long = 0,
        val endTime: Long = 0,
        val wordTimings: List<WordTiming> = emptyList() // 逐字时间信息
    )

    /**
     * Only startTime, endTime and endIndex are read; endIndex is treated as exclusive, since
     * endIndex - 1 is used as the word's last character in text.
     */
    data class WordTiming(
        val word: String,
        val startIndex: Int,
        val endIndex: Int,
        val startTime: Long,
        val endTime: Long
    )

    /**
     * Stored in pixels and added to every row through layoutLineHeight.
     */
    private var lineSpacingExtra: Float = 0f // 每行额外间距（像素）

    // 监听器
    private var lineChangedListener: OnLyricLineChangedListener? = null
    private var playbackControlListener: OnPlaybackControlListener? = null

    // 动画
    var scrollAnimator: ValueAnimator? = null // 用于滚动动画
    var fadeAnimator: ValueAnimator? = null


    // 播放状态
    var playbackTimeMs = 0L
    var userScrolling = false

    // 中心线Y坐标
    var centerY = 0f

    // 用户滑动相关
    var dragging = false
    /**
     * Updated on ACTION_DOWN and only on moves after a drag has started, so before the slop is
     * crossed dy is the total distance since the finger went down.
     */
    var lastTouchY = 0f
    /**
     * Measured in rows, not pixels; positive values move content up toward later lines. Dragging
     * the finger up 1.5 row pitches gives +1.5.
     */
    var scrollOffset = 0f // 当前拖动或动画中的行偏移量
    /**
     * Visible window height in rows; it may be fractional. Only exact even values such as 2f or 4f
     * anchor the current row at the top; 3f or 2.5f anchor it on centerY.
     */
    var lines = 3f

    // 画笔
    var inactivePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    var activePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    var highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fill used for the rounded selection rectangle behind the anchored row.
     */
    val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x1AFFFFFF.toInt() // 中心行背景（半透明）
        style = Paint.Style.FILL
    }


    /**
     * defaultTextSize only affects inactive rows; activeTextSize also sets the row pitch through
     * activePaint's font metrics and sets the countdown dot size.
     */
    var defaultTextSize = ScreenUtils.dpToPx(20f).toFloat() // 默认行文字大小（非当前行）20dp
    var activeTextSize = ScreenUtils.dpToPx(20f).toFloat() // 当前播放行文字大小 20dp
    /**
     * A minimum only: effectiveLineHeight grows it when the active font is taller.
     */
    private var lineHeight = ScreenUtils.dpToPx(20f).toFloat() // 基础行高（行间距） 20dp
    var inactiveColor = 0xE6FFFFFF.toInt() // 约90%不透明度
    var activeColor = 0xE6FFFFFF.toInt() // 约90%不透明度
    /**
     * Sung characters use highlightColor; the unsung part of the current line uses activeColor.
     */
    var highlightColor = 0xFFFFFFFF.toInt()  // 纯白色
    private var lyrics: List<LyricLine> = emptyList()
    /**
     * setLyrics overwrites this with 0 or 1, depending on whether a placeholder was inserted.
     */
    var currentLine = 1
    /**
     * Written by updateHighlightWord and reset to -1 on line changes; drawing gets its progress
     * from computeWordProgress instead.
     */
    var wordIndex = -1

    private var karaokeMode = true // 是否启用逐字卡拉OK模式
    var autoScrollEnabled = true // 是否自动滚动
    /**
     * When false, rows are laid out from the top without the centering offset, no selection
     * background is drawn, and touches go to the base View.
     */
    private var fixedThreeLineHeight = true // 是否固定三行高度

    private val touchSlop: Int

    /**
     * Sets the beat length for both the countdown dots and the placeholder's length in
     * prependCountdown.
     */
    private var bpm = 120f // 默认BPM
    private var countdownEnabled = true // 是否启用前奏倒数

    /**
     * 设置 BPM（节拍数），用于动态计算倒数时长
     *
     * @param bpm 节拍每分钟
     */
    fun setBpm(bpm: Float) {
        // Zero or negative values are ignored, so the divisions by bpm stay finite. A placeholder
        // that is already inserted keeps its old times.
        if (bpm > 0f) this.bpm = bpm
    }

    init {
        // Platform distance the finger must travel before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        bpm = 120f
        initPaints()
    }

    /**
     * Keeps a row at least as tall as the active font's ascent-to-descent span; for example,
     * lineHeight 60px with a 70px font gives 70.
     */
    private val effectiveLineHeight: Float
        get() {
            val fm = activePaint.fontMetrics
            val textH = (fm.descent - fm.ascent).coerceAtLeast(0f)
            return maxOf(lineHeight, textH)
        }

    private val layoutLineHeight: Float
        get() = effectiveLineHeight + lineSpacingExtra

    /**
     * 绘制单个倒计时圆点
     *
     * @param canvas Canvas 绘制目标画布
     * @param radius Float 圆点半径
     * @param centerX Float 圆心 x
     * @param y Float 圆点基线y
     * @param alpha Int 透明度（0-255）
     */
    private fun TextPaint.drawCountdownDot(
        canvas: Canvas,
        radius: Float,
        centerX: Float,
        y: Float,
        alpha: Int
    ) {
        // Mutates the receiver's alpha, which is why drawCountdown calls this on a copy of
        // activePaint.
        this.alpha = alpha
        // The dot's center is raised by the font's descent above y.
        canvas.drawCircle(
            centerX,
            y - this.fontMetrics.descent,
            radius,
            this
        )
    }

    /**
     * 更新高亮词索引 - 基于单词级别的时间戳
     *
     * @param currentTimeMs Long 当前时间（单位：毫秒）
     * @param currentLineObj LyricLine 当前行对象
     */
    fun updateHighlightWord(currentTimeMs: Long, currentLineObj: LyricLine) {
        // With word timings, the scan leaves wordIndex on the last character of the word being
        // sung or of the latest finished word. If t falls in a gap, finished words keep
        // overwriting it, so the last finished word wins; before the first word it stays -1.
        if (currentLineObj.wordTimings.isNotEmpty()) {
            // 找到当前时间对应的单词
            wordIndex = -1
            for (wordTiming in currentLineObj.wordTimings) {
                if (currentTimeMs >= wordTiming.startTime && currentTimeMs < wordTiming.endTime) {
                    wordIndex = wordTiming.endIndex - 1 // 这里-1，这样就能看到当前单词已经变白，然后再移动，这样才能看到单词低下的移动
                    break
                } else if (currentTimeMs >= wordTiming.endTime) {
                    wordIndex = wordTiming.endIndex - 1
                }
            }
        } else {
            // 使用逐字卡拉OK模式
            val progress = if (currentLineObj.endTime > currentLineObj.startTime) {
                ((currentTimeMs - currentLineObj.startTime).toFloat() /
                        (currentLineObj.endTime - currentLineObj.startTime)).coerceIn(0f, 1f)
            } else {
                // A zero or negative duration counts as fully sung.
                1f // 默认完成
            }
            // For "hello" at progress 0.5, the index is 2; at progress 1, it is 5, capped to 4.
            // Empty text gives -1.
            wordIndex = ((currentLineObj.text.length * progress).toInt())
                .coerceAtMost(currentLineObj.text.length - 1)
        }
        invalidate()
    }

    /**
     * 更新当前行索引
     *
     * @param currentTimeMs Long 当前时间（单位：毫秒）
     */
    fun updateCurrentLine(currentTimeMs: Long) {
        // Returns before storing the time, so playbackTimeMs keeps its previous value while no
        // lyrics are loaded.
        if (lyrics.isEmpty()) return

        // 记录当前播放时间
        playbackTimeMs = currentTimeMs

        // 1. 找到应该显示的目标行索引
        var targetIndex = currentLine
        // The first line whose half-open range contains t wins. If none does (before the first
        // line, in a gap or after the last), targetIndex stays currentLine and the display holds
        // still.
        for (i in lyrics.indices) {
            val lyric = lyrics[i]
            if (currentTimeMs >= lyric.startTime && currentTimeMs < lyric.endTime) {
                targetIndex = i
                break
            }
        }

        // 2. 如果当前行索引需要变化
        if (targetIndex != currentLine) {
            // Goes through selectLine, so the listener is called with isUserTriggered false, and
            // only when selection highlighting is enabled.
            selectLine(targetIndex, false)
        }

        // 3. 更新当前行的高亮词
        if (karaokeMode && targetIndex < lyrics.size) {
            updateHighlightWord(currentTimeMs, lyrics[targetIndex])
        }

        // 4. 重绘
        if (karaokeMode && lyrics.isNotEmpty()) {
            invalidate()
        }
    }

    /**
     * 获取固定行的Y坐标（相对于视图顶部）
     *
     * @param lineIndex Int 行索引
     * @return Float 行顶部Y坐标
     */
    fun getLineTop(lineIndex: Int): Float {
        // 非固定三行高度模式下，增加顶部偏移量
        val topOffset = if (fixedThreeLineHeight) 0f else ScreenUtils.pxToDp(50).toFloat()
        // With fixed mode, paddingTop 10 and pitch 80, row 3 starts at 10 + 3 * 80 = 250.
        return paddingTop + topOffset + lineIndex * layoutLineHeight
    }

    /**
     * 清理歌词和动画
     */
    fun clearLyrics() {
        // Cancelling a running ValueAnimator still calls onAnimationEnd, so a pending snap commits
        // against the old list before it is replaced; currentLine is left unchanged.
        scrollAnimator?.cancel()
        fadeAnimator?.cancel()
        lyrics = emptyList()
        invalidate()
    }

    // 提供一些获取内部状态的方法
    fun getContentHeight(): Int = measuredHeight

    fun getContentStartY(): Float = ScreenUtils.pxToDp(50).toFloat()

    /**
     * Returns the row's top edge, not its center, and ignores the centering offset drawLyrics
     * applies.
     */
    fun getCurrentLineY(): Float = getLineTop(currentLine)

    /**
     * Returns 0 for an empty list.
     */
    fun getLastLineY(): Float = if (lyrics.isNotEmpty()) getLineTop(lyrics.size - 1) else 0f
    fun getLineCount(): Int = lyrics.size

    /**
     * Returns the configured base height in pixels, not the effective pitch used for layout.
     */
    fun getLineHeight(): Float = lineHeight

    /**
     * 绘制选中行的背景高亮
     *
     * @param canvas Canvas 画布
     */
    fun drawSelectionBackground(canvas: Canvas) {
        // The even branch matches drawLyrics' top anchor; the other branch matches its centerY
        // anchor, so the rectangle always sits behind the anchored row.
        if (lines % 2 == 0f) {
            // 偶数行：背景位于顶部第一行
            val subRect = RectF(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                width.toFloat() - paddingRight, paddingTop + layoutLineHeight
            )
            val radius = ScreenUtils.pxToDp(8).toFloat()
            canvas.drawRoundRect(subRect, radius, radius, backgroundPaint)
        } else {
            // 奇数行：背景中心是视图中心线
            val halfLine = layoutLineHeight / 2
            // centerY is only set in onSizeChanged, so it stays 0 until the view has been laid out
            // once.
            val middleLineTop = centerY
            val subRect = RectF(
                paddingLeft.toFloat(), middleLineTop - halfLine, width.toFloat() - paddingRight,
                middleLineTop + halfLine
            )
            val radius = ScreenUtils.pxToDp(8).toFloat()
            canvas.drawRoundRect(subRect, radius, radius, backgroundPaint)
        }
    }

    /**
     * 绘制逐字卡拉OK效果 - 逐个字母从左到右变色
     *
     * @param canvas Canvas 画布
     * @param text String 要绘制的文字
     * @param startX Float 起始X坐标
     * @param endX Float 结束X坐标
     * @param y Float 绘制位置Y坐标
     * @param progress Float 进度 0.0-1.0，从左到右白色逐渐显示
     * @param paint TextPaint 画笔对象
     */
    fun drawKaraokeWord(
        canvas: Canvas, text: String, startX: Float, endX: Float,
        y: Float, progress: Float, paint: TextPaint
    ) {
        // With startX 100, endX 120 and progress 0.25, progressX is 105; text is drawn at centerX
        // because the paints use CENTER alignment.
        val width = endX - startX
        val progressX = startX + width * progress.coerceIn(0f, 1f)
        val centerX = startX + width / 2f

        // 获取文字的实际边界框，用于精确剪切
        val textBounds = Rect()
        // Bounds are relative to the baseline, so top is negative and textTop lies above y.
        paint.getTextBounds(text, 0, text.length, textBounds)
        val textTop = y + textBounds.top
        val textBottom = y + textBounds.bottom

        val saveCount = canvas.save()
        try {
            // 1. 首先绘制白色（高亮）部分 - 使用剪切区域确保精确覆盖
            if (progress > 0f) {
                // 使用更精确的剪切区域，确保完全覆盖白色部分
                // 添加1像素边距确保边缘无缝隙
                canvas.clipRect(
                    startX - 1f, textTop - 1f,
                    progressX, textBottom + 1f
                )
                // Changes the caller's paint; drawKaraokeLine passes its own copy and resets the
                // color for each character.
                paint.color = highlightColor
                paint.shader = null
                canvas.drawText(text, centerX, y, paint)
                // Restoring and saving again drops the first clip, so the second clipRect is not
                // intersected with the highlighted region; restoreToCount in finally unwinds the
                // extra save.
                canvas.restore()
                canvas.save()
            }

            // 2. 然后绘制灰色（未高亮）部分 - 使用剪切区域确保精确覆盖
            if (progress < 1f) {
                // 使用更精确的剪切区域，确保完全覆盖灰色部分
                canvas.clipRect(
                    progressX, textTop - 1f,
                    endX + 1f, textBottom + 1f
                )
                paint.color = activeColor
                paint.shader = null
                canvas.drawText(text, centerX, y, paint)
            }
        } finally {
            // 确保画布状态正确恢复
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * 绘制前奏阶段的圆点倒计时
     *
     * @param canvas Canvas 画布
     * @param centerX Float
     * @param y Float 垂直方向：以当前行（第二行）为中心
     */
    fun drawCountdown(canvas: Canvas, centerX: Float, y: Float) {
        // 计算当前倒数行索引：若首行是占位"..."则使用第二行
        val leadIndex = if (lyrics.isNotEmpty() && lyrics[0].text == "...") 1 else 0
        // leadIndex is the first real lyric the countdown counts toward; if the list holds only
        // the placeholder, nothing is drawn.
        if (leadIndex >= lyrics.size) return
        val leadLine = lyrics[leadIndex]
        // At 120 bpm, a beat is 500 ms; remainTime goes negative once the lead line has started.
        val beat = 60000f / bpm // 每拍毫秒
        val remainTime = leadLine.startTime.toFloat() - playbackTimeMs
        /* 圆点半径按字号 1/4，字号按不小于 24 px 计算 */
        val dotRadius = activeTextSize.coerceAtLeast(24f) / 4f
        val spacing = dotRadius * 2.2f
        // 总宽度 = 三组圆点的宽度 + 两个间距
        val groupWidth = spacing * 2
        // With radius 15: spacing 33, groupWidth 66 and totalWidth 156. Dot centers sit at startX
        // + 15, + 78 and + 141, so the group is centered on centerX.
        val totalWidth = 3 * dotRadius * 2 + groupWidth
        val startX = centerX - totalWidth / 2
        // A copy, so the alpha changes in drawCountdownDot never reach activePaint.
        val dotPaint = TextPaint(activePaint)
        // With 1800 ms left at 500 ms per beat, remainBeats is 3.6, which takes the
        // three-opaque-dots branch.
        val remainBeats = remainTime / beat // 剩余拍数
        if (remainBeats > 4f) { //  ①: 大于4拍，显示3个半透明圆点
            dotPaint.drawCountdownDot(canvas, dotRadius, startX + dotRadius, y, 120)
            dotPaint.drawCountdownDot(
                canvas,
                dotRadius,
                startX + dotRadius * 3 + spacing,
                y,
                120
            )
            dotPaint.drawCountdownDot(
                canvas,
                dotRadius,
                startX + dotRadius * 5 + groupWidth,
                y,
                120
            )
        } else if (remainBeats > 3f) { //  ②: 大于3拍，显示3个不透明圆点
            dotPaint.drawCountdownDot(canvas, dotRadius, startX + dotRadius, y, 255)
            dotPaint.drawCountdownDot(
                canvas,
                dotRadius,
                startX + dotRadius * 3 + spacing,
                y,
                255
            )
            dotPaint.drawCountdownDot(
                canvas,
                dotRadius,
                startX + dotRadius * 5 + groupWidth,
                y,
                255
            )
        } else if (remainBeats > 2f) { //  ③: 大于2拍，显示2个圆点
            dotPaint.drawCountdownDot(canvas, dotRadius, startX + dotRadius, y, 255)
            dotPaint.drawCountdownDot(
                canvas,
                dotRadius,
                startX + dotRadius * 3 + spacing,
                y,
                255
            )
        } else if (remainBeats > 1f) { //  ④: 大于1拍，仅显示1个点
            dotPaint.drawCountdownDot(canvas, dotRadius, startX + dotRadius, y, 255)
        }
        // ≤1 拍时不绘制
    }

    /**
     * 绘制一行歌词
     *
     * @param canvas Canvas 画布
     * @param line LyricLine 歌词行对象
     * @param centerX Float 中心X坐标
     * @param y Float 绘制位置Y坐标
     */
    fun drawLine(canvas: Canvas, line: LyricLine, centerX: Float, y: Float) {
        // Lines without word timings are drawn plain even in karaoke mode, so
        // computeWordProgress's time-ratio fallback is not reached through here.
        if (karaokeMode && line.wordTimings.isNotEmpty()) {
            drawKaraokeLine(canvas, line, centerX, y)
        } else {
            drawPlainLine(canvas, line, centerX, y)
        }
    }

    /**
     * 绘制不带逐字效果的当前行
     *
     * @param canvas Canvas 画布
     * @param line LyricLine 歌词行对象
     * @param centerX Float 中心X坐标
     * @param y Float 绘制位置Y坐标
     */
    fun drawPlainLine(canvas: Canvas, line: LyricLine, centerX: Float, y: Float) {
        val fm = activePaint.fontMetrics
        // y is the row's vertical center; with ascent -56 and descent 14, the baseline sits at y +
        // 21.
        val baseline = y - (fm.ascent + fm.descent) / 2f
        canvas.drawText(line.text, centerX, baseline, activePaint)
    }

    /**
     * 绘制高亮行
     *
     * 逐字卡拉OK模式实现，实现流程：
     * 1. 获取当前播放时间 `playbackTimeMs`
     * 2. 调用 `computeWordProgress(line, currentTime)` 得到当前行内 (currentIndex, charProgress)
     * 3. 按索引遍历字符绘制，并在当前字符位置使用 `drawKaraokeWord` 渐变绘制局部进度
     *
     * @param canvas Canvas 画布
     * @param line LyricLine 歌词行对象
     * @param centerX Float 中心X坐标
     * @param y Float 绘制位置Y坐标
     */
    fun drawKaraokeLine(canvas: Canvas, line: LyricLine, centerX: Float, y: Float) {
        val fullText = line.text

        val textWidth: Float
        // A copy, so the per-character color changes do not leak into activePaint.
        val paint = TextPaint(activePaint) //  当前播放行使用活跃配置

        val fm = paint.fontMetrics
        val baseline = y - (fm.ascent + fm.descent) / 2f

        // 逐字卡拉OK模式：整行居中后逐个字符绘制
        textWidth = paint.measureText(fullText)

        // x starts at the left edge of the centered line and moves right by each character's own
        // measured width.
        var x = centerX - textWidth / 2f // 居中偏移量

        // 计算当前播放到的位置 (current index, charProgress)
        val (currentIndex, charProgress) = computeWordProgress(line, playbackTimeMs)

        // Walks UTF-16 chars, so each char is measured and drawn on its own.
        for (i in fullText.indices) {

            val char = fullText[i].toString() // 当前单独字符
            val charWidth = paint.measureText(char) // 当前单独字符的宽度
            val charStart = x    // 当前单独字符的起始X坐标（左）
            val charEnd = x + charWidth // 当前单独字符的结束X坐标（右）
            val charCenterX = (charStart + charEnd) / 2f  // 当前字符的中心X坐标

            // For a word spanning indices 0..3 that is half sung, currentIndex is 3: chars 0 to 2
            // are fully lit and char 3 is half filled. currentIndex -1 lights nothing.
            if (i < currentIndex) {  // 绘制已经结束的单个字符
                paint.color = highlightColor
                paint.shader = null
                canvas.drawText(char, charCenterX, baseline, paint)
            } else if (i == currentIndex) { // 绘制当前正在唱的字符
                // A progress of exactly 0 skips the clipping path and draws the character plainly
                // in activeColor.
                if (charProgress > 0f) { // 绘制当前正在唱的字符(使用特效)
                    drawKaraokeWord(canvas, char, charStart, charEnd, baseline, charProgress, paint)
                } else { // 薄白色 - 未到时间的字符
                    paint.color = activeColor
                    paint.shader = null
                    canvas.drawText(char, charCenterX, baseline, paint)
                }
            } else { // 未唱到的字符
                paint.color = activeColor
                paint.shader = null
                canvas.drawText(char, charCenterX, baseline, paint)
            }
            // Advances by the character's width, so the next character starts at this one's right
            // edge.
            x += charWidth
        }
    }

    // ==================== 绘制 ====================
    fun drawLyrics(canvas: Canvas) {
        val centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2f

        // 在固定三行模式下，计算使当前行居中的纵向偏移
        val baseYOffset = if (fixedThreeLineHeight) {
            // The anchor row's center: the first row's center for an even window, otherwise the
            // view's midline.
            val baseCenter = if (lines % 2f == 0f) {
                paddingTop + layoutLineHeight / 2f
            } else {
                centerY
            }
            // 设置currentLine在center位置
         val finalYOffset = baseCenter - (getLineTop(currentLine) + layoutLineHeight / 2f) - (scrollOffset * layoutLineHeight)
            // With pitch 80, paddingTop 0, centerY 120 and currentLine 2, row 2's center is 200,
            // so the offset is -80 and row 2 lands on 120. A scrollOffset of 0.5 lifts everything
            // another 40.
            finalYOffset
        } else {
            0f
        }

        // 绘制所有行
        for (i in lyrics.indices) {
            val line = lyrics[i]
            // desiredY is the row's vertical center; every drawer turns it into a baseline itself.
            val desiredY = getLineTop(i) + baseYOffset + layoutLineHeight / 2f
            // The placeholder row is drawn as dots whether or not it is the current line.
            if (isIntroLine(i)) {
                // 绘制开场倒数
                drawCountdown(canvas, centerX, desiredY)
            } else {
                if (i == currentLine) {
                    // 中心行：特殊处理
                    drawLine(canvas, line, centerX, desiredY)
                } else {
                    // 非中心行：固定透明度
                    drawInactiveLine(canvas, line, centerX, desiredY, i)
                }
            }
        }
    }

    /**
     * 绘制非当前播放的歌词行
     *
     * @param canvas Canvas 画布
     * @param line LyricLine 歌词行对象
     * @param centerX Float 中心X坐标
     * @param y Float 绘制位置Y坐标
     * @param index Int 当前行索引
     */
    fun drawInactiveLine(canvas: Canvas, line: LyricLine, centerX: Float, y: Float, index: Int) {
        // Builds a fresh paint with defaultTextSize and inactiveColor for each row, so inactive
        // rows never pick up activePaint's size or bold face.
        val paint = TextPaint(inactivePaint)
        paint.color = inactiveColor
        paint.textSize = defaultTextSize
        val fm = paint.fontMetrics
        val baseline = y - (fm.ascent + fm.descent) / 2f
        canvas.drawText(line.text, centerX, baseline, paint)
    }


    // ==================== 绘制覆写 ====================
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling fires the scroll end listener, which can still call selectLine and the
        // listener during detach.
        scrollAnimator?.cancel()
        fadeAnimator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (lyrics.isEmpty()) {
            return
        }
        // 聚焦选中行背景绘制（仅在启用且用户交互时显示）
        if (selectionHighlightEnabled && fixedThreeLineHeight && (dragging || scrollAnimating)) {
            drawSelectionBackground(canvas)
        }
        drawLyrics(canvas)
    }

    // ==================== 测量和布局 ====================
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored; only the width is taken from the parent.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val lineH = layoutLineHeight
        // With 3 lines, pitch 80 and padding 10 at top and bottom, the height is 260; 2.5 lines
        // gives 220.
        val height = (lines * lineH).toInt() + paddingTop + paddingBottom

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 计算中心线的Y坐标
        val availableHeight = h - paddingTop - paddingBottom
        // The midline of the padded area; it serves as the anchor for odd or fractional windows.
        centerY = paddingTop + availableHeight / 2f
    }

    // ==================== 触摸事件处理 ====================
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Dragging is only supported in fixed mode, where drawLyrics applies scrollOffset.
        if (!fixedThreeLineHeight) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Cancelling a running snap runs its end listener, so that step is committed
                // before a new gesture begins.
                dragging = false
                scrollAnimator?.cancel()
                lastTouchY = e.y
                // Keeps scrolling parents from taking over the vertical drag; released again on up
                // or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = e.y - lastTouchY
                if (!dragging && abs(dy) > touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    // The first drag frame applies the whole distance since ACTION_DOWN, including
                    // the slop.
                    lastTouchY = e.y
                    // 拖动距离转换为相应的行数偏移（负号表示向上拖动增加滚动距离）
                    val deltaLines = -dy / layoutLineHeight
                    scrollOffset += deltaLines
                    invalidate()
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    // kotlin.math.round rounds halves to even: 1.5 becomes 2, 2.5 becomes 2, 0.5
                    // becomes 0 and -0.4 becomes 0.
                    val steps = round(scrollOffset).toInt()
                    if (steps != 0) {
                        // Animates from the current fractional offset to the whole step count, so
                        // the rows glide into place.
                        animateScrollBy(steps)
                    } else {
                        scrollOffset = 0f
                        invalidate()
                    }
                }
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    // ==================== 工具方法 ====================
    /**
     * 计算单个字符内的卡拉OK渐变进度
     *
     * 逻辑说明：
     * 1. 优先使用 `line.wordTimings`（逐字时间）。找到当前时间所在的 WordTiming，并返回其中的 currentIndex 和 charProgress(0..1)
     * 2. 若无逐字时间信息，则退化为按整行时间按线性比例映射到字符索引，并计算线性 progress
     *
     * @param line LyricLine 当前歌词行
     * @param currentTime Long 当前播放时间（毫秒）
     * @return Pair<Int, Float> (currentIndex, charProgress) charProgress 取值 [0f..1f]
     */
    fun computeWordProgress(line: LyricLine, currentTime: Long): Pair<Int, Float> {
        // Fallback: maps the whole line's elapsed ratio onto character positions.
        if (line.wordTimings.isEmpty()) {
            val progressRatio = if (line.endTime > line.startTime) {
                ((currentTime - line.startTime).toFloat() /
                        (line.endTime - line.startTime)).coerceIn(0f, 1f)
            } else 1f

            val totalChars = line.text.length
            // With 10 chars and a ratio of 0.35, the index is 3 and charProgress is 3.5 - 3 = 0.5.
            // A ratio of 1 is capped to index 9 with progress 1.
            val rawIndex = (totalChars * progressRatio).toInt()
            val clampedIndex = rawIndex.coerceAtMost(totalChars - 1)
            val charProgress = totalChars * progressRatio - clampedIndex
            return Pair(clampedIndex, charProgress)
        }

        // 逐个单词查找当前时间所在的位置
        for (i in line.wordTimings.indices) {
            val wordTiming = line.wordTimings[i]
            if (currentTime >= wordTiming.startTime && currentTime < wordTiming.endTime) {
                val charProgress = if (wordTiming.endTime > wordTiming.startTime) {
                    ((currentTime - wordTiming.startTime).toFloat() /
                            (wordTiming.endTime - wordTiming.startTime)).coerceIn(0f, 1f)
                } else 1f
                // 当前索引就是当前单词的结束位置-1
                // 这样就能看到当前单词是白色(charProgress从0f到1f, 整句歌词的两个单词变色效果才能展现)
                // 然后再移动，这样才能看到单词底下的移动
                val currentIndex = wordTiming.endIndex - 1
                return Pair(currentIndex, charProgress)
            } else if (currentTime < wordTiming.endTime) {
                if (i > 0) {
                    val prev = line.wordTimings[i - 1]
                    return Pair(prev.endIndex - 1, 1f)
                } else {
                    return Pair(-1, 0f)
                }
            }
        }

        // 已过最后单词
        return Pair(line.text.length - 1, 1f)
    }

    /**
     * 初始化画笔
     */
    private fun initPaints() {
        // 非当前行画笔
        inactivePaint.apply {
            isAntiAlias = true
            textSize = defaultTextSize // 非当前行使用默认文字大小
            color = inactiveColor
            // Every drawText call passes a center x, relying on this alignment.
            textAlign = Paint.Align.CENTER // 居中对齐
            // 使用系统默认字体
        }
        // activePaint 应用字体
        activePaint.apply {
            isAntiAlias = true
            textSize = activeTextSize // 当前行使用活跃文字大小
            color = activeColor
            textAlign = Paint.Align.CENTER
            // The bold face changes the font metrics that effectiveLineHeight reads.
            typeface = Typeface.DEFAULT_BOLD
        }
        highlightPaint.apply {
            isAntiAlias = true
            color = Color.RED
            strokeWidth = 2f
            alpha = 100
        }
    }

    /**
     * 判断是否为前奏占位行（首行为"..."）
     *
     * @param index Int 行索引
     * @return Boolean 是否前奏行
     */
    fun isIntroLine(index: Int): Boolean {
        // Only row 0 with text "..." counts; with the countdown disabled, such a row is drawn as
        // ordinary text.
        if (lyrics.isEmpty()) return false
        if (!countdownEnabled) return false
        return index == 0 && lyrics[0].text == "..."
    }

    fun setFixedThreeLineHeight(enabled: Boolean) {
        fixedThreeLineHeight = enabled
        // Both layout and centering depend on this mode.
        requestLayout()
        invalidate()
    }

    /**
     * 设置逐字卡拉OK模式
     *
     * @param enabled Boolean 是否启用
     */

    fun setKaraokeMode(enabled: Boolean) {
        karaokeMode = enabled
        invalidate()
    }

    /**
     * 设置基础行高
     *
     * @param heightDp Float 行高 (dp)
     */
    fun setLineHeight(heightDp: Float) {
        lineHeight = ScreenUtils.dpToPx(heightDp).toFloat()
        // Drops any half-finished drag offset, since its pixel meaning has changed.
        scrollOffset = 0f
        requestLayout()
        invalidate()
    }

    /**
     * 设置每行额外间距
     *
     * @param extraDp Float 额外间距 (dp)
     */
    fun setLineSpacingExtra(extraDp: Float) {
        lineSpacingExtra = ScreenUtils.dpToPx(extraDp).toFloat()
        requestLayout()
        invalidate()
    }

    /**
     * 动画滚动指定行数
     *
     * @param steps Int 滚动步数，正数向上，负数向下
     */
    fun animateScrollBy(steps: Int) {
        // Cancelling runs the previous end listener, which commits that step and zeroes
        // scrollOffset, so startOffset reads 0 in that case.
        scrollAnimator?.cancel()
        val startOffset = scrollOffset
        scrollAnimating = true
        // Runs linearly from the current offset to the whole step count over 200 ms.
        scrollAnimator = android.animation.ValueAnimator.ofFloat(startOffset, steps.toFloat()).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener {
                scrollOffset= it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 动画完全结束后统一更新状态
                    val newIndex = (currentLine + steps).coerceIn(0, maxOf(lyrics.size - 1, 0))
                    // Zeroed together with the index change, so the next frame draws the new row
                    // in the anchor with no leftover offset.
                    scrollOffset = 0f  // 重置偏移
                    scrollAnimating = false
                    selectLine(newIndex, isUserTriggered = true)
                    invalidate()
                }
            })
        }
        scrollAnimator?.start()
    }

    /**
     * 设置歌词文字大小
     *
     * @param defaultSize 默认行文字大小 (dp)
     * @param activeSize 当前行文字大小 (dp)
     */
    fun setTextSizes(defaultSize: Float, activeSize: Float) {
        defaultTextSize = ScreenUtils.dpToPx(defaultSize).toFloat()
        activeTextSize = ScreenUtils.dpToPx(activeSize).toFloat()
        // The paints are updated here directly, since initPaints only ran once in init.
        inactivePaint.textSize = defaultTextSize
        activePaint.textSize = activeTextSize
        // The active size changes the row pitch, so the measured height must be computed again.
        requestLayout()
        invalidate()
    }

    /**
     * 设置歌词行颜色
     *
     * @param inactiveColor 非活跃行颜色
     * @param activeColor 活跃行颜色
     * @param highlightColor 高亮颜色
     */
    fun setLineColors(inactiveColor: Int, activeColor: Int, highlightColor: Int) {
        this.inactiveColor = inactiveColor
        this.activeColor = activeColor
        this.highlightColor = highlightColor

        // Inactive rows copy inactivePaint and set inactiveColor themselves, so the field is what
        // they use.
        inactivePaint.color = inactiveColor
        activePaint.color = activeColor
        invalidate()
    }

    /**
     * 直接预置歌词数据
     *
     * @param lyrics List<LyricLine>
     */
    fun setLyrics(lyrics: List<LyricLine>) {
        // Any placeholder is decided by the countdown flag and bpm at this moment.
        this.lyrics = prependCountdown(lyrics)
        // When a placeholder was added, index 1, the first real lyric, starts as current.
        currentLine = if (this.lyrics.size > lyrics.size) 1 else 0
        wordIndex = -1
        invalidate()
    }

    /**
     * 设置是否启用前奏倒数
     *
     * @param enabled Boolean
     */
    fun setCountdownEnabled(enabled: Boolean) {
        // Only affects later setLyrics calls and isIntroLine; the current list is not rebuilt.
        countdownEnabled = enabled
    }

    /**
     * 如果需要，将前奏占位行插入到歌词首部
     *
     * 条件：启用倒数、歌词非空且第一句开始时间大于前奏时长。
     *
     * @param original List<LyricLine> 原始歌词
     * @return List<LyricLine> 处理后的歌词（可能包含占位行）
     */
    fun prependCountdown(original: List<LyricLine>): List<LyricLine> {
        if (!countdownEnabled || original.isEmpty()) return original
        // 若第一句开始时间大于4拍，则在最前追加前奏占位行
        val first = original.first()
        // Four beats: at 120 bpm, 240 / 120 * 1000 = 2000 ms.
        val introMs = (240f / bpm * 1000f).toLong() // 4拍时长
        // A first line starting at or before the four-beat mark gets no placeholder.
        if (first.startTime <= introMs) return original
        val start = first.startTime - introMs
        val end = first.startTime
        // A first line at 5000 ms gives a placeholder from 3000 to 5000, ending exactly where the
        // lyric begins.
        val placeholder = LyricLine(text = "...", startTime = start, endTime = end)

        return listOf(placeholder) + original
    }

    /**
     * 直接跳转到指定行
     *
     * @param lineIndex 目标行索引
     * @param animated 是否使用动画
     */
    fun jumpToLine(lineIndex: Int, animated: Boolean) {
        // 跳转到指定行
        if (lineIndex >= 0 && lineIndex < lyrics.size) {
            // Sets currentLine directly, so the listener is not called and wordIndex is left as
            // is; out-of-range indices are ignored.
            currentLine = lineIndex
            invalidate()
        }
    }

    /**
     * 设置选中行监听器
     *
     * @param listener OnLyricLineChangedListener?
     */
    fun setOnLyricLineChangedListener(listener: OnLyricLineChangedListener?) {
        this.lineChangedListener = listener
    }

    /**
     * 设置播放控制监听器
     *
     * @param listener OnPlaybackControlListener?
     */
    fun setOnPlaybackControlListener(listener: OnPlaybackControlListener?) {
        this.playbackControlListener = listener
    }

    /**
     * 是否显示选中行背景色（聚焦行高亮）
     *
     * @param enabled Boolean
     */
    fun setSelectionHighlightEnabled(enabled: Boolean) {
        selectionHighlightEnabled = enabled
        invalidate()
    }

    /**
     * 设置一次显示的行数（展示窗口）
     *
     * 该方法只改变 View 的视觉显示窗口大小，不会修改歌词列表数据。
     *
     * @param lines Float
     */
    fun setShowLines(lines: Float) {
        this.lines = lines
        // Resets any drag offset when the window size changes.
        scrollOffset = 0f
        requestLayout()
        invalidate()
    }

    /**
     * 直接设置选中行，启用选中高亮时通知监听器
     *
     * @param lineIndex Int 目标行
     * @param animated Boolean 是否动画
     * @param isUserTriggered Boolean 是否用户触发（用于播放回调）
     */
    fun selectLine(
        lineIndex: Int, animated: Boolean = false, isUserTriggered: Boolean = false
    ) {
        // 如果目标行与当前行不同，则进行选择操作
        if (lineIndex != currentLine && lineIndex >= 0 && lineIndex < lyrics.size) {
            // 直接更新 currentLine
            currentLine = lineIndex
            // Clears the old line's word position so the new line starts unlit.
            wordIndex = -1
            invalidate()
            // 通知监听器
            val selectedLyric = if (lineIndex < lyrics.size) lyrics[lineIndex] else null
            // The listener is only called when selection highlighting is on, for both playback
            // changes and drags.
            if (selectionHighlightEnabled) {
                lineChangedListener?.onLyricLineChanged(lineIndex, selectedLyric, isUserTriggered)
            }
        }
    }
}
