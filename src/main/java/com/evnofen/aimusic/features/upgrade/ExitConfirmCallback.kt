/*
 * Resumes a suspended coroutine with a Boolean result, so a plain callback can hand back a dialog
 * choice.
 */
package com.evnofen.aimusic.features.upgrade

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ExitConfirmCallback(private val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        try {
            // Resumes only while the continuation is active, since resuming a cancelled or
            // finished continuation throws.
            if (continuation.isActive) {
                continuation.resume(result)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
