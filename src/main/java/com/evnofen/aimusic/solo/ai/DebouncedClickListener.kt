/*
 * Click listener that runs the callback at most once per 2000 ms.
 */
package com.evnofen.aimusic.solo.ai

import android.os.SystemClock
import android.view.View
import logging.Logger

/**
 * 防抖点击事件
 */
open class DebouncedClickListener(private val callback: ((v: View) -> Unit)?) : View.OnClickListener {
    private val TAG ="GlobalAiResSyncClickCallback"

    companion object {
        /**
         * Shared by every instance, so a click on one debounced view also blocks clicks on the
         * others.
         */
        var lastClickTime: Long = 0
    }

    override fun onClick(v: View) {
        val duration = kotlin.math.abs(SystemClock.elapsedRealtime() - lastClickTime)
        // For example, with the last accepted click at 10000 ms, a click at 11500 ms gives 1500
        // and is dropped, while one at 12001 ms passes. The time is updated even when the callback
        // is null.
        if (duration > 2000) {
            lastClickTime = SystemClock.elapsedRealtime()
            //在这里设置事件
            callback?.invoke(v)
            Logger.info(TAG, "invoke")
        } else {
            Logger.debug(TAG, "return ")
        }
    }

}
