/*
 * Draws a battery gauge whose inner bar width follows `DeviceModel.powerLive` and whose extra icon
 * shows only when `DeviceModel.countLive` is 1. Each observer updates its own part of the view and
 * then calls `refreshBackground`, which reads both LiveData values to pick the bar drawable.
 * Attaching the view to a window starts the periodic check in `DeviceModel`, and detaching it
 * stops that check.
 */
package com.evnofen.aimusic.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.utils.dpToPxInt
import kotlin.jvm.internal.FunctionAdapter
import app.ui.binding.ElectricQuantityCellBinding

class ElectricQuantityCell(val mContext: Context, atr: AttributeSet?) :
    FrameLayout(mContext, atr) {

    var TAG = ElectricQuantityCell::class.java.simpleName

    var binding: ElectricQuantityCellBinding? = null

    // Observer that forwards to a function and compares equal by that function
    class ElectricQuantityObserver(private val function: (Any) -> Unit) : Observer<Any>,
        FunctionAdapter {
        override fun onChanged(it: Any) {
            function.invoke(it)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            return other != null && other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

    }

    init {
        val view = LayoutInflater.from(context)
        binding = ElectricQuantityCellBinding.inflate(view, this, true)
        initView()
        initData()
    }

    private fun initData() {
        DeviceModel.powerLive.observeInContext(mContext, ElectricQuantityObserver { data ->
            val quantity = data as Int
            val params = binding?.bodyCell?.layoutParams
            // The bar's layout params may be absent before layout, so the width update is skipped
            // and only the background is refreshed.
            if (params != null) {
                // The width is 11dp scaled by the percentage and then clamped to between 1dp and
                // 11dp. At 3x density, 50 gives 33*0.5 = 16px, 0 becomes 1dp and 150 becomes 11dp.
                val maxWidth = (11.dpToPxInt() * (quantity.toFloat() / 100)).toInt()
                // 确保宽度不会小于1dp
                params.width = if (maxWidth < 1.dpToPxInt()) 1.dpToPxInt() else if (maxWidth > 11.dpToPxInt()) 11.dpToPxInt() else maxWidth
                // The params are reassigned so that the view lays out again with the new width.
                binding?.bodyCell?.layoutParams = params
            }
            // The background depends on both power and count, so each observer refreshes it.
            refreshBackground()
        })
        DeviceModel.countLive.observeInContext(mContext, ElectricQuantityObserver { data ->
            val count = data as Int
            if (count == 1) {
                binding?.imgInElectric?.visibility = View.VISIBLE
            } else {
                binding?.imgInElectric?.visibility = View.GONE
            }
            refreshBackground()
        })
    }

    private fun initView() {

    }

    private fun refreshBackground() {
        // If no power value has arrived yet, 80 is assumed, which is above the low threshold, so
        // the count decides the background.
        val quantity = DeviceModel.powerLive.value ?: 80
        // At 20 or below, the low-power drawable is used whatever the count is.
        if (quantity <= 20) {
            binding?.bodyCell?.setBackgroundResource(R.drawable.bg_1_ff2b63)
        } else {
            val count = DeviceModel.countLive.value
            // A null count, or any value other than 1, falls through to the default drawable.
            if (count == 1) {
                binding?.bodyCell?.setBackgroundResource(R.drawable.bg_1_25ed61)
            } else {
                binding?.bodyCell?.setBackgroundResource(R.drawable.bg_1_fff)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DeviceModel.startPeriodicCheck()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // This stops the check that `onAttachedToWindow` started.
        DeviceModel.stopPeriodicCheck()
    }
}
