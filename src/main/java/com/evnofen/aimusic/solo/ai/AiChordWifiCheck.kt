/*
 * Opens the wifi settings screen only when the suspending wifi dialog returns true; otherwise
 * nothing happens.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.wifi.client.WifiSettingActivity

internal class AiChordWifiCheck {

    suspend fun run() {
        val succ = AiResourceHelper.showWifiDialog()
        if (!succ) return

        WifiSettingActivity.start()
    }
}
