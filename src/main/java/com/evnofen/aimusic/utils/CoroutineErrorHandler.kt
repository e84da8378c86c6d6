/*
 * Handles uncaught exceptions for coroutines started with the launcher contexts in ScopeLauncher.
 * It walks the stack trace into a buffer, and when the exception text contains "MsaOaidHelper"
 * while the shared started flag is false, it sets the flag and passes the text to reportFailure.
 */
package com.evnofen.aimusic.utils

import android.annotation.SuppressLint
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    @SuppressLint("LongLogTag")
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.toString()
        val log = StringBuilder()
        runCatching {
            exception.stackTrace.onEach {
                log.append(it)
                log.append("\n")
            }
            log.trimEnd()

            // Once started is true, later matching exceptions are skipped. The surrounding
            // runCatching keeps any throw in here from escaping the handler.
            if (exception.toString().contains("MsaOaidHelper") && started.not()) {
                started = true
                reportFailure(0L, exception.toString(), false)
            }
        }
    }

    private fun reportFailure(startTime: Long, error: String?, success: Boolean) {
    }
}
