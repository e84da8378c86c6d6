/*
 * Draws a red, round-capped arc whose sweep is progress percent of a full circle, starting at
 * twelve o'clock. setProgress clamps the value and invalidates the view, and onDraw recomputes the
 * oval from the current size on each draw.
 */
package com.evnofen.aimusic.features.videoRecord

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring around the record button; the arc shows the recorded share of the maximum (0–100).
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0
    private val strokeWidth = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircleProgressView.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.RED
    }
    private val oval = RectF()

    fun setProgress(value: Int) {
        // Out-of-range input is clamped, so 130 becomes 100 and -5 becomes 0.
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the whole line inside the view. A progress of 25
        // sweeps 90°, a quarter of the ring.
        val half = strokeWidth / 2
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, paint)
    }
}
