/*
 * Page-indicator view that draws count dots in a horizontally centered row, filling the dot at
 * selectedIndex white and the rest grey. Both setters call invalidate, so any change to either
 * value triggers a redraw.
 */
package com.evnofen.aimusic.ble.client.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.evnofen.aimusic.utils.dpToPxFloat

class CircleIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var count: Int = 1
        set(value) {
            field = value
            invalidate()
        }
    var selectedIndex: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    private val dotRadius = 4.dpToPxFloat()
    private val dotSpacing = 8.dpToPxFloat()

    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val unselectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#ff606060")
        style = Paint.Style.FILL
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Width of the whole row. With a 4dp radius and 8dp spacing, a count of 3 gives 3*8 + 2*8
        // = 40dp, and startX then leaves equal margins on both sides.
        val totalWidth = count * (dotRadius * 2) + (count - 1) * dotSpacing
        val startX = (width - totalWidth) / 2
        for (i in 0 until count) {
            val cx = startX + i * (dotRadius * 2 + dotSpacing)
            // A selectedIndex outside 0 until count highlights no dot.
            val paint = if (i == selectedIndex) selectedPaint else unselectedPaint
            canvas.drawCircle(cx, height / 2f, dotRadius, paint)
        }
    }
}
