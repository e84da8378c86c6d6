/*
 * A click handler usable as a View listener that navigates to the Wi-Fi setting route under
 * ble_scan on every click.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.view.View
import com.evnofen.aimusic.base.RouteNavigator

internal object WifiSettingClick : (View) -> Unit {
    override fun invoke(it: View) {
        RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
    }
}
