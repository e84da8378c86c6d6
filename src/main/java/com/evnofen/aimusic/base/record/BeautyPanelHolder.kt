package com.evnofen.aimusic.base.record

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Keeps the record screen's beauty panel container on the window content, at the bottom in
 * portrait and at the end in landscape. reset forgets it after the content view is rebuilt.
 */
class BeautyPanelHolder(private val host: PanelHost) {

    interface PanelHost {
        fun isPortrait(): Boolean
    }

    private var container: FrameLayout? = null

    fun attach() {
        val activity = host as? Activity ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val panel = container ?: FrameLayout(activity).also { container = it }
        val lp = if (host.isPortrait()) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        } else {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END)
        }
        if (panel.parent == null) {
            content.addView(panel, lp)
        } else {
            panel.layoutParams = lp
        }
    }

    fun reset() {
        removeContainer()
        container = null
    }

    fun removeContainer() {
        container?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }
}
