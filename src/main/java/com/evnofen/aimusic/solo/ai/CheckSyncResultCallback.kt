/*
 * Function2 adapter that first passes the sync result to the wrapped callback, then publishes
 * success or fail on syncStateLiveData.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.features.chord.bean.SyncResState

class CheckSyncResultCallback(private val resultCallback: (Boolean, Boolean) -> Unit, private val viewModel: AiChordMidiBaseViewModel) : Function2<Boolean, Boolean, Unit> {
    override fun invoke(success: Boolean, isTimeout: Boolean) {
        this.resultCallback(success, isTimeout)
        if (success) {
            // Setting value directly on LiveData must happen on the main thread.
            viewModel.syncStateLiveData.value = (SyncResState.success)
        } else {
            viewModel.syncStateLiveData.value = (SyncResState.fail)
        }
    }
}
