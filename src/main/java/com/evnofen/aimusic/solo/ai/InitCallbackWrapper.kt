/*
 * Function1 wrapper that forwards the result to a nullable init callback and does nothing when
 * that callback is null.
 */
package com.evnofen.aimusic.solo.ai

class InitCallbackWrapper(private val initCallback: ((Boolean) -> Unit)?) : Function1<Boolean, Unit> {
    override fun invoke(gotResult: Boolean) {
        initCallback?.invoke(gotResult)
    }
}
