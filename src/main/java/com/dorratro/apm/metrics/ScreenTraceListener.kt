/*
 * Callbacks for a screen trace's start and stop. Both do nothing by default.
 */
package com.dorratro.apm.metrics

interface ScreenTraceListener {

    fun onStart(screen: Any, trace: ScreenTrace) {}

    fun onStop(screen: Any, trace: ScreenTrace) {}
}
