/*
 * Shows a device connection icon that follows the BLE connection state, and turns taps on that
 * icon into a cell-switch event. The init block first inflates the binding, then attaches the
 * click handler, then starts observing `BleController.connectStatusLiveData` for the view's
 * context. Each status that arrives swaps the icon image between a connected and an unconnected
 * drawable.
 */
package com.evnofen.aimusic.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import events.CellSwitchEvent
import kotlin.jvm.internal.FunctionAdapter
import org.greenrobot.eventbus.EventBus
import app.ui.binding.DeviceConnectStateCellBinding

class DeviceConnectStateCell(val mContext: Context, atr: AttributeSet?) :
    FrameLayout(mContext, atr) {

    var TAG = DeviceConnectStateCell::class.java.simpleName

    var binding: DeviceConnectStateCellBinding? = null

    // Observer that forwards to a function and compares equal by that function
    class ConnectStateObserver(private val function: (Any) -> Unit) : Observer<Any>,
        FunctionAdapter {
        override fun onChanged(it: Any) {
            function.invoke(it)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            // Two observers that wrap the same function instance are equal, and `hashCode` uses
            // that same function, so equal observers always hash alike.
            return other != null && other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

    }

    init {
        val view = LayoutInflater.from(context)
        // The binding is attached to this layout, and it must exist before `initView` and
        // `initData` run, because both of them reach the icon through it.
        binding = DeviceConnectStateCellBinding.inflate(view, this, true)
        initView()
        initData()
    }

    private fun initData() {
        BleController.connectStatusLiveData.observeInContext(context, ConnectStateObserver { data ->
            val state = data as ConnectStatusEnum
            runOnMain {
                // Any status other than `Connected`, including intermediate ones, shows the
                // unconnected icon.
                if (state == ConnectStatusEnum.Connected) {
                    binding?.ivConnectState?.setImageResource(R.mipmap.icon_connect)
                } else {
                    binding?.ivConnectState?.setImageResource(R.mipmap.icon_un_connect)
                }
            }
        })
    }

    private fun initView() {
        binding?.ivConnectState?.setDefaultThrottledClickListener {
            // The throttled listener limits repeated taps, and the event is posted on the default
            // EventBus with `true`.
            EventBus.getDefault().post(CellSwitchEvent(true))
        }
    }
}
