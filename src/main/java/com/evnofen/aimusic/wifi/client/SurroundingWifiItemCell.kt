/*
 * Shows one nearby Wi-Fi network as a list row: bind fills in the name, lock icon and signal icon,
 * and wires the row click to a caller callback. A loading spinner is driven by a single
 * ObjectAnimator kept in rotationAnimator. startRotation clears any earlier animator first, and
 * both bind and detaching from the window can stop it, so at most one rotation runs per cell.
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
import app.ui.binding.SurroundingWifiItemCellBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.WifiInfoBean

class SurroundingWifiItemCell(val mContext: Context, atr: AttributeSet? = null) : FrameLayout(mContext, atr) {

    var wifiScanResult : WifiInfoBean? = null

    var binding : SurroundingWifiItemCellBinding? = SurroundingWifiItemCellBinding.inflate(LayoutInflater.from(context), this, true)

    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Every branch sets its view both ways, so calling bind again with other data leaves nothing
     * behind from an earlier call.
     */
    fun bind(scanResult : WifiInfoBean, isEnd:Boolean, isConnecting:Boolean, onClickListener: (WifiInfoBean)->Unit) {
        wifiScanResult = scanResult
        binding?.tvWifiName?.text = scanResult.wifiAccount
        if(scanResult.isSecure()) {
            binding?.ivLock?.visibility = View.VISIBLE
        }else{
            binding?.ivLock?.visibility = View.GONE
        }
        // Levels 1 to 3 pick the matching icon; any other value, for example 0 or 4, shows the
        // level-1 icon.
        when(scanResult.getSignalLevel()) {
            1 ->{ binding?.ivWifiLevel?.setImageResource(R.mipmap.icon_wifi_level1) }
            2 ->{ binding?.ivWifiLevel?.setImageResource(R.mipmap.icon_wifi_level2) }
            3 ->{ binding?.ivWifiLevel?.setImageResource(R.mipmap.icon_wifi_level3) }
            else -> { binding?.ivWifiLevel?.setImageResource(R.mipmap.icon_wifi_level1) }
        }
        // The spinner shows only for an open network while isConnecting is true; a secured network
        // never shows it here.
        if(!scanResult.isSecure() && isConnecting) {
            binding?.ivLoading?.apply { makeVisible() }
            startRotation()
        }else{
            stopRotation()
            binding?.ivLoading?.apply { makeGone() }
        }

        binding?.llItem?.let { nv->
            ViewClickUtils.setDefaultThrottledClickListener(nv) {
                onClickListener(scanResult)
            }
        }
    }


     fun startRotation() {
        stopRotation() // 防止重复启动
        // Linear timing keeps the speed even where each 1000 ms turn wraps from 360 back to 0.
        rotationAnimator = ObjectAnimator.ofFloat(binding?.ivLoading, "rotation", 0f, 360f).apply {
            duration = 1000L // 动画时长（毫秒）
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

     /**
      * Resetting rotation to 0 leaves the icon upright, and nulling the field means the next call
      * finds nothing to cancel.
      */
     fun stopRotation() {
        rotationAnimator?.cancel()
        binding?.ivLoading?.clearAnimation()
        binding?.ivLoading?.rotation = 0f
        rotationAnimator = null
    }

    /**
     * Without this, the infinite animator would keep running after the row leaves the window.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRotation() // 视图被移除时停止动画
    }
}
