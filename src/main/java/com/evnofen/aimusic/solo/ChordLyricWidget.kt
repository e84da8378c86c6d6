/*
 * Shows chord lyrics in a scroll view and keeps a "current row" in step with the scroll position.
 * The widget records scroll positions as they happen. When scrolling goes idle, it works out a row
 * from how far the view sits from the current row's offset, snaps to that row and reports it
 * through ScrollListener. scrollToRow uses the same row mapping for scrolls started by code. Row
 * math relies on safeLineHeight, which caches the last positive line height in SoloInfoManager.
 */
package com.evnofen.aimusic.solo

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.observeSafely
import com.evnofen.aimusic.base.widgets.BounceNestedScrollView
import l6.ChordLyricWidgetBinding
import s6.LyricLine

class ChordLyricWidget : RelativeLayout {


    var binding: ChordLyricWidgetBinding? = null
    var mChordMidiViewModel: ChordMidiViewModel? = null
    /**
     * Last scrollY from onScrollChanged, read when the scroll goes idle.
     */
    var mScrollY = 0
    var mScrollListener: ScrollListener? = null
    var TAG = "ChordLyricWidget"

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = ChordLyricWidgetBinding.inflate(LayoutInflater.from(context), this, true)
        val activity = ActivityUtils.findActivity(context)
        mChordMidiViewModel = activity?.let {
            ViewModelProvider(activity)[ChordMidiViewModel::class.java]
        }
        onViewInflated()
        binding?.scrollView?.setOnBottomReachedListener(object : BounceNestedScrollView.OnBottomReachedListener {
            override fun onBottomReached() {
            }

            override fun onScrollStateChanged(it: BounceNestedScrollView.ScrollState) {
                // At the bottom, the row after the last key of lineLocationYMap becomes current:
                // keys ending at 30 give row 31, and an empty map gives row 1.
                val row = binding?.lyricsTv?.lineLocationYMap?.entries.orEmpty().lastOrNull()?.key
                    ?: 0
                binding?.lyricsTv?.setCurrentRow(row + 1)
                mScrollListener?.onRowChanged(true, row + 1)
            }
        })
        binding?.scrollView?.setOnScrollStateListener(object : BounceNestedScrollView.OnScrollStateListener {
            override fun onScrollStateChanged(it: BounceNestedScrollView.ScrollState, isDragScroll: Boolean) {
                if (it == BounceNestedScrollView.ScrollState.IDLE) {
                    // Hide the indicator shortly after scrolling stops, then snap to the nearest row
                    binding?.lyricsTv?.postDelayed({
                        binding?.scrollIndicator?.visibility = GONE
                    }, 250)
                    // Example: with a 60px line height and current row 5, the offset is 180; with
                    // 50dp as 150px, mScrollY 400 gives a difference of 220, so 3 rows and row 8,
                    // which snaps to y = 60*6 = 360.
                    val realIndex = computeRowFromScrollY(mScrollY)
                    val yOffset: Int = safeLineHeight * (realIndex - 2)
                    smoothScrollTo(0, yOffset)
                    // This works out the row again from the snapped y. The current row has not
                    // changed yet, so 360 maps to row 8 as before.
                    onScrollPositionChanged(isDragScroll, yOffset)
                } else {
                    binding?.scrollIndicator?.visibility = VISIBLE
                }
                "onScrollStateChanged: $it".d(TAG)
            }

            override fun onScrollChanged(it: BounceNestedScrollView.ScrollState, l: Int, scrollY: Int, oldl: Int, oldt: Int) {
                this@ChordLyricWidget.mScrollY = scrollY
                "onScrollChanged: $it, $scrollY，---lineHeight:$lineHeight".d(TAG)
            }
        })
        // Keeps the lyric spans' display type in step with the view model.
        mChordMidiViewModel?.showTypeLiveData?.observeSafely(context) {
            binding?.lyricsTv?.setSpanType(it)
        }

    }

    protected fun onViewInflated() {

    }

    fun setText(spannableString: SpannableString) {
        binding?.lyricsTv?.setSpannableText(spannableString, true)
        refreshLyrics()
    }

    fun clearSpans() {
        binding?.lyricsTv?.clearSpans()
    }

    fun refreshLyrics() {
        binding?.lyricsTv?.refreshSpans()
    }

    fun addRoundRectSpan(roundRectSpan: LyricLine) {
        binding?.lyricsTv?.addSpan(roundRectSpan)
    }

    fun highlightRow(row: Int) {
        binding?.lyricsTv?.selectRow(row)
    }

    private fun smoothScrollTo(x: Int, y: Int, duration:Int? = 250) {
        "smoothScrollTo: $x---yOffet:$y".d(TAG)
        // A null duration skips the scroll.
        duration?.let {
            binding?.scrollView?.smoothScrollTo(x, y, it)
        }
    }

    /**
     * The reported row is worked out from the target y, not taken from index. With current row 5
     * and line height 60, index 9 gives y 420, a difference of 240 and row 9.
     */
    fun scrollToRow(index: Int) {
        val yOffset = safeLineHeight*(index-2)
        binding?.scrollView?.smoothScrollTo(0, yOffset)
        val computed = computeRowFromScrollY(yOffset)
        binding?.lyricsTv?.setCurrentRow(computed)
        mScrollListener?.onRowChanged(false, computed)
        "passiveScrollTo: $index---realIndex:$computed---yOffet:$yOffset".d(TAG)
    }

    /**
     * Listeners are told only when the row really changes.
     */
    private fun onScrollPositionChanged(isDragScroll: Boolean, scrollY: Int) {
        val row = computeRowFromScrollY(scrollY)
        if (row != currentRow) {
            binding?.lyricsTv?.setCurrentRow(row)
            mScrollListener?.onRowChanged(isDragScroll, row)
        }
    }

    // Moves the current row only once the scroll distance exceeds 50dp, by at least one row
    private fun computeRowFromScrollY(scrollY: Int): Int {
        var row = currentRow
        // Integer division truncates toward zero. When the distance passes 50dp but is shorter
        // than one line, the row still moves by one. A difference of -200 with a 60px line moves
        // back 3 rows.
        val yOffset = scrollY - offset
        if (yOffset > ScreenUtils.dp2px(50)) {
            val rows = Math.abs(yOffset / safeLineHeight)
            if (rows > 0) {
                row += rows
            } else {
                row++
            }
        } else if (yOffset < -ScreenUtils.dp2px(50)) {
            val rows = Math.abs(yOffset / safeLineHeight)
            if (rows > 0) {
                row -= rows
            } else {
                row--
            }
        }
        return row
    }



    /**
     * Defaults to 2 while the binding is missing.
     */
    val currentRow: Int
        get() = binding?.lyricsTv?.currentRow ?: 2

    // Stores the latest positive line height and always returns the stored value
    val safeLineHeight: Int
        get() {
            val lineHeight = binding?.lyricsTv?.lineHeight ?: 0
            if (lineHeight > 0) {
                "----getSafeLineHeight:$lineHeight".d()
                SoloInfoManager.setLineHeight(lineHeight)
            }
            return SoloInfoManager.getLineHeight()
        }

    /**
     * This is the scroll y that puts the current row two lines below the top, so row 2 sits at y
     * 0.
     */
    val offset: Int
        get() {
            var lineHeight = safeLineHeight
            val offset = lineHeight * (currentRow - 2)
            return offset
        }

    val lineHeight: Int?
        get() {
            return binding?.lyricsTv?.lineHeight
        }

    fun clearLyricState() {
        binding?.lyricsTv?.resetState()
    }

    /**
     * isDragScroll is true when the bottom is reached. It is false from scrollToRow. After an idle
     * snap it comes from the scroll view's state.
     */
    interface ScrollListener {
        fun onRowChanged(isDragScroll: Boolean, index: Int)
    }
}
