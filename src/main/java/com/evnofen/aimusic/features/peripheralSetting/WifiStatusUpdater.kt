/*
 * Shows or hides the Wi-Fi parts of the device settings screen for one connection flag, invoked as
 * a no-argument function.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.view.View
import com.evnofen.aimusic.wifi.client.WifiClientHandler

class WifiStatusUpdater(
    private val wifiConnected: Boolean,
    private val activity: DeviceSettingsActivity,
) : () -> Unit {
    override fun invoke() {
        if (wifiConnected) {
            activity.binding.wifiConnectedView.visibility = View.VISIBLE
            activity.binding.tvWifiAddress.visibility = View.VISIBLE
            activity.binding.wifiDisconnectedView.visibility = View.GONE
            // A null device address shows as empty text; the address is only refreshed while
            // connected, so the hidden text keeps its last value.
            activity.binding.tvWifiAddress.text = WifiClientHandler.deviceAddress ?: ""
        } else {
            activity.binding.wifiConnectedView.visibility = View.GONE
            activity.binding.tvWifiAddress.visibility = View.GONE
            activity.binding.wifiDisconnectedView.visibility = View.VISIBLE
        }
    }
}
