package com.evnofen.aimusic.test.ble

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import app.ui.binding.NavButtonsBinding

/**
 * Bluetooth test entry screen.
 * Opens the send and receive test screens.
 */
@Route(path = "/evnofen/ble_main")
class BLEMainActivity : BaseActivity() {
    /**
     * Resolved lazily from the activity's content root.
     */
    private val binding by ViewBindingProperty { activity: ComponentActivity ->
        NavButtonsBinding.bind(ActivityBindingUtil.findRootView(activity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before binding is first used, because binding binds to the root view that this
        // sets.
        setContentView(R.layout.activity_blue_main)

        binding.btnGoToRxSend.apply {
            // The throttled listener guards against rapid repeated taps opening a screen twice.
            ViewClickUtils.setDefaultThrottledClickListener(this) {
                // Each path must match a target screen's @Route path, as this screen's own
                // "/evnofen/ble_main" does. The reactive-client send screen is the BLE GATT send
                // screen.
                RouteNavigator.navigate("/evnofen/ble_send")
            }
        }
        binding.btnGoToSend.apply {
            ViewClickUtils.setDefaultThrottledClickListener(this) {
                RouteNavigator.navigate("/evnofen/ble_send")
            }
        }
        binding.btnGoToReceive.apply {
            ViewClickUtils.setDefaultThrottledClickListener(this) {
                RouteNavigator.navigate("/evnofen/ble_receive")
            }
        }
        binding.btnGoToFastBLESend.apply {
            ViewClickUtils.setDefaultThrottledClickListener(this) {
                RouteNavigator.navigate("/evnofen/fast_ble_send")
            }
        }
    }
}
