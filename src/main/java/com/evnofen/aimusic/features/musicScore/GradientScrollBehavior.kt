/*
 * Fades a child view in as a recycler sibling scrolls down. On each change the scroll range and
 * offset are read again and mapped to an alpha starting at 0.3.
 */
package com.evnofen.aimusic.features.musicScore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

class GradientScrollBehavior(context: Context?, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private var scrollRange = 0
    private var scrollOffset = 0

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return dependency is RecyclerView
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        if (dependency is RecyclerView) {
            // 计算可滚动范围
            // Recomputed in px on every pass, since the content can change. Content 2000 with height
            // 800 gives 1200.
            scrollRange = dependency.run {
                computeVerticalScrollRange() - height
            }

            // 获取当前滚动位置
            scrollOffset = dependency.computeVerticalScrollOffset()

            // 计算透明度（0.3-1.0）
            val alpha = if (scrollRange > 0) 0.3f + (0.7f * (scrollOffset.toFloat() / scrollRange)) else 0.3f
            // The offset maps linearly onto alpha: 600 of 1200 gives 0.3 + 0.35 = 0.65; with no
            // scrollable range the child stays at 0.3.
            child.alpha = alpha.toFloat()
            return true
        }
        // Returning false for any other dependency tells the coordinator the child was not
        // changed.
        return false
    }
}
