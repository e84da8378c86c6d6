/*
 * A placeholder view whose height always equals the system status bar height, while its width
 * follows the parent's measure spec.
 */
package com.evnofen.aimusic.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 自定义的状态栏占位View
 */
class StatusBarView : View {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 高度固定为状态栏高度
        val measureWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // The height spec is ignored entirely, so a layout height set on this view has no effect.
        val measureHeight = getStatusBarHeight(context)
        setMeasuredDimension(measureWidth, measureHeight)
    }

    companion object {
        fun getStatusBarHeight(context: Context): Int {
            val resources = context.resources
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the system dimen is absent, which gives a view of zero
            // height.
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else 0
        }
    }
}
