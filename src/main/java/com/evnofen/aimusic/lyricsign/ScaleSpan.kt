/*
 * Draws its character range at scale times the normal size with the paint unchanged, reserving
 * scaled width and line height through getSize. The text view sets it on neighbouring lines wider
 * than viewWidth, so there the scale is below 1.
 */
package com.evnofen.aimusic.lyricsign

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class ScaleSpan(private val scale: Float) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (fm != null) {
            val originalHeight = fm.bottom - fm.top
            val scaledHeight = (originalHeight * scale).toInt()

            // 按缩放比例向上下扩展行高
            val extra = (scaledHeight - originalHeight) / 2
            fm.top -= extra
            fm.bottom += extra
        }
        // The scaled width is truncated: 250.7 px at 0.9 gives 225.
        val width = paint.measureText(text!!, start, end)
        return (width * scale).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.save()
        // 以起点 x 和行的垂直中心为中心缩放
        canvas.scale(scale, scale, x, (top + bottom) / 2f)
        canvas.drawText(text!!, start, end, x, y.toFloat(), paint)
        canvas.restore()
    }
}
