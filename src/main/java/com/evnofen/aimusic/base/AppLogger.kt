/*
 * Sends app log calls to Logger. Each short name delegates to one of logDebug, logInfo, logWarn or
 * logError, and those pass the tag and message on unchanged. setDoKitDebug separately adjusts the
 * DoKit LogHelper and LogUtils classes through reflection, and runs only when LogConfig reports a
 * level of 1 or lower.
 */
package com.evnofen.aimusic.base

import android.annotation.SuppressLint
import logging.Logger

object AppLogger {
    /**
     * Holds the object's simple class name, "AppLogger". It is the tag used when logError gets
     * only a message.
     */
    @JvmField
    val className: String = javaClass.simpleName
    /**
     * These pass the tag and msg straight to Logger.
     */
    fun logDebug(logTag: String, msg: String) {
       Logger.debug(logTag, msg)
    }
    fun logInfo(subTag: String, msg: String) {
        Logger.info(subTag,msg)
    }

    fun logWarn(subTag: String, msg: String) {
        Logger.warn(subTag,msg)
    }

    fun logError(subTag: String, msg: String) {
        Logger.error(subTag,msg)
    }

    /**
     * Logs at error level with className as the tag.
     */
    fun logError(msg: String) = logError(className, msg)

    fun loge(subTag: String, msg: String) = logError(subTag, msg)

    fun e(subTag: String, msg: String) = logError(subTag, msg)

    fun d(subTag: String, msg: String) = logDebug(subTag, msg)

    fun info(subTag: String, msg: String) = logInfo(subTag, msg)

    fun log(subTag: String, msg: String) = logInfo(subTag, msg)

    fun debugXlog(subTag: String, msg: String) = logDebug(subTag, msg)

    fun warnXlog(subTag: String, msg: String) = logWarn(subTag, msg)

    @SuppressLint("SuspiciousIndentation")
    fun setDoKitDebug(debug: Boolean) {

        // When the configured level is above 1, the whole setup is skipped and nothing is changed.
        if (LogConfig.getLogLevel() <= 1) {
            // Calls the static LogHelper.setDebug with the given flag. Boolean::class.java matches
            // a primitive boolean parameter, and invoke(null) works because the method is static.
            try {
                // 获取 LogHelper 类的 Class 对象
                val logHelperClass = Class.forName("com.didichuxing.doraemonkit.util.LogHelper")
                // 获取 setDebug 方法
                val setDebugMethod = logHelperClass.getMethod("setDebug", Boolean::class.java)
                // 调用 setDebug 方法
                setDebugMethod.invoke(null, debug)
            } catch (e: Exception) {
                // Each failure is printed and not rethrown, so the steps after it still run.
                e.printStackTrace()
            }

            // 获取 LogUtils 类的 Class 对象
            try {
                // 获取 LogUtils 类的 Class 对象
                val logUtilsClass = Class.forName("com.didichuxing.doraemonkit.util.LogUtils")

                // 获取 getConfig 方法
                val getConfigMethod = logUtilsClass.getMethod("getConfig")

                // 调用 getConfig 方法
                val config = getConfigMethod.invoke(null)

                // 获取 logHeadSwitch 方法
                val logHeadSwitchMethod = config.javaClass.getMethod("setLogHeadSwitch", Boolean::class.java)

                // 调用 logHeadSwitch 方法
                logHeadSwitchMethod.invoke(config, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Each LogUtils step fetches the config again and calls one setter with false. These
            // switches are turned off whether debug is true or false.
            try {
                val logUtilsClass = Class.forName("com.didichuxing.doraemonkit.util.LogUtils")

                val getConfigMethod = logUtilsClass.getMethod("getConfig")

                val config = getConfigMethod.invoke(null)

                val borderSwitchMethod = config.javaClass.getMethod("setBorderSwitch", Boolean::class.java)

                borderSwitchMethod.invoke(config, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // The single-tag switch follows the same pattern; a failure here affects only this
            // setter.
            try {

                val logUtilsClass = Class.forName("com.didichuxing.doraemonkit.util.LogUtils")

                val getConfigMethod = logUtilsClass.getMethod("getConfig")
                val config = getConfigMethod.invoke(null)

                val logHeadSwitchMethod = config.javaClass.getMethod("setSingleTagSwitch", Boolean::class.java)
                logHeadSwitchMethod.invoke(config, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
