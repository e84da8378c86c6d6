/*
 * Fades in a child view's gradient background as an app bar collapses or a recycler sibling
 * scrolls. Each dependency change becomes a progress from 0 to 1, which applyGradient turns into
 * an alpha and a gradient centre. The recycler path keeps its last positive scroll range, in dp,
 * in scrollRange between calls.
 */
package com.evnofen.aimusic.features.musicScore

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class FullscreenGradientBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private var scrollRange = 0f
    private val density = context.resources.displayMetrics.density

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // Returning true for either type makes the coordinator call onDependentViewChanged
        // whenever such a sibling moves or resizes.
        return dependency is AppBarLayout || dependency is RecyclerView
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        when (dependency) {
            is AppBarLayout -> updateFromAppBar(child, dependency)
            is RecyclerView -> updateFromRecycler(child, dependency)
        }
        return true
    }

    private fun updateFromAppBar(child: View, appBar: AppBarLayout) {
        // Progress is the share of the bar scrolled off screen: top -150 with range 300 gives 0.5.
        val progress = appBar.totalScrollRange.let { range ->
            (abs(appBar.top) / range.toFloat()).coerceIn(0f, 1f)
        }
        applyGradient(child, progress)
    }

    private fun updateFromRecycler(child: View, recycler: RecyclerView) {
        // The range is measured in dp on every change; a non-positive measurement keeps the last one.
        // Example: range 3000px minus height 1000px at density 2 gives 1000.
        val measuredRange = (recycler.computeVerticalScrollRange() - recycler.height) / density
        scrollRange = if(measuredRange > 0f){
            measuredRange
        } else {
            scrollRange
        }
        // The px offset is converted to dp to match scrollRange: 500px at density 2 over a range
        // of 1000 gives 0.25.
        val offset = recycler.computeVerticalScrollOffset()
        (offset / density / scrollRange).coerceIn(0f, 1f).let {
            applyGradient(child, it)
        }
    }

    private fun applyGradient(view: View, progress: Float) {
        (view.background as GradientDrawable).apply {
            alpha = (255 * progress).toInt()
            // 随进度增大，渐变中心从底部向上移动
            setGradientCenter(0.5f, 1f - (progress * 0.3f))
        }
    }

}
