/*
 * Triggers a Wi-Fi info query through the settings service from a coroutine.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.proto.deviceManager.WifiSettingService

/**
 * wifi设置
 */
class WifiSettingTask {
    suspend fun run() {
        WifiSettingService.queryWifiInfoReq()
    }
}
