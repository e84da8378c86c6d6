/*
 * Loading overlay that inflates its layout into itself and spins the icon with an endless animator
 * while the view is visible and attached. Starting runs from attach or becoming visible to
 * scheduleStart, which waits 50ms, then to a Choreographer frame callback, then to startRotation.
 * Each step rechecks isAnimating and visibility, so late callbacks do nothing. Detaching or hiding
 * calls stopRotation, which drops the animator so that the next start builds a fresh one.
 */
package com.evnofen.aimusic.base.widgets

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.LoadingViewBinding

class CommonLoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context,attrs) {

    /**
     * Inflated into this view; loadingIcom from it is the spun icon and the target of both sizing
     * methods.
     */
    var binding: LoadingViewBinding? = LoadingViewBinding.inflate(LayoutInflater.from(context), this, true)

    var rotation: ObjectAnimator? = null
    private var isAnimating = false
    var TAG = CommonLoadingView::class.java.simpleName


    private fun startFrameLoop() {
        if (!isAnimating && visibility == View.VISIBLE) {
            Choreographer.getInstance().postFrameCallback { onFrameTick(it) }
        }
    }

    private fun onFrameTick(frameTimeNanos: Long) {
        // 按帧启动
        if (!isAttachedToWindow) return
        startRotation()
    }

    fun scheduleStart() {
        if (isAnimating || visibility != View.VISIBLE) return
        postDelayed({
            startFrameLoop()
        }, 50L)
    }

    fun startRotation() {
        if (isAnimating || visibility != View.VISIBLE) return

            val target = binding?.loadingIcom ?: return
            if (rotation == null) {
                // The icon is drawn on a hardware layer while it spins; stopRotation sets it back
                // to none.
                target.setLayerType(LAYER_TYPE_HARDWARE, null)
                rotation = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f).apply {
                    // One full turn per 1000ms, repeating until cancelled.
                    duration = 1000
                    repeatCount = ObjectAnimator.INFINITE
                }
                rotation?.start()
                isAnimating = true
            }
    }

    fun stopRotation() {
            val target = binding?.loadingIcom
            target?.clearAnimation()
            target?.setLayerType(LAYER_TYPE_NONE, null)

        rotation?.cancel()
        rotation?.setTarget(null)
        rotation = null

        isAnimating = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE && !isAnimating) {
            scheduleStart()
        }
    }

    override fun onDetachedFromWindow() {
        // 释放动画
        stopRotation()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE && !isAnimating) {
            scheduleStart()
        } else if (visibility != View.VISIBLE && isAnimating) {
            stopRotation()
        }
    }

    fun setMarginTop(marginTop: Int) {
        // Replaces this view's own params with full width and wrapped height; the icon's margin is
        // set only when it sits in a ConstraintLayout.
        setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        binding?.loadingIcom?.let {
            val md = it.layoutParams
            if (md != null && md is ConstraintLayout.LayoutParams) {
                md.topMargin = marginTop
            }
        }
    }

    fun setProgressBarSize(size: Int) {
        binding?.loadingIcom?.let {
            val md = it.layoutParams
            if (md != null) {
                // Width and height get the same value, and the params are set back so the icon is
                // laid out again.
                md.width = size
                md.height = size
                binding?.loadingIcom?.layoutParams = md
            }
        }
    }
}
