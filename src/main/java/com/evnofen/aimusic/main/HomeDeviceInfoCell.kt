package com.evnofen.aimusic.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evnofen.aimusic.R

/**
 * Device header of the home page (battery and connect-state cells, the latter opens the "Me"
 * drawer); tells its VisibilityListener when it scrolls in or out of sight.
 */
class HomeDeviceInfoCell(val mContext: Context, atr: AttributeSet?) :
    FrameLayout(mContext, atr) {

    private val tracker = VisibilityTracker(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.home_device_info_cell, this, true)
    }

    fun setVisibilityListener(listener: VisibilityListener?) {
        tracker.setListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tracker.attach()
    }

    override fun onDetachedFromWindow() {
        tracker.detach()
        super.onDetachedFromWindow()
    }
}
