package com.evnofen.aimusic.features.videoRecord

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Bar on top of the record screen telling that the score projection on the instrument stopped.
 * Hidden until the screen shows it; a tap asks to restore the projection.
 */
class ProjectionNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        visibility = GONE
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(0x99000000.toInt())
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setNotificationText(text: CharSequence) {
        this.text = text
    }

    fun setOnRestoreClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
