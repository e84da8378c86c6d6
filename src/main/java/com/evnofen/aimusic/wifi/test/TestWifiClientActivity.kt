/*
 * Debug screen for the Wi-Fi client. Its buttons call WifiClientHelper to start, disconnect, send
 * a heartbeat, set the host and send a file. Two LiveData values from WifiClientHandler fill the
 * status text and the received-message text.
 */
package com.evnofen.aimusic.wifi.test

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.TcpClientBinding
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiClientHelper

@Route(path = "/evnofen/test_wifi_client")
class TestWifiClientActivity : BaseActivity() {
    private val binding by viewBindingActivity(TcpClientBinding::bind)
    override fun onCleanup() {
        super.onCleanup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before binding is first read below, because the binding is built with
        // TcpClientBinding::bind from the inflated views.
        setContentView(R.layout.activity_wifi_client)
        binding.btnStart.setDefaultThrottledClickListener {
            // Start is attempted only when isWifiConnected reports true. Otherwise the tap does
            // nothing and shows no message.
            if (WifiClientHelper.isWifiConnected()) {
                WifiClientHelper.start()
            }
        }
        binding.btnStop.setDefaultThrottledClickListener {
            WifiClientHelper.disconnect()
        }
        binding.btnSend.setDefaultThrottledClickListener {
            WifiClientHelper.sendHeartbeat()
        }
        binding.btnSetHost.setDefaultThrottledClickListener {
            // The safe call skips setHost when the text is null. An empty field still passes an
            // empty string.
            binding.editText.text?.apply {
                WifiClientHelper.setHost(toString())
            }
        }

        WifiClientHandler.connectStatusLiveData.observeInContext(this) {
            runOnMain {
                binding.tvStatus.text = it.desc
            }
        }
        binding.btnClear.setDefaultThrottledClickListener {
            // Clearing writes to the shared messageLiveData, so the observer below also blanks
            // tvReceiveInfo.
            WifiClientHandler.messageLiveData.value = ""
        }
        WifiClientHandler.messageLiveData.observeInContext(this) {
            // The observer hands the update to runOnMain, so the view is changed through that
            // helper rather than directly from the callback.
            runOnMain {
                binding.tvReceiveInfo.text = it
            }
        }

        binding.btnSendFile.setDefaultThrottledClickListener {
            WifiClientHelper.sendFileToServer()
        }
    }
}
