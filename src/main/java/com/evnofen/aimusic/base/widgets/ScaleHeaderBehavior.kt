/*
 * Behavior that scales a header image from 1 up to 1.2 as its AppBarLayout dependency moves up,
 * and moves the image up by half of its height growth. CoordinatorLayout calls
 * onDependentViewChanged on each move of the app bar; the header size is cached on the first call
 * and reused for the shift. When a vertical nested scroll stops, a spring returns the horizontal
 * scale to 1.
 */
package com.evnofen.aimusic.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class ScaleHeaderBehavior (context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<ImageView>(context, attrs) {

    private var maxScale = 1.2f
    private var headerHeight = 0
    private var headerWidth = 0


    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: ImageView,
        dependency: View
    ): Boolean {
        val depName = dependency.javaClass.simpleName
        "Dependency view: $depName".printLog()
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: ImageView,
        dependency: View
    ): Boolean {
        // Zero means the size is not yet measured; if the image still has no height here, the next
        // call tries again.
        if (headerHeight == 0) {
            headerHeight = child.height
            headerWidth = child.width

            val width = headerWidth
            val height = headerHeight
            "Initial size: ${width} x ${height}".printLog()
        }
        // 获取滚动偏移量
        val offset = -dependency.y

        // 获取总滚动范围
        val totalScrollRange = dependency.height.toFloat()

        // 计算滚动进度 (0-1)
        val progress = offset / totalScrollRange

        // 计算缩放比例 (从1到maxScale)
        val scale = 1 + (maxScale - 1) * progress.coerceIn(0f, 1f)
        "Progress: $progress, Scale: $scale".printLog()

        // 应用缩放
        child.scaleX = scale
        child.scaleY = scale

        // 补偿缩放导致的位移
        // 当图片放大时，图片的顶部和底部都会向外扩展
        // 我们需要向上移动图片来补偿顶部的扩展
        // 补偿量 = (原始高度 * (1 - 缩放比例)) / 2
        val originalHeight = headerHeight
        // For a 400px header at scale 1.1 this is -20, moving the image up 20px.
        val offsetY = (originalHeight * (1 - scale)) / 2

        child.translationY = offsetY

        return true
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ImageView,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return axes and View.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ImageView,
        target: View,
        type: Int
    ) {

        // Damping ratio 1 returns without overshoot; only scaleX is animated here.
        SpringAnimation(child, DynamicAnimation.SCALE_X, 1f)
            .setSpring(SpringForce(1f).setDampingRatio(1f).setStiffness(200f))
            .start()
    }
}
