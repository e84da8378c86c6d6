package com.evnofen.aimusic.main.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

/**
 * Moving sine-line waveform of the recorder: the amplitude follows the volume given by
 * [setVolume] (0..100), the phase moves while the animation runs.
 */
class WaveLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var backgroundColor = 0
    private var lineColor = 0xFFFFFFFF.toInt()
    private var thickLineWidth = 6f
    private var fineLineWidth = 2f
    private var moveSpeed = 290f
    private var sensibility = 5
    private var samplingSize = 64

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private var volume = 0
    private var phase = 0f
    private var running = false
    private var lastFrameMs = 0L


    /** Volume 0..100; with [smooth] the line eases toward it instead of jumping. */
    @JvmOverloads
    fun setVolume(volume: Int, smooth: Boolean = true) {
        val v = volume.coerceIn(0, 100)
        this.volume = if (smooth) (this.volume + v) / 2 else v
        invalidate()
    }

    fun setMoveSpeed(speed: Float) {
        moveSpeed = speed
    }

    fun startAnim() {
        running = true
        lastFrameMs = 0L
        invalidate()
    }

    fun stopAnim() {
        running = false
        phase = 0f
        invalidate()
    }

    fun isRunning(): Boolean = running

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (backgroundColor != 0) canvas.drawColor(backgroundColor)
        val w = width.toFloat()
        val mid = height / 2f
        val amp = mid * 0.9f * (volume * sensibility / 5f).coerceAtMost(100f) / 100f
        paint.color = lineColor
        for (line in 0..2) {
            path.reset()
            val scale = 1f - line * 0.3f
            for (i in 0..samplingSize) {
                val x = w * i / samplingSize
                // The ends stay on the middle line; the wave is widest in the centre.
                val envelope = sin(PI * i / samplingSize).toFloat()
                val y = mid + amp * scale * envelope * sin(2 * PI * i / samplingSize * 2 + phase + line).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            paint.strokeWidth = if (line == 0) thickLineWidth else fineLineWidth
            canvas.drawPath(path, paint)
        }
        if (running) {
            val now = System.currentTimeMillis()
            if (lastFrameMs != 0L) phase += moveSpeed / 1000f * (now - lastFrameMs) / 100f
            lastFrameMs = now
            postInvalidateOnAnimation()
        }
    }
}
