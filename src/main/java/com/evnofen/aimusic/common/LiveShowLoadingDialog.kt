/*
 * Builds the loading dialog's layout in code. A vertical, centred LinearLayout holds the inflated
 * common_loading_view spinner, a title line and a cancel line. The cancel line is visible only
 * when btnVisible is true, and it calls Dialog.cancel(), so any cancel listener set on the dialog
 * runs. attachToAnchor is separate from construction and moves the window onto a given view.
 */
package com.evnofen.aimusic.common

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evnofen.aimusic.R

/**
 * Loading dialog of the live-show page: the spinner of common_loading_view, a title and an
 * optional cancel button, placed over an anchor view.
 */
class LiveShowLoadingDialog @JvmOverloads constructor(
    ctx: Context,
    title: String? = null,
    btnVisible: Boolean = false,
    styleRes: Int = R.style.base_Dialog
) : Dialog(ctx, styleRes) {

    private val titleView: TextView
    private val cancelView: TextView

    init {
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        root.addView(
            LayoutInflater.from(ctx).inflate(R.layout.common_loading_view, root, false),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        titleView = TextView(ctx).apply {
            gravity = Gravity.CENTER
            // A null title gives an empty line that stays visible rather than a hidden one.
            text = title ?: ""
        }
        root.addView(titleView)
        cancelView = TextView(ctx).apply {
            gravity = Gravity.CENTER
            text = "取消"
            visibility = if (btnVisible) View.VISIBLE else View.GONE
            setOnClickListener { cancel() }
        }
        root.addView(cancelView)
        setContentView(root)
    }

    fun setCancelText(text: String?) {
        cancelView.text = text ?: ""
    }

    /**
     * Moves the window over the anchor's place on screen, with the anchor's size.
     */
    fun attachToAnchor(anchor: View) {
        val location = IntArray(2)
        // This fills [x, y] with the anchor's top-left corner on screen. With TOP|START gravity
        // these become absolute window offsets, so an anchor at (40, 300) puts the dialog's corner
        // at (40, 300).
        anchor.getLocationOnScreen(location)
        window?.let { window ->
            window.setGravity(Gravity.TOP or Gravity.START)
            window.attributes = window.attributes.apply {
                x = location[0]
                y = location[1]
                // A zero size, as on an anchor not yet laid out, keeps the window's current width
                // or height.
                if (anchor.width > 0) width = anchor.width
                if (anchor.height > 0) height = anchor.height
            }
        }
    }
}
