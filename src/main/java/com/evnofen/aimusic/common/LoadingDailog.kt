/*
 * Builds a loading dialog in code with a tips line and a cancel line. The tips line's visibility
 * follows its text. The cancel line first notifies the optional CancelListener and then dismisses.
 * setTitle and setMessage both go through setTipText, so every way of setting the text keeps the
 * same hide-when-empty rule. The constructor's cancelText sets the button's first visibility, and
 * showCancelButton or hideCancelButton change it later.
 */
package com.evnofen.aimusic.common

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evnofen.aimusic.R

/**
 * Loading dialog: the spinner of common_loading_view, a tips line under it and an optional cancel
 * button that calls the CancelListener and then dismisses.
 */
class LoadingDailog @JvmOverloads constructor(
    context: Context,
    tips: String? = null,
    cancelText: String? = null
) : Dialog(context, R.style.base_Dialog) {

    interface CancelListener {
        fun onCancel()
    }

    private val tipView: TextView
    private val cancelView: TextView
    /**
     * This is null until setCancelListener is called, so a tap on cancel only dismisses. Passing
     * null clears it again.
     */
    private var cancelListener: CancelListener? = null

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        LayoutInflater.from(context).inflate(R.layout.common_loading_view, root, false).let {
            root.addView(it, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        tipView = TextView(context).apply { gravity = Gravity.CENTER }
        root.addView(tipView)
        cancelView = TextView(context).apply {
            gravity = Gravity.CENTER
            setOnClickListener {
                // The listener runs before dismiss(), so it is called while the dialog is still
                // showing.
                cancelListener?.onCancel()
                dismiss()
            }
        }
        root.addView(cancelView)
        setContentView(root)
        setTipText(tips)
        // A null or empty cancelText hides the button. For example, "" gives no button, while "取消"
        // shows the button with that label.
        if (cancelText.isNullOrEmpty()) {
            cancelView.visibility = android.view.View.GONE
        } else {
            setCancelText(cancelText)
            showCancelButton()
        }
    }

    fun setTipText(tips: String?) {
        tipView.text = tips ?: ""
        // The text is set before the visibility check, so a null tip also clears the old text as
        // well as hiding the line.
        tipView.visibility = if (tips.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    override fun setTitle(title: CharSequence?) {
        setTipText(title?.toString())
    }

    fun setMessage(tips: String?) {
        setTipText(tips)
    }

    fun setCancelText(text: String?) {
        cancelView.text = text ?: ""
    }

    fun showCancelButton() {
        cancelView.visibility = android.view.View.VISIBLE
    }

    fun hideCancelButton() {
        cancelView.visibility = android.view.View.GONE
    }

    fun setCancelListener(listener: CancelListener?) {
        cancelListener = listener
    }
}
