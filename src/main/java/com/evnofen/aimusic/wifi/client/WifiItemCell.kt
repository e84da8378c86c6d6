/*
 * A list row that inflates its layout when built and, on each bind, redraws itself for one
 * WifiInfo: name, signal icon, divider, and either a delete button in manager mode or lock, next
 * and loading icons otherwise. Taps come back through the bind callback with an action code. A row
 * can be bound again, so bind first cancels any running spinner and hides the optional icons, then
 * shows only what the new item needs.
 */
package com.evnofen.aimusic.wifi.client

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.ui.binding.WifiItemCellBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.launchMainFromView
import logging.Logger

class WifiItemCell(val mContext: Context, atr: AttributeSet? = null) : FrameLayout(mContext, atr) {
    var TAG: String = WifiItemCell::class.java.simpleName

    var binding: WifiItemCellBinding? = null

    var bleDevice: WifiInfo? = null

    /**
     * Keeps the rotation started for a state-1 item so the next bind can cancel it; without this,
     * a reused row would keep spinning.
     */
    private var loadingAnimator: ObjectAnimator? = null

    init {
        binding = WifiItemCellBinding.inflate(LayoutInflater.from(context), this, true)
        initViews()
        initListeners()
    }


    fun initViews() {

    }

    fun initListeners() {

    }

    /**
     * Action codes passed to [optFunction]: 1 = delete, 2 = row click, 3 = next.
     */
    fun bind(
        info: WifiInfo,
        isEnd: Boolean,
        isManager: Boolean,
        isConnectIng: Boolean,
        optFunction: (WifiInfo, Int) -> Unit
    ) {

        // The last row hides its divider, and INVISIBLE still keeps its space in the layout.
        if (isEnd) {
            binding?.bottomLine?.visibility = View.INVISIBLE
        } else {
            binding?.bottomLine?.visibility = View.VISIBLE
        }

        Logger.log(TAG, " info ${info.toString()}")
        this.bleDevice = info
        binding?.tvWiFiName?.text = info.wifiName
        loadingAnimator?.cancel()
        loadingAnimator = null
        binding?.ivLoading?.makeGone()
        binding?.ivWifiLock?.makeGone()
        binding?.ivNext?.makeGone()
        // Levels 1 to 3 get their own icons; any other value, such as 0 or 5, shows the level-0
        // icon.
        when (info.signalLevel) {
            1 -> {
                binding?.ivWifiLevel?.setImageResource(R.mipmap.icon_wifi_level1)
            }

            2 -> {
                binding?.ivWifiLevel?.setImageResource(R.mipmap.icon_wifi_level2)
            }

            3 -> {
                binding?.ivWifiLevel?.setImageResource(R.mipmap.icon_wifi_level3)
            }

            else -> {
                binding?.ivWifiLevel?.setImageResource(R.mipmap.icon_wifi_level0)
            }
        }
        if (isManager) {
            binding?.ivDel?.makeVisible()
        } else {
            binding?.ivDel?.makeGone()
            // An empty password leaves the lock and next icons hidden, so action 3 can't be tapped
            // for that row.
            if (info.pwd.length > 0) {
                binding?.ivWifiLock?.makeVisible()
                binding?.ivNext?.makeVisible()
            }
            if (info.state == 1) {
                binding?.ivLoading?.makeVisible()
                // One full turn each second, repeated until a later bind cancels it.
                val animator = ObjectAnimator.ofFloat(binding?.ivLoading, "rotation", 0f, 360f).apply {
                    duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                }
                animator.start()
                loadingAnimator = animator
            } else {
                binding?.ivLoading?.clearAnimation()
                binding?.ivLoading?.makeGone()
            }
        }

        // Listeners are set again on each bind, so they always report the current info. Delete
        // runs through launchMainFromView even while connecting, but row and next taps are ignored
        // while isConnectIng is true.
        binding?.ivDel?.setDefaultThrottledClickListener {
            launchMainFromView {
                optFunction.invoke(info, 1)
            }
        }

        binding?.llOne?.setDefaultThrottledClickListener {
            if (!isConnectIng)
                optFunction.invoke(info, 2)
        }

        binding?.ivNext?.setDefaultThrottledClickListener {
            if (!isConnectIng)
                optFunction.invoke(info, 3)
        }

    }

}
