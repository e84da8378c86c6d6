/*
 * Shows a form that sends a Wi-Fi name and password to a device, or disconnects when a connection
 * already exists. onCreate wires the text watchers, click handlers, a prefill coroutine and an
 * observer on WifiClientHandler.connectStatusLiveData. The shared WifiClientHandler.connectStatus
 * decides what the confirm button does and how refreshConfirmAlpha dims it. The observer locks or
 * unlocks the fields to match each status it receives. passwordVisible carries the show or hide
 * state of the password field from one click to the next.
 */
package com.evnofen.aimusic.wifi.client

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.bind
import com.evnofen.aimusic.base.observe
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.ActivityWifiSettingBinding
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ConnectWifiBean
import com.evnofen.aimusic.utils.launchInActivity
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum

/**
 * The route path must stay identical to the string used in start(), because navigation resolves
 * this page by path alone.
 */
@Route(path = "/evnofen/ble_scan/wifi_setting")
class WifiSettingActivity : BaseActivity() {
    companion object {
        /** Opens this page through its route. */
        fun start() {
            RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
        }
    }

    val TAG = "WifiSettingActivity"
    private val binding by viewBindingActivity(ActivityWifiSettingBinding::bind)
    /**
     * Set to true once updateWifiInfoReq has completed inside the coroutine.
     */
    var wifiUpdated = false
    /**
     * False means the password is masked, which is the field's starting state.
     */
    var passwordVisible = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.setup(this)
        setContentView(R.layout.activity_wifi_setting)

        // Starts with the form shown and the disconnected shortcut hidden.
        binding.layoutWifiDisConnect.visibility = View.GONE
        binding.layoutWifiName.visibility = View.VISIBLE
        binding.layoutPassword.visibility = View.VISIBLE
        binding.btnConfirm.visibility = View.VISIBLE


        // Both watchers recompute the button alpha on every edit, so the dimming follows the field
        // contents as the user types.
        binding.tvWifiName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshConfirmAlpha()
            }
        })
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshConfirmAlpha()
            }
        })
        binding.btnClose.bind {
            finish()
        }

        binding.btnConfirm.bind {
            // The status is read when the button is clicked, so the same button disconnects or
            // connects depending on the current state.
            if (WifiClientHandler.connectStatus == ConnectStatusEnum.Connected) {
                WifiClientHelper.disconnect()
            } else {
                var password = binding.etPassword.text.toString()
                var mWifiName = binding.tvWifiName.text.toString()
                // If either field is empty, nothing is sent and no message is shown; the dimmed
                // alpha is the only hint.
                if (password.isNotEmpty() && mWifiName.isNotEmpty()) {
                    // The bean is filled inside the coroutine from the two strings captured at
                    // click time, so later edits do not change this request.
                    var req = ConnectWifiBean()
                    launchInActivity {
                        req.wifiAccount = mWifiName
                        req.wifiPassword = password
                        WifiSettingService.updateWifiInfoReq(req)

                        wifiUpdated = true
                    }
                }
            }
        }

        launchInActivity {
            // Fields are prefilled from the handler only when connected with a known name;
            // otherwise the name field gets the phone's current SSID, and null leaves it
            // unchanged.
            if (WifiClientHandler.connectStatus == ConnectStatusEnum.Connected
                && !WifiClientHandler.deviceAddress.isNullOrEmpty()
                && !WifiClientHandler.wifiPassword.isNullOrEmpty()
            ) {
                binding.tvWifiName.setText(WifiClientHandler.deviceAddress ?: "")
                binding.etPassword.setText(WifiClientHandler.wifiPassword ?: "")
            } else {
                // The true argument is passed straight to requestWifiSsid.
                WifiClientHelper.requestWifiSsid(this@WifiSettingActivity, true)?.let {
                    binding.tvWifiName.setText(it)
                }
            }
        }
        observe(WifiClientHandler.connectStatusLiveData, this) { status ->
            runOnMain {
                // This reads WifiClientHandler.connectStatus rather than the status argument, so
                // it relies on the handler having updated before the LiveData delivers.
                refreshConfirmAlpha()
                // While connected, the fields and the visibility toggle are disabled and faded to
                // half alpha, and the button shows the disconnect label.
                if (status == ConnectStatusEnum.Connected) {
                    binding.layoutWifiName.alpha = 0.5f
                    binding.layoutPassword.alpha = 0.5f
                    binding.btnConfirm.text = "断开连接"
                    binding.tvWifiName.isEnabled = false
                    binding.etPassword.isEnabled = false
                    binding.imgPasswordStatus.isEnabled = false
                } else {
                    binding.layoutWifiName.alpha = 1f
                    binding.layoutPassword.alpha = 1f
                    binding.btnConfirm.text = "连接"
                    binding.tvWifiName.isEnabled = true
                    binding.etPassword.isEnabled = true
                    binding.imgPasswordStatus.isEnabled = true
                }
            }
        }
        binding.layoutWifiDisConnect.bind {
            openWifiSettings()
        }

        binding.imgPasswordStatus.bind {
             // Clearing the transformation method shows plain text, and restoring
             // PasswordTransformationMethod masks it again.
             if (passwordVisible) {
                passwordVisible = false
                binding.etPassword.transformationMethod =   PasswordTransformationMethod.getInstance()
                binding.imgPasswordStatus.setImageResource(R.mipmap.icon_password_default)
                 // Moves the cursor back after the last character once the transformation has
                 // changed.
                 binding.etPassword.setSelection(binding.etPassword.text.length)
            } else {
                binding.etPassword.transformationMethod = null
                 binding.imgPasswordStatus.setImageResource( R.mipmap.icon_password_show)
                 passwordVisible = true
                 binding.etPassword.setSelection(binding.etPassword.text.length)
            }
        }
    }


    // The confirm button is dimmed while disconnected and either field is still empty
    fun refreshConfirmAlpha() {
        val password = binding.etPassword.text.toString()
        val wifiName = binding.tvWifiName.text.toString()
        // For example, while disconnected with the name set and the password empty, the condition
        // is false and the alpha is 0.5. While connected, the alpha is 1 whatever the fields hold.
        if (WifiClientHandler.connectStatus == ConnectStatusEnum.Connected || (password.isNotEmpty() && wifiName.isNotEmpty())) {
            binding.btnConfirm.alpha = 1f
        } else {
            binding.btnConfirm.alpha = 0.5f
        }
    }


    fun openWifiSettings() {
        val wifiManager = AppManager.getContext().getSystemService(WIFI_SERVICE) as WifiManager
        // Below Android 10, Wi-Fi is switched on directly and no screen opens; nothing happens if
        // it is already on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!wifiManager.isWifiEnabled) {
                wifiManager.isWifiEnabled = true
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
            startActivity(panelIntent)
        } else {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }
}
