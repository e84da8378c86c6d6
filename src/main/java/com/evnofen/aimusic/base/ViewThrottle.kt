package com.evnofen.aimusic.base

import android.view.View

/**
 * Click with the default 500 ms throttle, for handlers that do not need the view.
 */
fun View.throttle(action: () -> Unit) = setDefaultThrottledClickListener { action() }

fun View.setOnSingleClickListener(callback: (v: View) -> Unit) = setDefaultThrottledClickListener(callback)
