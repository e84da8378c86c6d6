package com.evnofen.aimusic.flutter.flutterChannel

import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.wifi.client.WifiSettingActivity

suspend fun clickSyncEventWifi(
) {
    // Wifi settings open only when showWifiDialog returns true.
    if (AiResourceHelper.showWifiDialog()) {
        WifiSettingActivity.start()
    }
}
