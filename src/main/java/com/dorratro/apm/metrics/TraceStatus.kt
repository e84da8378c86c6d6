/*
 * Trace states, plus a helper that logs strings at debug level under one tag.
 */
package com.dorratro.apm.metrics

import android.util.Log

/**
 * 追踪状态
 */
enum class TraceStatus {
    NONE, START, STOP
}

internal fun String.print() {
    Log.d("ApmAndroidSdk", this)
}
