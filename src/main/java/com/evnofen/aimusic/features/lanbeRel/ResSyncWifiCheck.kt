/*
 * Opens the Wi-Fi settings screen when AiResourceHelper.showConnectDialog returns true, and
 * otherwise does nothing.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.wifi.client.WifiSettingActivity

suspend fun LanbeRelMyWorkItemCell.resSyncWifiCheck() {
    if (AiResourceHelper.showConnectDialog()) {
        WifiSettingActivity.start()
    }
}
