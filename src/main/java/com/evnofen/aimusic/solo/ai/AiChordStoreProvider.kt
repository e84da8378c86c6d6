/*
 * Returns the activity's own ViewModelStore on each call, as a function object.
 */
package com.evnofen.aimusic.solo.ai

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class AiChordStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
