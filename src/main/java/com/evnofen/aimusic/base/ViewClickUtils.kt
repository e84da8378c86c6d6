/*
 * Attaches click listeners that ignore repeated taps. Each throttled listener keeps its own
 * lastClickTime and runs the callback only when more than the interval has passed since the last
 * accepted click, measured with SystemClock.elapsedRealtime. The short extension names and both
 * objects route to the fixed 500 ms variant. Setting any of them replaces the view's previous
 * click listener.
 */
package com.evnofen.aimusic.base

import android.os.SystemClock
import android.view.View
import com.evnofen.aimusic.solo.ai.DebouncedClickListener
import kotlin.math.abs

fun View.setSafeClickListener(callback: (v: View) -> Unit) {
    try {
        // Wraps the callback in DebouncedClickListener; any Throwable thrown while attaching is
        // swallowed.
        this.setOnClickListener(DebouncedClickListener(callback))
    } catch (e: Throwable) {

    }
}

/**
 * 绑定点击事件监听器，并使用自定义的时间间隔来防抖
 * @param intervalMs 防抖间隔时间（毫秒）
 */
fun View.setThrottledClickListener(intervalMs: Long, callback: (v: View) -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        // Starts at 0, so the first click is accepted whenever elapsedRealtime already exceeds
        // intervalMs.
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            "lastTime:$lastClickTime"
            // With intervalMs at 500, a click at 10000 ms runs and stores 10000. A click at 10300
            // (duration 300) is dropped and does not move lastClickTime, and one at 10600
            // (duration 600) runs again. A duration exactly equal to the interval is also dropped.
            val duration = abs(SystemClock.elapsedRealtime() - lastClickTime)
            if (duration > intervalMs) {
                lastClickTime = SystemClock.elapsedRealtime()
                callback.invoke(v)
            }
        }
    })
}

fun View.setDefaultThrottledClickListener(callback: (v: View) -> Unit) {
    try {
        this.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                val duration = abs(SystemClock.elapsedRealtime() - lastClickTime)
                "lastTime:$lastClickTime duration:$duration"
                // Same rule as above, with a fixed 500 ms interval. Exceptions while attaching the
                // listener are caught and ignored.
                if (duration > 500) {
                    lastClickTime = SystemClock.elapsedRealtime()
                    callback.invoke(v)
                }
            }
        })
    } catch (e: Exception) {
        e.message
    }

}

/**
 * The short names callers use for the default throttled click.
 */
fun View.click(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

fun View.bind(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

fun View.throttle(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

fun View.setOnSingleClickListener(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

fun View.clicks(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

fun View.bindClick(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

fun View.setOnClickThrottledListener(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

fun View.setOnDefaultThrottledClickListener(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

fun View.setOnDebounceClick(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)

/**
 * This JVM name keeps the top-level form from clashing with the extension of the same name,
 * because both compile to the same static signature.
 */
@JvmName("setDefaultThrottledClickListenerOf")
fun setDefaultThrottledClickListener(view: View, callback: (v: View) -> Unit) = view.setDefaultThrottledClickListener(callback)

/**
 * Renamed on the JVM for the same reason, since View.bind also compiles to a static bind(View,
 * Function1).
 */
@JvmName("bindView")
fun bind(view: View, callback: (v: View) -> Unit) = view.setDefaultThrottledClickListener(callback)

/**
 * The extensions above under the object name callers use (`ViewClickUtils.setDefaultThrottledClickListener(view) { }`).
 */
object ViewClickUtils {
    fun setSafeClickListener(view: View, callback: (v: View) -> Unit) = view.setSafeClickListener(callback)
    fun setThrottledClickListener(view: View, intervalMs: Long, callback: (v: View) -> Unit) = view.setThrottledClickListener(intervalMs, callback)
    fun setDefaultThrottledClickListener(view: View, callback: (v: View) -> Unit) = view.setDefaultThrottledClickListener(callback)
    fun setOnSingleClickListener(view: View, callback: (v: View) -> Unit) = view.setDefaultThrottledClickListener(callback)
}

/** The default throttled click in the object form (`ViewClickBinder.bindClick(view) { }`). */
object ViewClickBinder {
    fun bind(view: View, callback: (v: View) -> Unit) = view.setDefaultThrottledClickListener(callback)
    fun bindClick(view: View, callback: (v: View) -> Unit) = view.setDefaultThrottledClickListener(callback)
    fun setOnClick(view: View, callback: (v: View) -> Unit) = view.setDefaultThrottledClickListener(callback)
}
