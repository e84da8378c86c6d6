package com.evnofen.aimusic.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs block on the main thread in this owner's lifecycle scope; it is cancelled when the owner is
 * destroyed.
 */
fun LifecycleOwner.ui(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch { block() }
