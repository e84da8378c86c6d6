/*
 * Click handler that asks the Bluetooth connect helper to start a connection from the settings
 * screen.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.view.View
import com.evnofen.aimusic.ble.client.BleConnectHelper

class ReconnectClickListener(private val activity: DeviceSettingsActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        BleConnectHelper.connect(activity)
    }
}
