/*
 * Object wrappers around the dp extensions, keeping their +0.5 offset.
 */
package com.evnofen.aimusic.utils

object DpConverter {
    fun dpToPx(dp: Float): Float = dp.dpToPx()
    fun intDpToPx(dp: Int): Float = dp.dpToPxFloat()
}
