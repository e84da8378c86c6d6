/*
 * View helpers that read a view's on-screen position as [x, y] and play a 500 ms fade-and-grow
 * entrance.
 */
package com.evnofen.aimusic.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

object ViewAnimator {

    /**
     * 获取View在屏幕中的坐标位置
     * @return List<Int> [x, y] x表示离屏幕左边界的坐标，y表示离屏幕上边界的坐标
     */
    fun getScreenLocation(view: View): List<Int> {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location.toList()
    }

    /**
     * View从无到有的动画
     * @param view 要执行动画的View
     */
    fun showWithAnimation(view: View) {
        // Each animator starts at 0, so the view jumps to transparent and zero size before growing
        // back, whatever its current alpha or scale. Visibility itself is not changed.
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
        animatorSet.duration = 500 // 动画持续时间500ms
        animatorSet.start()
    }
}
