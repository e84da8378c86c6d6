/*
 * Sends Logger output to xlog files under the app's files directory, with a cache-directory folder
 * passed alongside. Every construction opens the xlog appender and turns its console output off.
 * log maps Android priorities to xlog levels. Builder only decides whether isLoggable answers
 * true, and that answer is the same for every tag and priority.
 */
package com.evnofen.aimusic.xlog

import android.util.Log as AndroidLog
import com.tencent.mars.xlog.Log
import context.AppContext
import logging.LogOutputStrategy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logger output into the xlog files "<logDir>/<appName>_yyyyMMdd.xlog" (the files
 * AppLocalCyLogManager collects and SettingActivity shares). Logcat is written by Logger itself,
 * so the xlog console is closed.
 */
class XLogOutputStrategy private constructor(private val loggable: Boolean) : LogOutputStrategy {

    /**
     * This runs in the constructor, so each build() call reopens the appender with the same
     * directories and name.
     */
    init {
        Log.appenderOpen(Log.LEVEL_VERBOSE, 0, getCacheDir(), getLogDir(), getAppName(), 0)
        Log.setConsoleLogOpen(false)
    }

    override fun isLoggable(priority: Int, tag: String?): Boolean = loggable

    override fun log(priority: Int, tag: String?, message: String) {
        // ASSERT and any other unlisted priority go to the fatal level.
        when (priority) {
            AndroidLog.VERBOSE -> Log.v(tag, message)
            AndroidLog.DEBUG -> Log.d(tag, message)
            AndroidLog.INFO -> Log.i(tag, message)
            AndroidLog.WARN -> Log.w(tag, message)
            AndroidLog.ERROR -> Log.e(tag, message)
            else -> Log.f(tag, message)
        }
    }

    class Builder {
        private var loggable = true

        fun setLoggable(loggable: Boolean): Builder {
            this.loggable = loggable
            return this
        }

        fun build(): XLogOutputStrategy = XLogOutputStrategy(loggable)
    }

    companion object {
        private const val APP_NAME = "aimusic"

        @JvmStatic
        fun builder(): Builder = Builder()

        @JvmStatic
        fun getLogDir(): String = AppContext.getContext().filesDir.absolutePath + File.separator + "xlog"

        private fun getCacheDir(): String = AppContext.getContext().cacheDir.absolutePath + File.separator + "xlog"

        @JvmStatic
        fun getAppName(): String = APP_NAME

        /** Today's log file, or null when nothing has been written today. */
        @JvmStatic
        fun getLogFile(): File? {
            // The date uses the device's default time zone. Locale.US keeps the digits Western, so
            // the name keeps the yyyyMMdd form.
            val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
            return File(getLogDir(), "${APP_NAME}_$day.xlog").takeIf { it.exists() }
        }
    }
}
