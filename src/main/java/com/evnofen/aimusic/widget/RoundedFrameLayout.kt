/*
 * Clips its children to a rounded rectangle the size of the layout whenever cornerRadius is above
 * 0. The path is rebuilt on each size change and each radius change, and dispatchDraw applies it
 * around the children's drawing.
 */
package com.evnofen.aimusic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 圆角半径
    var cornerRadius: Float = 0f
        set(value) {
            field = value
            updateClipPath()
            invalidate()
        }

    // 裁剪路径
    private val clipPath = Path()
    private val bounds = RectF()

    init {
        // 使用软件绘制图层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * 更新裁剪路径
     */
    private fun updateClipPath() {
        // While width or height is still 0, as before the first layout, the path is left alone;
        // onSizeChanged builds it once a size exists.
        if (cornerRadius > 0 && width > 0 && height > 0) {
            clipPath.reset()
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Only the children are clipped; the layout's own background is drawn before dispatchDraw
        // and keeps square corners. save and restore keep the clip from reaching later drawing.
        if (cornerRadius > 0) {
            val saveCount = canvas.save()
            canvas.clipPath(clipPath)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(saveCount)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClipPath()
    }
}
