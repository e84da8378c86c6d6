/*
 * Each click asks WifiServiceHelper to restart the Wi-Fi server.
 */
package com.evnofen.aimusic.test.ble

import android.view.View
import com.evnofen.aimusic.wifi.service.WifiServiceHelper

object RestartWifiClick : (View) -> Unit {

    override fun invoke(view: View) {
        WifiServiceHelper.restartServer()
    }
}
