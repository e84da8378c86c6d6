/*
 * Hands out the activity's default view model factory on each call, as a function object.
 */
package com.evnofen.aimusic.solo.ai

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class AiChordFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
