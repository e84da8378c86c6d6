/*
 * Shows toast messages in a custom centred layout and drops a message that repeats the previous
 * one within a time window. Every public entry point ends in the private showToast. It checks the
 * shared lastMessage and lastShowTime, records the new message, then passes building to runOnMain.
 * If building the custom toast throws, a plain toast with the same text is shown instead.
 */
package com.evnofen.aimusic.base

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.evnofen.aimusic.AppInitializer
import com.evnofen.aimusic.R
import com.evnofen.aimusic.utils.StringUtils2
import com.evnofen.aimusic.utils.runOnMain

/**
 * description: 用于显示吐司
 */
object ToastHelper {
    //判断是否消息过于频繁
    private const val defaultLimitDuration = 3000L
    /**
     * Shared by all callers and updated before the toast is built, so a failed build still counts
     * as shown.
     */
    private var lastMessage: String = ""
    private var lastShowTime: Long = 0L

    fun showShort(msg: String?) {
        showToast(msg, Toast.LENGTH_SHORT, defaultLimitDuration)
    }

    fun show(msg: String?) = showShort(msg)

    fun showToast(msg: String?) = showShort(msg)

    fun showShortWithLimit(msg: String?, limitDuration: Long) {
        showToast(msg, Toast.LENGTH_SHORT, limitDuration)
    }

    fun showLongWithLimit(msg: String?, limitDuration: Long = defaultLimitDuration) {
        showToast(msg, Toast.LENGTH_LONG, limitDuration)
    }

    private fun showToast(msg: String?, duration: Int, limitDuration: Long) {
        // Null or empty messages are ignored and leave the repeat filter unchanged.
        if (msg == null || msg.isEmpty()) {
            return
        }
        try {
            // With a 3000 ms window the same text shows at 0 ms, is dropped at 2000 ms and shows
            // again at 3500 ms; a different text shows at once.
            if (StringUtils2.isEqualNullSafe(msg, lastMessage) && System.currentTimeMillis() - lastShowTime < limitDuration) {
                return
            }
            lastMessage = msg
            lastShowTime = System.currentTimeMillis()
            runOnMain {
                // Nothing is shown without an application; buildToast reads the same getter with
                // !! and is only called after this check.
                if (AppInitializer.getApplication() != null) {
                    val result = runCatching {
                        buildToast(msg, duration)
                    }
                    result.exceptionOrNull()?.let {
                        runOnMain {
                            Toast.makeText(AppInitializer.getApplication(), msg, duration).show()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun buildToast(notice: String, duration: Int): Toast {
        val context: Context = AppInitializer.getApplication()!!
        val toast = Toast(context)
        // 获取布局
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toastView = inflater.inflate(R.layout.custom_toast_layout, null)
        toastView.findViewById<TextView>(R.id.tv_message).text = notice
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = duration
        toast.view = toastView
        // A failure in show is printed here and not rethrown, so the fallback in showToast only
        // covers failures while building.
        try {
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return toast
    }

    fun showMessage(msg: String?) {
        showShort(msg)
    }
}
