/*
 * Callback pair for a view coming on screen or leaving it.
 */
package com.evnofen.aimusic.main

interface VisibilityListener {
    fun onVisible()
    fun onInvisible()
}
