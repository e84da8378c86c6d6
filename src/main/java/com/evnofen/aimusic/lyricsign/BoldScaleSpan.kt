/*
 * Lays out its character range at scale times the normal size and draws it enlarged, white and
 * fake-bold. getSize grows the line's font metrics and width so the layout reserves room, and draw
 * scales the canvas about the start x and the line's vertical centre before drawing at the normal
 * baseline.
 */
package com.evnofen.aimusic.lyricsign

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.style.ReplacementSpan

class BoldScaleSpan(
    private val scale: Float
) : ReplacementSpan() {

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

            // Half the height gain goes above and half below: top -30 and bottom 10 at scale 1.2
            // give height 40 to 48, extra 4, so top -34 and bottom 14.
            val extra = (scaledHeight - originalHeight) / 2
            fm.top -= extra
            fm.bottom += extra
        }
        // 计算缩放后的宽度
        return (paint.measureText(text!!, start, end) * scale).toInt()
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
        // 3. 保存画布状态以进行缩放
        canvas.save()
        // 绕文本的中心点进行缩放
        canvas.scale(scale, scale, x, (top + bottom) / 2f)

        // 4. 应用加粗和颜色
        paint.color = Color.WHITE // 白色
        paint.isFakeBoldText = true // 加粗

        // 5. 绘制文字
        canvas.drawText(text!!, start, end, x, y.toFloat(), paint)

        // 6. 恢复画布状态
        canvas.restore()
    }
}
