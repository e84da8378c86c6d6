/*
 * Hosts a scrolling lyric text view with chord signs, converts between 1-based lyric rows and
 * scroll offsets, and snaps to the nearest row when scrolling stops. Construction inflates the
 * binding and gets a shared ChordMidiViewModel, whose showChordType drives how spans are shown.
 * Row n is layout line n-1, and scroll offsets are measured from the center of the anchor line
 * chosen by offsetIndex. Registered ScrollListeners get drag offsets and the final row after each
 * snap or programmatic scroll. adjustLyricLayout reads mSceneType when its posted call runs, so
 * the scene type must be set before then.
 */
package com.evnofen.aimusic.features.chord

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ChordLyricWidgetBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.widgets.BounceNestedScrollView
import com.evnofen.aimusic.lyricsign.ChordLyricSign
import com.evnofen.aimusic.lyricsign.LyricsSignTextView
import logging.Logger

class ChordLyricWidget : RelativeLayout {

    /**
     * Set once in initView. Every member reaches the views through safe calls and falls back to a
     * default when the binding is null.
     */
    var binding: ChordLyricWidgetBinding? = null
    var mChordMidiViewModel: ChordMidiViewModel? = null
    /**
     * Last scrollY reported by onScrolled. The snap logic reads it when the state becomes IDLE.
     */
    var mScrollY = 0
    /**
     * Selects the layout branch in adjustLyricLayout, the minimum snap row, and whether chord-type
     * changes are applied to the text view.
     */
    var mSceneType = ChordSceneTypeEnum.CHORD_DEFAULT
    /**
     * A set, so adding the same listener twice keeps one entry.
     */
    private val scrollListeners = mutableSetOf<ScrollListener>()
    /**
     * 1-based row whose line center counts as scroll offset zero. It defaults to the second line,
     * and the record scene sets it to 1.
     */
    var offsetIndex = 2
    var TAG: String = "ChordLyricWidget"

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    fun addScrollListener(listener: ScrollListener) {
        scrollListeners.add(listener)
    }

    /**
     * Falls back to HIDE_ALL when there is no view model or it holds no value yet.
     */
    fun setLyricSpans(spans: List<ChordLyricSign>) {
        binding?.lyricTv?.setSpanList(
            spans,
            mChordMidiViewModel?.showChordType?.value ?: ChordShowTypeEnums.HIDE_ALL
        )
    }

    fun getLyricScrollView(): BounceNestedScrollView? {
        return binding?.scrollView
    }

    fun getCurrentLightIndex(): Int {
        return binding?.lyricTv?.currentLightIndex ?: 0
    }

    fun getCurrentRow(): Int {
        return binding?.lyricTv?.currentRow ?: 2
    }

    fun setCurrentRow(index: Int) {
        binding?.lyricTv?.setCurrentRow(index, reason = "setCurrentRow")
    }

    fun getLineCount(): Int {
        return binding?.lyricTv?.lineCount ?: 0
    }

    fun getLineHeight(): Int? {
        return binding?.lyricTv?.lineHeight
    }

    /**
     * Scroll position that places the current row on the anchor line.
     */
    fun getOffset(): Float {
        return computeScrollYForLine(getCurrentRow()).toFloat()
    }

    fun clearHighlight() {
        binding?.lyricTv?.clearSpans()
    }

    fun computeScrollYForLine(index: Int): Int {
        val view = binding?.lyricTv ?: return 0
        val layout = view.layout ?: return 0
        val lineCount = layout.lineCount
        if (lineCount <= 0) return 0
        // Rows below 1 map to the first line, and rows past the end map to the last line.
        val targetLine = (index - 1).coerceIn(0, lineCount - 1)
        val anchorLine = (offsetIndex - 1).coerceIn(0, lineCount - 1)
        val targetCenter = (layout.getLineTop(targetLine) + layout.getLineBottom(targetLine)) / 2
        val anchorCenter = (layout.getLineTop(anchorLine) + layout.getLineBottom(anchorLine)) / 2
        val offset = targetCenter - anchorCenter
        val scrollView = binding?.scrollView
        val childHeight = scrollView?.getChildAt(0)?.height ?: 0
        val scrollViewHeight =
            (childHeight - (scrollView?.height ?: 0)).coerceAtLeast(0) + ScreenUtils.pxToDp(30)
        Logger.log(
            TAG,
            "----computeScrollYForLine: $index,offset:$offset,targetCenter:$targetCenter,anchorCenter:$anchorCenter,tv:${view.totalPaddingTop}--maxY:$scrollViewHeight"
        )

        // Without a positive limit, the offset is only kept from going negative.
        return if (scrollViewHeight > 0) {
            offset.coerceIn(0, scrollViewHeight)
        } else {
            offset.coerceAtLeast(0)
        }
    }

    fun updateLayout() {
        binding?.lyricTv?.stopSignAnimation()
    }

    fun getRowAtScrollY(y: Int, defaultRow: Int): Int {
        val tv = binding?.lyricTv ?: return defaultRow
        val layout = tv.layout ?: return defaultRow

        val anchorLine = (offsetIndex - 1).coerceIn(0, layout.lineCount - 1)
        val anchorCenter = (layout.getLineTop(anchorLine) + layout.getLineBottom(anchorLine)) / 2
        val targetCenter = anchorCenter + y
        val targetLine = layout.getLineForVertical(targetCenter).coerceIn(0, layout.lineCount - 1)

        var index = targetLine + 1
        if (ChordStateController.isEnabled) {
            val targetRow = binding?.lyricTv?.findSignRowAbove(targetLine)
            if (targetRow != null) {
                index = (targetRow + 1).coerceAtLeast(1)
            }
        }
        return index
    }

    fun init() {
    }

    /**
     * The binding must exist before the scroll listener and the LiveData observer are attached,
     * because both use it. The view model is null when no ViewModelStoreOwner is found from the
     * context.
     */
    fun initView(context: Context) {
        binding = ChordLyricWidgetBinding.inflate(LayoutInflater.from(context), this, true)
        mChordMidiViewModel = context.findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(ChordMidiViewModel::class.java)
        }
        init()
        binding?.scrollView?.addScrollListener(object : BounceNestedScrollView.ScrollListener {
            override fun onScrolled(
                state: BounceNestedScrollView.ScrollState,
                isDragScroll: Boolean,
                l: Int,
                scrollY: Int,
                oldl: Int,
                oldt: Int
            ) {
                // Stored on every scroll event so the IDLE handler works from the latest position.
                mScrollY = scrollY
                Logger.log(
                    TAG,
                    "onScrollChanged: $state, $scrollY，---lineHeight:${getLineHeight()}"
                )
                // Only drag scrolls are forwarded, so programmatic smooth scrolls do not reach
                // onScroll.
                if (isDragScroll) {
                    scrollListeners.forEach {
                        it.onScroll(scrollY)
                    }
                }
            }

            override fun onStateChanged(
                state: BounceNestedScrollView.ScrollState,
                isDragScroll: Boolean,
                isBottom: Boolean
            ) {
                // On IDLE, the base view is hidden after 250ms. The target row is lineCount - 2 at
                // the bottom, otherwise the row under mScrollY. The record scene raises that row
                // to at least 2. The view then smooth-scrolls to the row and listeners receive it.
                if (state == BounceNestedScrollView.ScrollState.IDLE) {
                    binding?.lyricTv?.postDelayed({
                        binding?.baseView?.visibility = View.GONE
                    }, 250)
                    var row = if (isBottom) {
                        (getLineCount() - 2)
                    } else {
                        getRowAtScrollY(mScrollY, getCurrentRow())
                    }
                    if (mSceneType == ChordSceneTypeEnum.CHORD_RECORD && row < 2) {
                        row = 2
                    }
                    // Falls back to this widget's own y when there is no scroll view.
                    val distance = binding?.scrollView?.scrollY ?: y.toInt()
                    val currentRow = getRowAtScrollY(distance, getCurrentRow())
                    // The new row is only applied when the row under the actual scroll position
                    // differs from the current one.
                    if (currentRow != getCurrentRow()) {
                        binding?.lyricTv?.setCurrentRow(row, reason = "onScrollStateChanged")
                    }
                    val yOffset = computeScrollYForLine(row)
                    smoothScrollTo(0, yOffset.toFloat())
                    scrollListeners.forEach {
                        it.onScrollStateChanged(isDragScroll, row)
                    }

                    Logger.log(
                        TAG, "onScrollStateChanged: $state,index:$row,yOffset:$yOffset"
                    )
                } else {
                    // Any non-idle state shows the base view at once.
                    binding?.baseView?.visibility = View.VISIBLE
                }
                Logger.log(
                    TAG, "onScrollStateChanged: $state"
                )
            }
        })

        // Chord display changes only reach the text view in the default scene.
        mChordMidiViewModel?.showChordType?.observeInContext(context) {
            if (mSceneType == ChordSceneTypeEnum.CHORD_DEFAULT) {
                binding?.lyricTv?.setSpanType(it)
            }
        }
    }

    fun highlightRow(index: Int) {
        binding?.lyricTv?.selectSpan(index)
    }

    /**
     * Same as scrollToSpan with callbacks forced on and the default 250ms duration.
     */
    fun scrollToLine(index: Int, lightIndex: Int? = null, needUpdateSpanIndex: Boolean = true) {
        scrollToSpan(
            index, lightIndex,
            needUpdateSpanIndex = needUpdateSpanIndex,
            needCallback = true
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        requestLayoutAdjust()
    }

    /**
     * Example: if dpToPx(600f) is 1200 and the measured width is 360, then 1.5 × 360 = 540 < 1200,
     * so the width becomes 540. If the measured width is 1000, the limit is 1500, so the width
     * becomes 1200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //宽度不足600dp时放大到600dp，但最多放大到测量宽度的1.5倍
        val parentWidth = ScreenUtils.dpToPx(600f)
        val winWidth = (measuredWidth * 1.5).toInt()
        if (parentWidth > winWidth) {
            setMeasuredDimension(winWidth, measuredHeight)
        } else if (measuredWidth < parentWidth) {
            setMeasuredDimension(parentWidth, measuredHeight)
        }
    }

    fun startLyricAnimation() {
        binding?.lyricTv?.restartSigns()
    }

    fun stopLyricAnimation() {
        binding?.lyricTv?.clearLinePositions()
    }

    /**
     * Posted so the row change happens after pending layout passes on the text view.
     */
    fun scrollToSpan(
        index: Int,
        lightIndex: Int? = null,
        needUpdateSpanIndex: Boolean = true,
        needCallback: Boolean = true,
        smoothTime: Int? = 250
    ) {
        binding?.lyricTv?.post {
            performScrollToSpan(
                index,
                lightIndex,
                needUpdateSpanIndex,
                needCallback,
                smoothTime
            )
        }
    }

    private fun performScrollToSpan(
        index: Int,
        lightIndex: Int? = null,
        needUpdateSpanIndex: Boolean = true,
        needCallback: Boolean = true,
        smoothTime: Int? = 250
    ) {
        // The row is set before the scroll is computed, so the posted smoothScrollToLine sees the
        // layout after this update.
        binding?.lyricTv?.setCurrentRow(index, lightIndex, needUpdateSpanIndex = needUpdateSpanIndex, reason = "scrollToSpanIndex")

        binding?.lyricTv?.post {
            smoothScrollToLine(index, smoothTime)
        }

        // Listeners hear isDragScroll = false with the requested row before the posted scroll has
        // run.
        if (needCallback) {
            scrollListeners.forEach {
                it.onScrollStateChanged(false, index)
            }
        }
    }

    private fun smoothScrollToLine(index: Int, smoothTime: Int?) {
        val yOffset = computeScrollYForLine(index)
        // A null smoothTime becomes a zero duration.
        binding?.scrollView?.smoothScrollTo(0, yOffset, smoothTime ?: 0)
    }

    fun smoothScrollTo(i: Int, yOffset: Float, smoothTime: Int? = 250) {
        Logger.log(
            TAG,
            "smoothScrollTo: $i---yOffet:$yOffset"
        )
        // Unlike smoothScrollToLine, a null smoothTime skips the scroll entirely.
        smoothTime?.let {
            binding?.scrollView?.smoothScrollTo(i, yOffset.toInt(), it)
        }
    }

    /**
     * Posted because line geometry is only available once the text view has a layout.
     */
    fun requestLayoutAdjust() {
        binding?.lyricTv?.apply {
            post {
                adjustLyricLayout(this)
            }
        }
    }

    private fun adjustLyricLayout(tv: LyricsSignTextView) {
        val layout = tv.layout ?: return
        val lineCount = layout.lineCount
        if (lineCount <= 0) return
        // The default top margin is the center of the second line (the only one of a one-line
        // text) minus a quarter of the 52dp base view height.
        val line = minOf(1, lineCount - 1)
        val topMargin = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2 - ScreenUtils.dpToPx(
            52f
        ) / 4
        // Only the default scene uses the window width.
        val proportionWidth = ScreenUtils.getWindowWidthForContext(context)
        val lyricLp =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(52f))
        // Record scene: no top margin, 10dp side margins, and offsetIndex 1, so the first row
        // becomes the anchor.
        if (mSceneType == ChordSceneTypeEnum.CHORD_RECORD) {
            binding?.lyricTv?.setLineSpacing(
                resources.getDimension(R.dimen.dp_10),
                1.6f
            )
            binding?.lyricTv?.setPadding(0, ScreenUtils.dpToPx(20f), 0, 0)
            lyricLp.topMargin = ScreenUtils.pxToDp(0)
            lyricLp.marginStart = ScreenUtils.dpToPx(10f)
            lyricLp.marginEnd = ScreenUtils.dpToPx(10f)
            binding?.baseView?.setBackgroundResource(0)
            binding?.scrollView?.setFadingEdgeLength(3)
            offsetIndex = 1
        } else if (mSceneType == ChordSceneTypeEnum.CHORD_ANCHOR) {
            binding?.lyricTv?.setLineSpacing(
                resources.getDimension(R.dimen.dp_10),
                1.6f
            )
            binding?.lyricTv?.setPadding(0, ScreenUtils.dpToPx(20f), 0, 0)
            lyricLp.topMargin =
                (layout.getLineTop(line) + layout.getLineBottom(line)) / 2 - ScreenUtils.dpToPx(52f) / 4
            binding?.baseView?.setBackgroundResource(0)
            binding?.scrollView?.setFadingEdgeLength(3)
        } else {
            // Default scene: the highlight view spans the window width minus 40dp.
            lyricLp.topMargin = topMargin
            lyricLp.width = proportionWidth - ScreenUtils.dpToPx(40f)
        }

        lyricLp.addRule(CENTER_HORIZONTAL, TRUE)
        binding?.baseView?.layoutParams = lyricLp
    }

    fun setAnimatorValue(f: Float) {
        binding?.lyricTv?.setAnimatorValue(f)
    }

    fun setLeadStatus(flag: Boolean) {
        binding?.lyricTv?.setLeadStatus(flag)
    }

    /**
     * Replaces every registered listener. Passing null leaves none.
     */
    fun setOnScrollListener(listener: ScrollListener?) {
        scrollListeners.clear()
        listener?.let { scrollListeners.add(it) }
    }

    /**
     * The anchor scene also gets 18sp text and a fixed text colour before the scene is passed to
     * the text view.
     */
    fun setSceneType(type: ChordSceneTypeEnum) {
        mSceneType = type
        binding?.lyricTv?.apply {
            if (type == ChordSceneTypeEnum.CHORD_ANCHOR) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setTextColor(Color.parseColor("#66ffffff"))
            }
            setSceneType(type)
        }
    }

    /**
     * New text changes line geometry, so sign animation restarts and the highlight view is
     * repositioned.
     */
    fun setText(spannableString: SpannableString) {
        binding?.lyricTv?.setLyricsText(spannableString, true)
        startLyricAnimation()
        requestLayoutAdjust()
    }

    fun setTextColor(color: Int) {
        binding?.lyricTv?.setTextColor(color)
    }

    /**
     * onScroll only receives drag offsets. onScrollStateChanged receives the row chosen after a
     * snap or a programmatic scroll.
     */
    interface ScrollListener {
        fun onScrollStateChanged(isDragScroll: Boolean, index: Int)

        fun onScroll(y: Int)
    }
}
