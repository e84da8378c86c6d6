/*
 * Turns a callback result into the resumption of a suspended coroutine. A failed result is passed
 * on as a successful null, so the waiting caller gets null rather than an exception.
 */
package com.evnofen.aimusic.test.proto

import kotlin.Result
import kotlinx.coroutines.CancellableContinuation

class ResumeBytesFourth(private val continuation: CancellableContinuation<ByteArray?>) :
    (Result<ByteArray?>) -> Unit {
    fun onResult(result: Result<ByteArray?>) {
        val response = result.getOrNull()
        try {
            // Only an active continuation is resumed, because resuming one that has already been
            // resumed would throw.
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(response))
            }
        } catch (e: Exception) {
            e.message
        }
    }

    override fun invoke(result: Result<ByteArray?>) {
        onResult(result)
    }
}
