/*
 * A test screen, opened through an ARouter path, that starts and stops a Wi-Fi server, shows the
 * device's Wi-Fi IP and displays server state. Button clicks call WifiServiceHelper, while two
 * flows from WifiServerHandler feed the status and received-text views. Clearing writes into one
 * of those flows rather than the view, so the observer does the update.
 */
package com.evnofen.aimusic.wifi.test

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import app.ui.binding.TransferControlBinding
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import com.evnofen.aimusic.wifi.service.WifiServerHandler
import com.evnofen.aimusic.wifi.service.WifiServiceHelper

@Route(path = "/evnofen/test_wifi_service")
class TestWifiServiceActivity : BaseActivity() {

    /**
     * The binding is first used after setContentView, so the views it binds already exist in the
     * root view.
     */
    private val binding: TransferControlBinding by ViewBindingProperty { activity ->
        TransferControlBinding.bind(ActivityBindingUtil.findRootView(activity))
    }

    override fun onCleanup() {
        super.onCleanup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wify_service)
        binding.btnStart.setDefaultThrottledClickListener {
            // When Wi-Fi is not connected, the click does nothing.
            if (WifiServiceHelper.isWifiConnected()) {
                WifiServiceHelper.startServer()
            }
        }

        binding.btnStop.setDefaultThrottledClickListener {
            WifiServiceHelper.stopServer()
        }

        binding.btnGetLoadIp.setDefaultThrottledClickListener {
            val ip = WifiServiceHelper.getWifiIpAddress()
            // A null address leaves the previous label unchanged.
            ip?.let {
                binding.tvLocalIp.text = "本地IP地址:${it}"
            }
        }

        binding.btnSend.setDefaultThrottledClickListener {
        }

        WifiClientHelper.registerWifiReceiver()

        binding.btnClear.setDefaultThrottledClickListener {
            // Setting an empty string reaches the observer below, which blanks the received-text
            // view.
            WifiServerHandler.statusMessageFlow.value = ""
        }
        (WifiServerHandler.connectStatusFlow).observeInContext(this) {
            // runOnMain keeps the view writes on the main thread, whatever thread the observer
            // runs on.
            runOnMain {
                binding.tvStatus.text = it.desc
            }
        }
        (WifiServerHandler.statusMessageFlow).observeInContext(this) {
            runOnMain {
                binding.tvReceiveInf.text = it
            }
        }
    }
}
