/*
 * Serves as a test launcher screen: it inflates the text_activity layout and attaches click
 * handlers through ViewClickUtils to its buttons. Most handlers pass an ARouter path to
 * RouteNavigator to open BLE, Bluetooth or Wi-Fi test screens. One handler reads the OAID inside
 * ScopeLauncher.launchIo, then shows it in a toast.
 */
package com.evnofen.aimusic.test

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.CommonUtils
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.TextActivityBinding
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.runOnMain

/**
 * Description:测试的Activity
 */
@Route(path = "/evnofen/test")
class TestActivity : BaseActivity() {
    private val title = "TestActivity"

    private val binding by viewBindingActivity(TextActivityBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set here, before any of the binding reads below, because the binding is
        // built with TextActivityBinding::bind.
        setContentView(R.layout.text_activity)
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnJumpFlutter) {
        }
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnBLE) {
            // Each path string has to match a @Route path declared on a target activity, in the
            // same way that this class declares "/evnofen/test".
            RouteNavigator.navigate("/evnofen/ble_main")
        }
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnBlue) {
            RouteNavigator.navigate("/evnofen/blue_main")
        }
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnGoToWifiService) {
            RouteNavigator.navigate("/evnofen/test_wifi_service")
        }
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnGoToWifiClient) {
            RouteNavigator.navigate("/evnofen/test_wifi_client")
        }

        ViewClickUtils.setDefaultThrottledClickListener(binding.btnBLEClient) {
            RouteNavigator.navigate("/evnofen/fast_ble_send")
        }
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnBLEService) {
            RouteNavigator.navigate("/evnofen/ble_receive")
        }
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnBleNativeTest){
            RouteNavigator.navigate("/evnofen/ble_send")
        }
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnGetOaid) {
            // CommonUtils.getOAID runs inside the IO launch, and the toast is handed back through
            // runOnMain.
            ScopeLauncher.launchIo {
                val oaid = CommonUtils.getOAID()
                runOnMain {
                    ToastHelper.showShort("oaid:${oaid}")
                }
            }
        }
    }
}
