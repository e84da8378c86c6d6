/*
 * Bridges a (success, message, code) callback to a suspended coroutine by wrapping the three
 * values in one BleResult and resuming the waiting continuation with it.
 */
package com.evnofen.aimusic.ble.client

import kotlinx.coroutines.CancellableContinuation
import com.clj.fastble.data.BleResult
import kotlin.coroutines.resume

// --- 专门用来处理带有参数的回调 (BleResult) ---
class ContinuationResultCallback(
    private val continuation: CancellableContinuation<BleResult>
) : (Boolean, String?, Int) -> Unit {
    override fun invoke(success: Boolean, msg: String?, code: Int) {
        val result =    BleResult(success, msg, code)
        try {
            // Late or repeated calls are ignored.
            if (continuation.isActive) continuation.resume(result)
        } catch (e: Exception) {
            e.message
        }
    }
}
