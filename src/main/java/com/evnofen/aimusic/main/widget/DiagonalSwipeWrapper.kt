package com.evnofen.aimusic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs
import kotlin.math.atan2

/**
 * Container for ViewPager2 that resolves gesture conflicts with its parent.
 * It does not intercept drags itself; it only decides whether the parent may intercept them.
 *
 * Design requirements:
 * 1. Horizontal drag gestures: should be passed down to ViewPager2 for paging
 * 2. Vertical drag gestures: should be left to the parent container for scrolling
 */
class DiagonalSwipeWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val touchSlopLazy = lazy { ViewConfiguration.get(context).scaledTouchSlop.toFloat() }
    private val systemTouchSlop: Float
        get() = touchSlopLazy.value

    // Touch coordinate tracking
    private var startX = 0f
    private var startY = 0f

    // Gesture detection threshold
    private val horizontalSwipeThreshold = systemTouchSlop * 0.8f
    /**
     * Thresholds are fractions of the touch slop; with a slop of 8px: horizontal 6.4, vertical 4,
     * diagonal 2.4.
     */
    private val verticalSwipeThreshold = systemTouchSlop * 0.5f

    // Diagonal judgment threshold
    private val diagonalJudgmentThreshold = systemTouchSlop * 0.3f

    // Touch status tracking
    private var isDiagonalSwipe = false
    private var isGestureDetected = false
    private var isDiagonalIntent = false


    /**
     * Never intercepts: every path returns false or the LinearLayout default. It only sets whether
     * the parent may intercept.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                isDiagonalSwipe = false
                isGestureDetected = false
                isDiagonalIntent = false

                // Each new gesture starts unclassified, and children get the DOWN event.
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(ev.x - startX)
                val deltaY = abs(ev.y - startY)

                // Prioritize pure horizontal and vertical gestures
                if (!isDiagonalIntent) {
                    // Early pass: once either delta passes 0.3 slop, a 2:1 ratio fixes the
                    // direction. With dx 2 and dy 5 the gesture is vertical; with dx 4 and dy 3 it
                    // stays undecided for the angle check.
                    if (deltaX > diagonalJudgmentThreshold || deltaY > diagonalJudgmentThreshold) {
                        if (deltaY > deltaX * 2.0f) {
                            // Vertical dominant: can be a pure vertical scroll or an up/down diagonal.
                            isDiagonalSwipe = false // Default to treating as pure vertical for immediate response.
                            isDiagonalIntent = true
                        } else if (deltaX > deltaY * 2.0f) {
                            // Horizontal dominant: assuming it's a pure horizontal swipe.
                            isDiagonalSwipe = true // Also handled as horizontal.
                            isDiagonalIntent = true
                        }
                    }
                }

                // Normal gesture detection logic
                if (!isGestureDetected &&
                    (deltaX > horizontalSwipeThreshold || deltaY > verticalSwipeThreshold)
                ) {

                    // Only perform detailed detection when the intent has not been determined
                    if (!isDiagonalIntent) {
                        // Judge by the drag angle
                        val angle = abs(atan2(deltaY.toDouble(), deltaX.toDouble()) * 180 / Math.PI)

                        isDiagonalSwipe = when {
                            // Steep drag with enough vertical travel: vertical gesture
                            angle in 45.0..135.0 && deltaY > verticalSwipeThreshold -> false

                            // Flat drag with enough horizontal travel: horizontal gesture
                            (angle <= 45.0 || angle >= 135.0) &&
                                    deltaX > horizontalSwipeThreshold &&
                                    deltaX > deltaY -> true

                            // Otherwise horizontal only while vertical travel stays below 80% of horizontal
                            else -> deltaY < deltaX * 0.8f
                        }

                        // Once set, no later move reclassifies the gesture until the next DOWN.
                        isDiagonalIntent = true
                    }

                    if (isDiagonalSwipe) {
                        // Keep the parent container from intercepting so children (such as ViewPager2) get the drag
                        parent?.requestDisallowInterceptTouchEvent(true)
                        // Only a horizontal decision is latched, so later moves skip this block. A
                        // vertical decision repeats the release on every move.
                        isGestureDetected = true
                        return false
                    } else {
                        // Let parent container handle (try to allow vertical scrolling)
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return false
                    }
                }

                // Default pass to children to handle pressing
                return super.onInterceptTouchEvent(ev)
            }

            // Clears state and releases any hold on the parent, so the next gesture starts fresh.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDiagonalSwipe = false
                isGestureDetected = false
                isDiagonalIntent = false
                parent?.requestDisallowInterceptTouchEvent(false)
                return false
            }
        }

        return super.onInterceptTouchEvent(ev)
    }
}
