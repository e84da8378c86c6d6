/*
 * Lays out children inside a region of a design canvas, scaling design units to this view's real
 * size on each axis. Attributes give the design size and the region, and onSizeChanged fills in
 * unset values from the first real size. Children are added with margins that place them at the
 * region's top-left corner. Drawing is clipped to the region by default, and a red outline can
 * mark the region for debugging.
 */
package com.evnofen.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.evnofen.aimusic.R

/**
 * 按设计稿尺寸（rsl_baseWidth × rsl_baseHeight）缩放的布局，子 View 摆放在其中的一块区域
 * （rsl_regionLeft/Top/Width/Height，设计稿单位）内。未设置设计稿尺寸时以自身尺寸为准，
 * 未设置区域时区域即整个布局。
 */
class RegionScaledLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var baseWidth = 0
    private var baseHeight = 0
    private var regionLeft = 0
    private var regionTop = 0
    private var debugShowRegion = false
    private var clipToRegion = true

    /** 区域宽高（设计稿单位） */
    var regionWidth = 0
        private set
    var regionHeight = 0
        private set

    private val debugPaint = Paint().apply { style = Paint.Style.STROKE; color = Color.RED; strokeWidth = 2f }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RegionScaledLayout).apply {
            // getDimensionPixelSize converts dp to pixels, so design and region values are both in
            // device pixels and keep their written ratios.
            baseWidth = getDimensionPixelSize(R.styleable.RegionScaledLayout_rsl_baseWidth, 0)
            baseHeight = getDimensionPixelSize(R.styleable.RegionScaledLayout_rsl_baseHeight, 0)
            regionLeft = getDimensionPixelSize(R.styleable.RegionScaledLayout_rsl_regionLeft, 0)
            regionTop = getDimensionPixelSize(R.styleable.RegionScaledLayout_rsl_regionTop, 0)
            regionWidth = getDimensionPixelSize(R.styleable.RegionScaledLayout_rsl_regionWidth, 0)
            regionHeight = getDimensionPixelSize(R.styleable.RegionScaledLayout_rsl_regionHeight, 0)
            debugShowRegion = getBoolean(R.styleable.RegionScaledLayout_rsl_debugShowRegion, false)
            recycle()
        }
        // onDraw runs only when the debug outline is on.
        setWillNotDraw(!debugShowRegion)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Without a design size the layout's own size is the design; without a region the
        // region is the whole design.
        if (baseWidth <= 0) baseWidth = w
        if (baseHeight <= 0) baseHeight = h
        if (regionWidth <= 0) regionWidth = baseWidth
        if (regionHeight <= 0) regionHeight = baseHeight
    }

    /**
     * For example, a 1080×1920 design shown at 540×960 gives 0.5 on both axes. Then regionLeft 100
     * becomes a 50px margin and regionWidth 400 becomes a 200px child.
     */
    val scaleXFactor: Float get() = if (baseWidth > 0) width.toFloat() / baseWidth else 1f
    val scaleYFactor: Float get() = if (baseHeight > 0) height.toFloat() / baseHeight else 1f
    val uniformScaleFactor: Float get() = minOf(scaleXFactor, scaleYFactor)

    val regionWidthPx: Int get() = (regionWidth * scaleXFactor).toInt()
    val regionHeightPx: Int get() = (regionHeight * scaleYFactor).toInt()

    /** 添加子 View，铺满区域（区域外的部分作为外边距）。 */
    fun addChildWithPadding(child: View) {
        // With a design width set, a call before the first layout sees width 0 and gives the child
        // zero size.
        addChildWithSize(child, regionWidthPx.toFloat(), regionHeightPx.toFloat())
    }

    /** 添加指定像素尺寸的子 View，左上角对齐区域左上角。 */
    fun addChildWithSize(child: View, widthPx: Float, heightPx: Float) {
        (child.parent as? android.view.ViewGroup)?.removeView(child)
        val lp = LayoutParams(widthPx.toInt(), heightPx.toInt()).apply {
            leftMargin = (regionLeft * scaleXFactor).toInt()
            topMargin = (regionTop * scaleYFactor).toInt()
        }
        // The child was detached first because addView throws for a view that already has a
        // parent.
        addView(child, lp)
    }

    /** 以子 View 左上角为轴缩放。 */
    fun setChildScale(child: View, scaleX: Float, scaleY: Float) {
        child.pivotX = 0f
        child.pivotY = 0f
        child.scaleX = scaleX
        child.scaleY = scaleY
    }

    fun setClipChildrenToRegion(clip: Boolean) {
        clipToRegion = clip
        // Also sets FrameLayout's clipChildren, so turning region clipping off also lets children
        // draw outside their own bounds.
        clipChildren = clip
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!clipToRegion) {
            super.dispatchDraw(canvas)
            return
        }
        val left = regionLeft * scaleXFactor
        val top = regionTop * scaleYFactor
        val save = canvas.save()
        // These bounds match the margins from addChildWithSize, so children placed there are cut
        // off at the region's edge.
        canvas.clipRect(left, top, left + regionWidthPx, top + regionHeightPx)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (debugShowRegion) {
            val left = regionLeft * scaleXFactor
            val top = regionTop * scaleYFactor
            canvas.drawRect(left, top, left + regionWidthPx, top + regionHeightPx, debugPaint)
        }
    }
}
