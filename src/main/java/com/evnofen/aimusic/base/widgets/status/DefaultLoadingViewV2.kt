/*
 * Loading indicator that inflates its layout into itself and keeps its icon spinning while the
 * view is attached to a window. Attaching builds and starts a fresh rotation animator, and
 * detaching cancels it and drops both its target and the field, so the next attach starts from
 * scratch. The setters change the description text, its colour and visibility, the icon size and
 * the icon's top margin.
 */
package com.evnofen.aimusic.base.widgets.status

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.DefaultLoadingViewV2Binding

class DefaultLoadingViewV2(mContext: Context, atr: AttributeSet?) : FrameLayout(mContext, atr) {
    var TAG = DefaultLoadingViewV2::class.java.simpleName
    var binding: DefaultLoadingViewV2Binding? = DefaultLoadingViewV2Binding.inflate(LayoutInflater.from(context), this, true)
    var rotation: ObjectAnimator? = null

    fun startRotation() {
        // Animates the icon's rotation property from 0 to 360 degrees, so each one-second cycle is
        // one full turn.
        rotation = ObjectAnimator.ofFloat(binding?.loadingIcon, "rotation", 0f, 360f)
        rotation?.duration = 1000
        // With infinite repeats the animator only stops through cancel(), which
        // onDetachedFromWindow calls.
        rotation?.repeatCount = ValueAnimator.INFINITE
        rotation?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRotation()
    }

    override fun onDetachedFromWindow() {
        // clearAnimation() only stops view Animations, not this ObjectAnimator, so the animator is
        // also cancelled below.
        binding?.loadingIcon?.clearAnimation()
        rotation?.cancel()
        rotation?.target = null
        rotation = null
        super.onDetachedFromWindow()
    }

    fun setDescVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            binding?.tvDesc?.visibility = View.VISIBLE
        } else {
            binding?.tvDesc?.visibility = View.GONE
        }
    }
    fun setMarginTop(marginTop:Int){
        // Inside this FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams, so this
        // view's own params become full-width and wrap-content.
        layoutParams =  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        binding?.loadingIcon?.layoutParams?.let {
            // The margin is only applied when the icon's parent is a ConstraintLayout; with any
            // other params type it is ignored.
            if(it is ConstraintLayout.LayoutParams){
                it.topMargin = marginTop
            }
        }
    }
    fun setProgressBarSize(size:Int){
        binding?.loadingIcon?.layoutParams?.let {
            it.width = size
            it.height = size
            // Assigning the params back makes the view request a new layout, so the new width and
            // height take effect.
            binding?.loadingIcon?.layoutParams = it
        }
    }
    fun setText(text:String?){
        binding?.tvDesc?.text = text ?: ""
    }
    fun setTextCorlor(color:Int){
        binding?.tvDesc?.setTextColor(color)
    }

}
