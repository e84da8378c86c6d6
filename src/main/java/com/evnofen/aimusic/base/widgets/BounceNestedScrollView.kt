/*
 * Scroll container that reports a three-phase scroll state and raw scroll offsets to its
 * listeners, and slows flings to a third of their velocity. A touch move switches to DRAGGING. On
 * finger-up or cancel, a runnable polls scrollY every 20ms: it reports SETTLING while the value
 * changes and IDLE once two polls match. isDragging is shared by touch handling, the poller and
 * both listener callbacks, and is cleared only when IDLE is reached, so a fling that follows a
 * drag is still reported as a drag scroll.
 */
package com.evnofen.aimusic.base.widgets

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import com.evnofen.aimusic.base.ScreenUtils

class BounceNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    // 滚动状态枚举
    enum class ScrollState {
        IDLE,    // 空闲状态
        DRAGGING, // 正在拖动
        SETTLING  // 滑动回弹/惯性滑动中
    }

    // 当前状态
    var currentState = ScrollState.IDLE

    // 是否处于拖动中
    private var isDragging = false

    // 事件监听器
    private val listeners = mutableListOf<ScrollListener>()

    // 添加Handler用于处理延迟任务
    private var handler: Handler? = Handler()
    /**
     * This starts below any real scrollY, so the first poll cannot match and passes through
     * SETTLING before it can reach IDLE.
     */
    private var lastScrollY = -9999999

    private var touchEnabled = true

    // 滑动监听接口
    interface ScrollListener {
        fun onStateChanged(state: ScrollState, isDragScroll: Boolean, isBottom: Boolean)
        fun onScrolled(
            state: ScrollState,
            isDragScroll: Boolean,
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int
        )
    }

    // 添加监听器
    fun addScrollListener(listener: ScrollListener) {
        // Adding the same listener twice is ignored, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    private val scrollRunnable = object : Runnable {
        override fun run() {
            if (scrollY == lastScrollY) {
                // 滑动已经停止，更新为IDLE状态
                updateScrollState(ScrollState.IDLE)
                handler?.removeCallbacks(this)
                isDragging = false
                val b = isAtBottom()
                "--scrollRunnable---isAtBottom:$b".printLog()
            } else {
                // 继续检查滑动状态
                updateScrollState(ScrollState.SETTLING)
                lastScrollY = scrollY
                handler?.postDelayed(this, 20) // 每20ms检查一次
            }
        }
    }

    override fun fling(velocityY: Int) {
        super.fling(velocityY / 3)
    }

    // 获取是否滚动到底部
    fun isAtBottom(): Boolean {
        if (childCount > 0) {
            val bottomView = getChildAt(0)
            if (bottomView != null) {
                // This is negative when the viewport bottom passes the child's bottom. For
                // example, child 2000, view 800 and scrollY 1220 give -20, which counts as bottom
                // only if 20 reaches the 12dp threshold in pixels.
                val bottomDiff = bottomView.height - (height + scrollY)
                return bottomDiff <= -ScreenUtils.dpToPx(12f)
            }
        }
        return false
    }

    fun getScrollProgress(): Float {
        if (childCount > 0) {
            val scrollY = scrollY.toFloat()
            // With child 2000 and view 800 the range is 1200, so scrollY 600 yields 0.5. When the
            // child is no taller than the view, the divisor is clamped to 1 and the raw scrollY is
            // returned.
            val scrollRange = getChildAt(0).height - height
            return scrollY / scrollRange.coerceAtLeast(1)
        } else {
            return 0f
        }
    }

    // 更新滚动状态并通知监听器
    private fun updateScrollState(newState: ScrollState) {
        // Listeners hear only real transitions, with the drag flag and the bottom check taken at
        // that moment.
        if (currentState != newState) {
            currentState = newState
            listeners.forEach { it.onStateChanged(newState, isDragging, isAtBottom()) }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listeners.forEach { it.onScrolled(currentState, isDragging, l, t, oldl, oldt) }
    }

    // 监听触摸事件来判断拖动状态
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (touchEnabled) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    isDragging = true
                    updateScrollState(ScrollState.DRAGGING)
                    // Stops any poller left from an earlier release, so it cannot report IDLE in
                    // the middle of a drag.
                    handler?.removeCallbacks(scrollRunnable)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    handler?.post(scrollRunnable)
                }
            }
            return super.onTouchEvent(ev)
        } else {
            // With touch disabled, the event is consumed without reaching NestedScrollView, so no
            // scroll happens.
            return true
        }
    }
}
