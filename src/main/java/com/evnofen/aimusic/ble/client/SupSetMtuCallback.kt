/*
 * Turns a Boolean MTU-set callback into a resume of the waiting coroutine with that value, but
 * only while the coroutine is still active.
 */
package com.evnofen.aimusic.ble.client

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class SupSetMtuCallback(private val continuation: CancellableContinuation<Boolean>) :
    Function1<Boolean, Unit> {
    override fun invoke(isSet: Boolean) {
        try {
            if (continuation.isActive) {
                continuation.resume(isSet)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
