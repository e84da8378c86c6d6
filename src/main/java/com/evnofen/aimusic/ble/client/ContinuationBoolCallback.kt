package com.evnofen.aimusic.ble.client

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// --- 专门用来处理只有 True/False 的回调 ---
class ContinuationBoolCallback(
    private val continuation: CancellableContinuation<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        try {
            // Only a call made while the continuation is active delivers result. Calls after
            // cancellation or completion are dropped.
            if (continuation.isActive) continuation.resume(result)
        } catch (e: Exception) {
            e.message
        }
    }
}
