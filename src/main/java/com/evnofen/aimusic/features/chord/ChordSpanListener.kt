/*
 * Callback contract through which chord span clicks and resets are reported.
 */
package com.evnofen.aimusic.features.chord

interface ChordSpanListener {
    fun onSpanClick(spanIndex: Int)
    fun onSpanReset()
}
