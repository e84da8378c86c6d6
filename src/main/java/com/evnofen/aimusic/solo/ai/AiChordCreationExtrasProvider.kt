/*
 * Supplies view model creation extras: the producer's result when a producer is given, otherwise
 * the activity's default creation extras.
 */
package com.evnofen.aimusic.solo.ai

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class AiChordCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
