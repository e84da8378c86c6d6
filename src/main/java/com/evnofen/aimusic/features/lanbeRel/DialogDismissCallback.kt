/*
 * A zero-argument function that clears the current video guide and then resumes the waiting
 * coroutine with true, but only while that continuation is still active.
 */
package com.evnofen.aimusic.features.lanbeRel

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class DialogDismissCallback(private val continuation: CancellableContinuation<Boolean>) : () -> Unit {
    override fun invoke() {
        VideoGuideDialog.setCurrentGuide(null)
        try {
            if (continuation.isActive) {
                continuation.resume(true)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
