package com.evnofen.aimusic.base

/**
 * The build's output level (BuildFlags.getDefaultLevel()): 1 and below is a developer build with
 * debug switches on.
 */
object LogConfig {
    @JvmStatic
    fun getLogLevel(): Int = BuildFlags.getDefaultLevel()

    @JvmStatic
    fun logLevel(): Int = getLogLevel()
}
