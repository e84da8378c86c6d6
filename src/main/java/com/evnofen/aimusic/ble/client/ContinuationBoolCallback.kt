package com.evnofen.aimusic.ble.client

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// --- 专门用来处理只有 True/False 的回调 ---
class ContinuationBoolCallback(
    private val continuation: CancellableContinuation<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        try {
            // Only a call made while the continuation is active delivers p1. Calls after
            // cancellation or completion are dropped.
            if (continuation.isActive) continuation.resume(p1)
        } catch (e: Exception) {
            e.message
        }
    }
}
