/*
 * Enlarges the current lyric line and draws animated lyric-sign markers over the text. Callers set
 * the signs with setSpanList, then the text with setLyricsText, which posts setCurrentRow.
 * setCurrentRow clears the previous highlight through the cached row range, moves the selected
 * sign, and either highlights at once or defers to onDraw while no line positions are recorded.
 * onDraw places each sign lazily from the text layout and fills lineLocationYMap, which also
 * decides which rows count as sign rows for findRowRange. signAnimator drives the selected sign
 * only while leadStatus is true; otherwise setAnimatorValue supplies its progress.
 */
package com.evnofen.aimusic.lyricsign

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.text.LineBreaker
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.features.chord.ChordSceneTypeEnum
import com.evnofen.aimusic.features.chord.ChordShowTypeEnums
import com.evnofen.aimusic.features.chord.ChordStateController
import com.evnofen.aimusic.features.videoRecord.ChordRecordWatermarkActivity
import logging.Logger

class LyricsSignTextView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context!!, attrs, defStyleAttr) {

    // 按场景取高亮行可用的最大宽度
    private val viewWidth: Int
        get() = when (sceneType) {
            // Recomputed on every read, so the scene decides the width used by highlightRow and
            // applyShrinkSpan: the recording scene asks ChordRecordWatermarkActivity, the anchor
            // scene uses a fixed value, others the window width.
            ChordSceneTypeEnum.CHORD_RECORD -> ScreenUtils.pxToDp(ChordRecordWatermarkActivity.getLyricsWidth())
            ChordSceneTypeEnum.CHORD_ANCHOR -> ScreenUtils.pxToDp(272) //主播端
            else -> ScreenUtils.getWindowWidthForContext(context)
        }

    /** 歌词符动画 */
    private var signAnimator: ValueAnimator? = null

    /** 是否隐藏歌词符 */
    private var hideSign = false

    /** 歌词符标识 */
    private var leadStatus = false

    /** 所有歌词符span */
    private var spanList: MutableList<LyricSignBase> = ArrayList()

    /** 当前选中span */
    private var currentSpan: LyricSignBase? = null
    /**
     * Index in spanList of the highlighted sign, -1 when none; kept in step with currentSpan by
     * selectSpan, clearCurrentSpan, clearSpans and updateSpanMetrics.
     */
    var currentLightIndex = -1
        private set
    var currentRow = 2
        private set

    /**
     * Enlargement for the highlighted line, lowered by highlightRow when the line would then
     * exceed viewWidth.
     */
    private var scaleFactor = 1.2f

    /** 场景类型 */
    private var sceneType: ChordSceneTypeEnum = ChordSceneTypeEnum.CHORD_DEFAULT

    /**
     * Layout line index to line top for each line on which some sign starts; filled in onDraw,
     * emptied by clearLinePositions. Rows missing from it count as sign rows.
     */
    var lineLocationYMap: MutableMap<Int, Int> = LinkedHashMap()

    /**
     * Layout line, already row - 1, waiting to be highlighted once onDraw has recorded line
     * positions; -1 means nothing is pending.
     */
    private var pendingHighlightRow = -1
    private var pendingScale = 1.2f

    /**
     * Rows of the last highlight, written by highlightRow and reset to -1 by
     * resetPreviousHighlight; all three at -1 means nothing needs clearing.
     */
    private var cachedRequestRow: Int = -1
    private var cachedStartRow: Int = -1
    private var cachedEndRow: Int = -1

    /**
     * Reused buffer filled from the view's paint and passed to every sign's measure call.
     */
    private var fontMetrics: Paint.FontMetrics? = null

    init {
        spanList = ArrayList()
        fontMetrics = Paint.FontMetrics()
        // Simple breaking without hyphenation; the highlight code maps rows to character ranges
        // through these line breaks.
        breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        hyphenationFrequency = LineBreaker.HYPHENATION_FREQUENCY_NONE
        movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * 查找标记行上方的有效行
     * @param row Int
     * @return Int?
     */
    fun findSignRowAbove(row: Int): Int? {
        // Null when there is no layout, when row is not a sign row, or when every row above is
        // one. E.g. rows 3 and 4 have no map entry and row 2 has one: findSignRowAbove(4) returns
        // 2.
        val layout = layout ?: return null
        if (!isSignRow(row, layout)) return null
        return findPreviousRow(row - 1, layout)
    }

    fun isSignRow(row: Int, layout: Layout): Boolean {
        // With ChordStateController disabled no row counts. Otherwise an in-range row counts when
        // no sign's start offset was recorded on it in onDraw; out-of-range rows never count.
        if (!ChordStateController.isEnabled) return false
        return row >= 0 && row < layout.lineCount &&
                lineLocationYMap[row] == null
    }

    /**
     * 找上一个有效行
     * @param startRow Int
     * @param layout Layout
     * @return Int?
     */
    fun findPreviousRow(startRow: Int, layout: Layout): Int? {
        // Walks upward from startRow inclusive; a negative startRow returns null at once.
        for (i in startRow downTo 0) {
            if (!isSignRow(i, layout)) return i
        }
        return null
    }

    /**
     * 设置span
     * @param spans List<ChordLyricSign>
     * @param showType ChordShowTypeEnums
     */
    fun setSpanList(spans: List<ChordLyricSign>, showType: ChordShowTypeEnums) {
        // An empty list keeps the existing signs. Each sign is copied with the current sceneType,
        // so setSceneType has to come before this call to reach the signs.
        if (spans.isEmpty()) return
        spanList.clear()
        spanList.addAll(spans.map {
            it.copyWith(sceneType, showType)
        })
    }

    /**
     * 设置lyric文字，此处需要手动调用刷新算位置
     * @param text CharSequence?
     * @param isReplaceEmpty Boolean
     */
    fun setLyricsText(text: CharSequence?, isReplaceEmpty: Boolean) {
        if (text != null) {
            val result = if (isReplaceEmpty) {
                val builder = StringBuilder(text)
                // Ranges of signs whose text is a single space get a full-width space; replacing
                // one character with one keeps later signs' offsets valid.
                spanList.forEach {
                    if (TextUtils.equals(it.text, " ")) {
                        builder.replace(it.startIndex, it.endIndex, "　") //全角空格
                    }
                }
                builder
            } else {
                text
            }
            // SPANNABLE lets highlightRow and resetPreviousHighlight cast text to Spannable and
            // change spans in place; sign positions of the old text are dropped.
            setText(result, TextView.BufferType.SPANNABLE)
            clearLinePositions()
        }
        // Posted so the new layout exists before the stored row is highlighted again; runs even
        // when text is null.
        post {
            setCurrentRow(currentRow, reason = "setText")
        }
    }

    /**
     * 设置当前行
     * @param row Int
     * @param lightIndex Int?
     * @param needUpdateSpanIndex Boolean
     */
    fun setCurrentRow(
        row: Int,
        lightIndex: Int? = null,
        needUpdateSpanIndex: Boolean = true,
        reason: String
    ) {
        // Old highlight spans are removed first, while the cached rows still describe them.
        resetPreviousHighlight()
        spanList.forEach {
            it.currentLine = row
        }
        // An explicit lightIndex selects that sign; otherwise the first sign flagged as on the
        // current line is chosen.
        if (needUpdateSpanIndex) {
            if (lightIndex != null) {
                selectSpan(lightIndex)
            } else {
                //刷新歌词符依据当前行刷新
                selectFocusedSpan()
            }
        }
        /**
         * layout未确定，所以选择跳过本次高亮放到 onDraw方法中再进行，能规避空指针
         */
        if (spanList.size > 0 && lineLocationYMap.isEmpty()) {
            pendingHighlightRow = (row - 1).coerceAtLeast(0)
            pendingScale = scaleFactor
            invalidate()
        } else {
            highlightRow(row - 1, scaleFactor)
        }
        // Stored so setLyricsText can apply the same row to new text.
        currentRow = row
    }

    fun selectFocusedSpan() {
        // Only the first match is used; with no sign on the current line the selection stays as it
        // was.
        for (lyricSpan in spanList) {
            if (lyricSpan.isCurrentLine) {
                selectSpan(spanList.indexOf(lyricSpan))
                break
            }
        }
    }

    fun updateSpanMetrics() {
        // Refreshes fontMetrics from the paint, then re-measures every sign against the current
        // text; a sign already flagged highlighted becomes currentSpan, the last one winning if
        // several are flagged.
        if (paint != null) {
            paint.getFontMetrics(fontMetrics)
        }
        spanList.forEach {
            if (it.isHighlighted) {
                currentSpan = it
                currentLightIndex = spanList.indexOf(it)
            }
            it.measure(paint, text, fontMetrics)
        }
    }

    fun selectSpan(index: Int) {
        // Re-selecting the same index does nothing. An index outside spanList still clears the old
        // selection and leaves none; the animator is started whenever it is not, and
        // startSignAnimation stops it instead when leadStatus is false.
        if (currentLightIndex == index) return
        val size = spanList.size
        if (signAnimator?.isStarted != true) {
            startSignAnimation()
        }
        clearCurrentSpan() //先还原之前的
        if (index in 0..<size) {
            spanList[index].let {
                it.isHighlighted = true
                // Covers a currentSpan still set while currentLightIndex is -1, a case
                // clearCurrentSpan skips.
                currentSpan?.isHighlighted = false
                currentSpan = it
                currentLightIndex = index
            }
        }
    }

    fun startSignAnimation() {
        "------startSignAnima----:$leadStatus"
        // Without leadStatus the animator is stopped and progress comes from setAnimatorValue. The
        // animator is built once and reused: each second it swings 1.2, 0.8, 1.2, repeating
        // forever, and every frame pushes the value into the selected sign and redraws.
        if (!leadStatus) {
            stopSignAnimation()
            return
        }
        if (signAnimator == null) {
            signAnimator = ValueAnimator.ofFloat(1.2f, 0.8f, 1.2f)
            signAnimator?.let {
                it.addUpdateListener { animation: ValueAnimator ->
                    val animatedValue = animation.animatedValue as Float
                    currentSpan?.updateProgress(animatedValue)
                    invalidate()
                }
                it.duration = 1000L
                it.repeatCount = ValueAnimator.INFINITE
            }
        }
        // A paused animator still reports started, so it is not restarted here;
        // onWindowVisibilityChanged resumes it.
        if (signAnimator?.isStarted == false) {
            signAnimator?.start()
        }
    }

    fun restartSigns() {
        // After clearCurrentSpan has reset the selection, selectSpan(0) passes its same-index
        // check and selects the first sign.
        updateSpanMetrics()
        clearCurrentSpan()
        startSignAnimation()
        if (spanList.isNotEmpty()) selectSpan(0)
    }

    fun clearSpans() {
        // Leaves the animator alone and does not redraw; the next draw simply has no signs.
        spanList.clear()
        currentSpan = null
        currentLightIndex = -1
    }

    fun clearCurrentSpan() {
        val span = currentSpan
        if (span != null && currentLightIndex >= 0) {
            span.isHighlighted = false
            currentSpan = null
            currentLightIndex = -1
            invalidate()
        }
    }

    fun stopSignAnimation() {
        // The animator is cancelled but kept, so startSignAnimation can start the same instance
        // again.
        if (signAnimator?.isRunning == true) {
            signAnimator?.cancel()
            invalidate()
        }
    }

    fun setAnimatorValue(value: Float) {
        // In lead mode signAnimator owns the progress, so values from outside are ignored.
        if (!leadStatus) {
            currentSpan?.updateProgress(value)
            invalidate()
        }
    }

    fun setHideSignSpan(isHide: Boolean) {
        // While hidden onDraw draws no signs; showing again restarts the animator only if
        // leadStatus is set.
        hideSign = isHide
        if (hideSign) {
            stopSignAnimation()
        } else {
            startSignAnimation()
        }
    }

    fun setLeadStatus(isLead: Boolean) {
        leadStatus = isLead
        // Turning lead off stops nothing here; a running animator stops at the next
        // startSignAnimation call, e.g. from selectSpan or setHideSignSpan.
        if (isLead && (signAnimator == null || signAnimator?.isStarted == false)) {
            startSignAnimation()
        }
        invalidate()
    }

    fun setSceneType(type: ChordSceneTypeEnum) {
        // Affects viewWidth and the highlight style at once, but signs already in spanList keep
        // the scene they were copied with.
        sceneType = type
    }

    fun setSpanType(showType: ChordShowTypeEnums) {
        spanList.forEach {
            it.showType = showType
        }
    }

    override fun getMinHeight(): Int {
        // 检查 maxLines
        val lines = maxLines
        // A finite maxLines sets the minimum to that many line heights plus vertical padding: 3
        // lines of 40 px with 10 px above and below give 140.
        if (lines > 0 && lines != Int.MAX_VALUE) {
            val verticalPadding = paddingTop + paddingBottom
            return lineHeight * lines + verticalPadding
        }
        return super.getMinHeight()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running animator; the instance is kept for reuse.
        stopSignAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Text is drawn before signs so signs sit on top; while hidden, a pending highlight also
        // keeps waiting.
        if (hideSign) return

        spanList.forEach {
            val startIndex = it.startIndex
            var layout = it.layout

            //如歌词符尚未设置，则重新设置
            if (layout == null && this.layout != null) {
                layout = LyricSignLayout()
                val line = this.layout.getLineForOffset(startIndex)
                val ratio = this.layout.getPrimaryHorizontal(startIndex)
                val startX =
                    this.layout.getLineBaseline(line) + extendedPaddingTop //没调用这个方法高度会有偏差
                val endX = this.layout.getLineTop(line)
                lineLocationYMap.put(line, endX)
                layout.apply {
                    this.width = line
                    this.ratio = ratio
                    this.startX = startX
                    this.endX = endX
                }
                it.layout = layout
            }
            if (layout != null) {
                // 只绘制可见区域的歌词符
                val visibleHeight = height - totalPaddingTop
                if (layout.endX < visibleHeight) {
                    it.draw(canvas, text, layout.ratio, layout.startX.toFloat(), paint)
                }
            }
        }

        // A deferred highlight runs once this pass has recorded positions; posting moves the span
        // change after the current draw.
        if (pendingHighlightRow != -1 && lineLocationYMap.isNotEmpty()) {
            val r = pendingHighlightRow
            val s = pendingScale
            pendingHighlightRow = -1
            post {
                highlightRow(r, s)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Signs are re-measured whenever the view size changes.
        updateSpanMetrics()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var padding = paddingTop
        // After measuring, the top padding is raised to at least pxToDp(5) and the maxLines
        // minimum height applied; both requestLayout, so they show from the next measure pass.
        if (paddingTop < ScreenUtils.pxToDp(5)) {
            padding = ScreenUtils.pxToDp(5)
        }
        setPadding(paddingLeft, padding, paddingRight, paddingBottom)
        val dynamicMinHeight = getMinHeight()
        if (dynamicMinHeight > 0) {
            setMinHeight(dynamicMinHeight)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every touch is declined, so touch events are left to the parent.
        return false
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            // Pausing rather than cancelling keeps the animator started, so startSignAnimation
            // will not restart it while hidden and resume continues where it stopped.
            GONE, INVISIBLE -> {
                // 视图隐藏时暂停动画
                if (signAnimator?.isStarted == true) {
                    signAnimator?.pause()
                }
            }

            VISIBLE -> {
                // 视图重新可见时恢复已暂停的动画
                if (signAnimator?.isPaused == true) {
                    signAnimator?.resume()
                }
            }
        }
    }

    /**
     * 重置之前高亮样式和缩放span
     */
    fun resetPreviousHighlight() {
        // runCatching is inline, so the early returns leave the whole function and skip the reset
        // below; the cache is reset only after a clearing attempt, whether it finished or threw.
        runCatching {
            val s = text as? Spannable ?: return
            val l = layout ?: return
            if (l.lineCount <= 0) return

            // 没有缓存的高亮状态时无需清理
            if (cachedRequestRow == -1 && cachedStartRow == -1 && cachedEndRow == -1) {
                Logger.d(TAG, "resetPreviousHighlight, no highlight state cached")
                return
            }

            // 起止行缓存未设置时退回到请求行
            val prevHighlightStart = if (cachedStartRow != -1) cachedStartRow else cachedRequestRow
            val prevHighlightEnd = if (cachedEndRow != -1) cachedEndRow else cachedRequestRow

            // 清理范围：高亮起始行前2行到结束行后3行
            val firstRowToClear = (prevHighlightStart - 2).coerceAtLeast(0)
            val lastRowToClear = (prevHighlightEnd + 3).coerceAtMost(l.lineCount - 1)

            // 检查范围是否有效，避免 firstRowToClear > lastRowToClear 的情况
            if (firstRowToClear <= lastRowToClear) {
                for (i in firstRowToClear..lastRowToClear) {
                    removeRowSpans(s, l, i)
                }
            }
        }.exceptionOrNull()?.let { e ->
            // 捕获并打印异常
            Logger.d(TAG, "resetPreviousHighlight: $e")
        }.also {
            // 清理后重置缓存，以便下次高亮时逻辑正确
            cachedStartRow = -1
            cachedEndRow = -1
            cachedRequestRow = -1
        }
    }

    fun removeRowSpans(spannable: Spannable, layout: Layout?, row: Int) {
        // Removes every span of these types overlapping the row's character range, whoever set it;
        // a span crossing the row boundary goes whole.
        if (layout == null || row >= layout.lineCount || row < 0) return

        val start = layout.getLineStart(row)
        val end = layout.getLineEnd(row)

        // 仅获取该行范围内的 Span，并移除高亮与缩放相关的类型
        spannable.getSpans(start, end, Any::class.java).forEach { span ->
            if (span is BoldScaleSpan || span is ScaleSpan || span is ForegroundColorSpan || span is TypefaceSpan || span is StyleSpan) {
                spannable.removeSpan(span)
                "------------setCurrentRow,resetPreviousHighlight:$cachedRequestRow---this:${this.hashCode()}"
            }
        }
    }

    fun applyShrinkSpan(spannable: Spannable, row: Int) {
        // Only lines wider than viewWidth get a ScaleSpan: a 900 px line with 720 available gets
        // 0.8. Out-of-range rows are ignored, so the neighbour list in highlightRow may run past
        // either end.
        if (layout == null || row < 0 || row >= layout.lineCount) return
        val start = layout.getLineStart(row)
        val end = layout.getLineEnd(row)
        val lineWidth = layout.getLineWidth(row)
        val maxLineWidth = viewWidth.toFloat()
        if (lineWidth > maxLineWidth) {
            // 计算需要缩放的比例：让这一行宽度刚好等于 maxLineWidth
            val shrinkScale = maxLineWidth / layout.getLineWidth(row)
            "checkShowLine: row=$row, start=$start, end=$end"
            spannable.setSpan(ScaleSpan(shrinkScale), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun highlightRow(row: Int, scaleFactor: Float) {
        val spannable = text as? Spannable ?: return
        val l = layout ?: return
        if (l.lineCount <= 0) return
        // Out-of-range rows are clamped, e.g. 12 on a 10-line layout becomes 9.
        val requestRow = row.coerceIn(0, l.lineCount - 1)
        // 1. 获取高亮的实际行范围（处理多行合并情况）
        val (highlightStart, highlightEnd) = findRowRange(l, requestRow)

        // 2. 计算字符范围
        val start = l.getLineStart(highlightStart)
        val end = l.getLineEnd(highlightEnd)

        // 3. 计算缩放比例
        val lineWidth = l.getLineWidth(requestRow)
        val maxLineWidth = viewWidth.toFloat()
        val actualScale = if (lineWidth * scaleFactor > maxLineWidth && lineWidth != 0f) {
            maxLineWidth / lineWidth
        } else {
            scaleFactor
        }

        // 3. 保存新的高亮区域
        cachedRequestRow = requestRow
        cachedStartRow = highlightStart
        cachedEndRow = highlightEnd
        "highlightRow: requestRow=$requestRow, highlightRange=[$highlightStart, $highlightEnd], start=$start, end=$end"
        // The anchor scene colours the range white and, from API 28, gives it a medium sans-serif
        // typeface; it is never enlarged, so actualScale is unused there.
        if (sceneType == ChordSceneTypeEnum.CHORD_ANCHOR) {
            // CHORD_ANCHOR：只应用高亮颜色和字体，不应用缩放 Span
            spannable.setSpan(
                ForegroundColorSpan(Color.WHITE),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LyricSignUtils.prepare()
                val newSpan = TypefaceSpans.create(
                    Typeface.create(
                        "sans-serif-medium",
                        Typeface.NORMAL
                    )
                )
                spannable.setSpan(
                    newSpan,
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // 非 CHORD_ANCHOR：使用单个 BoldScaleSpan 完成加粗、变色、缩放
            val scaleSpan = BoldScaleSpan(actualScale)
            spannable.setSpan(scaleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 5. 批量应用shrink span到前2行和后3行
        listOf(
            requestRow - 2,
            requestRow - 1,
            requestRow + 1,
            requestRow + 2,
            requestRow + 3
        ).forEach { applyShrinkSpan(spannable, it) }
        // Span changes reflow the text, so later the signs are re-measured and their positions
        // dropped for onDraw to place them on the new layout.
        post {
            updateSpanMetrics()
            clearLinePositions()
        }
        invalidate()
    }

    /**
     * 清除所有歌词符的位置信息
     */
    fun clearLinePositions() {
        // Until the next onDraw refills lineLocationYMap, setCurrentRow defers highlighting and,
        // with ChordStateController enabled, every row counts as a sign row.
        spanList.forEach { span ->
            span.layout = null
        }
        lineLocationYMap.clear()
        requestLayout()
    }

    // 根据起始行索引，找到包含该行在内的合并行范围
    fun findRowRange(l: Layout, startRow: Int): Pair<Int, Int> {
        // Extends down over consecutive sign rows after startRow. If startRow is a sign row, it
        // extends up over sign rows and one more row. With rows 4 and 5 sign rows and 3 and 6 not,
        // startRow 4 and startRow 3 both give 3..5.
        var highlightStart = startRow
        var highlightEnd = startRow

        // 找到后续的标记行
        run {
            var next = startRow + 1
            while (next < l.lineCount && isSignRow(next, l)) {
                highlightEnd = next
                next++
            }
        }

        // 找到上方连续的标记行，确定合并行的起始行 (highlightStart)
        if (isSignRow(startRow, l)) {
            var t = startRow - 1
            while (t >= 0 && isSignRow(t, l)) {
                t-- // t-- 之后，t 向前移动

                highlightStart = t
            }
            // t 现在是上一个普通行 (或 -1)，因此需要从 t+1 开始高亮。
            highlightStart = t + 1
            // The nearest non-sign row above is t itself; when t is -1 the lookup returns null and
            // the start stays 0.
            findPreviousRow(highlightStart - 1, l)?.let { highlightStart = it }
        }
        return highlightStart to highlightEnd
    }

    companion object {
        const val TAG = "LyricsSignTextView"
    }

}
