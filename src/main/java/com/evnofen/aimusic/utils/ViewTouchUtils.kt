/*
 * Touch helpers: a listener that dims a view while it is pressed and restores it on release or
 * cancel, and a screen-size test for tablets.
 */
package com.evnofen.aimusic.utils

import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * 统一View点按透明的工具类
 */
object ViewTouchUtils {

    /**
     * 设置View点按效果为透明度变化
     * @param view 目标View
     * @param normalAlpha 正常状态透明度（默认1.0，完全不透明）
     * @param pressAlpha 按下状态透明度（默认0.35）
     */
    fun setPressAlphaEffect(view: View?, normalAlpha: Float = 1.0f, pressAlpha: Float = 0.35f) {
        // This replaces any OnTouchListener already on the view. The listener takes pressAlpha
        // first, the reverse of this method's parameter order.
        view?.setOnTouchListener(PressAlphaTouchListener(pressAlpha, normalAlpha))
    }

    class PressAlphaTouchListener(
        private val pressAlpha: Float,
        private val normalAlpha: Float
    ) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 按下时设置透明度
                    v?.alpha = pressAlpha
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 松开时恢复正常透明度
                    v?.alpha = normalAlpha
                }
            }
            // Because false is returned, the view's own touch handling must consume ACTION_DOWN,
            // for example by being clickable, or no ACTION_UP arrives and the view stays dimmed.
            return false // 返回false让点击事件继续传播
        }
    }

    fun isTablet(config: Configuration): Boolean {
        val smallestWidthDp = config.screenWidthDp
        val smallestHeightDp = config.screenHeightDp
        // For example, 800x1280 dp gives 800 and a ratio of 1.6, so it counts as a tablet.
        // 600x1080 gives a ratio of 1.8 and does not, and neither does any screen under 600 dp on
        // its shorter side.
        val smallestWidth = min(smallestWidthDp, smallestHeightDp)

        // 检查设备的长宽比
        val ratio = max(smallestWidthDp, smallestHeightDp).toFloat() / min(
            smallestWidthDp,
            smallestHeightDp
        )

        // 判断是否为平板设备
        return smallestWidth >= 600 && ratio < 1.7
    }
}
