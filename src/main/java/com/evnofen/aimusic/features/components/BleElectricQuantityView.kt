/*
 * Shows the connected device's battery level in a circular progress bar with a percentage label.
 * Construction inflates the layout into this view, sends one electricity query, and subscribes to
 * two shared DeviceModel values: one for charge level and one that flags recharging. The shared
 * periodic check runs only while the view is attached to a window, starting on attach and stopping
 * on detach.
 */
package com.evnofen.aimusic.features.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.ElectricQuantityBinding
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.utils.ScopeLauncher

// 解释🔋 电池电量控件
class BleElectricQuantityView : FrameLayout {
    var TAG = BleElectricQuantityView::class.java.simpleName
    val mContext: Context
    var binding: ElectricQuantityBinding?


    constructor(mContext: Context, atr: AttributeSet?) : super(mContext, atr) {
        this.mContext = mContext
        binding =
            ElectricQuantityBinding.inflate(LayoutInflater.from(context), this, true) //关联上
        initView()
        initData()
        // Each power value drives both the ring and the label, so 80 sets progress 80 and text
        // "80%".
        DeviceModel.powerLive.observeInContext(mContext) {
            binding?.circularProgressBar?.progress = it
            binding?.tvQuanity?.text = "$it%"
        }

        DeviceModel.countLive.observeInContext(mContext) {
            // Any count above zero marks the ring as recharging; zero or a negative count clears
            // it.
            binding?.circularProgressBar?.isRecharge = it > 0
        }
    }

    fun initData() {
        // Sends a single query at construction; later updates arrive only through the observers
        // above.
        ScopeLauncher.launchMainFromView(this) {
            DeviceService.queryElectricReq()

        }
    }

    fun initView() {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DeviceModel.startPeriodicCheck()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stopping here balances the start in onAttachedToWindow, so the check does not keep
        // running after the view leaves the screen.
        DeviceModel.stopPeriodicCheck()
    }

}
