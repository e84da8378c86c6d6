/*
 * Reports when a view becomes at least partly visible on screen, or stops being visible. attach
 * registers layout and scroll listeners on the view tree, and each event recomputes visibility.
 * Only a change of state reaches the listener. Call detach to unregister the listeners.
 */
package com.evnofen.aimusic.main

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class VisibilityTracker(val view: View) {
    var visible = false

    private var listener: VisibilityListener? = null

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null


    private fun onGlobalLayout() {
        updateVisibility()
    }

    private fun onScrollChanged() {
        updateVisibility()
    }

    fun updateVisibility() {
        val rect = Rect()
        val visible = view.getGlobalVisibleRect(rect)

        // A 0 by 0 rect counts as hidden even when getGlobalVisibleRect returns true, while a 0 by
        // 10 rect counts as visible.
        val partiallyVisible = visible && (rect.width() > 0 || rect.height() > 0)

        onVisibilityChanged(partiallyVisible)
    }

    private fun onVisibilityChanged(visible: Boolean) {
        // Edge-triggered: repeated events with the same result fire no callback, so onVisible and
        // onInvisible strictly alternate.
        if (!this.visible && visible) {
            this.visible = true
            listener?.onVisible()
        } else if (this.visible && !visible) {
            this.visible = false
            listener?.onInvisible()
        }
    }

    fun setListener(listener: VisibilityListener?) {
        this.listener = listener
    }

    fun attach() {
        // The listener objects are created once and kept, so detach removes the same instances
        // that attach registered.
        val layoutListener = this.layoutListener
            ?: ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }.apply {
                this@VisibilityTracker.layoutListener = this
            }

        val scrollListener = this.scrollListener
            ?: ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }.apply {
                this@VisibilityTracker.scrollListener = this
            }

        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        view.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    fun detach() {
        layoutListener?.let {
            view.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        scrollListener?.let {
            view.viewTreeObserver.removeOnScrollChangedListener(it)
        }
    }
}
