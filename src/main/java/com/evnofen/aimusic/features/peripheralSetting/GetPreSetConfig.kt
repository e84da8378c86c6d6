/*
 * Fetches the device's preset configuration and applies it to the view model when one is returned.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.proto.deviceManager.DeviceService

suspend fun getPreSetConfig() {
    DeviceService.getPreSetConfig()?.let { event ->
        PeripheralSettingViewModel.applyPreSetConfig(event)
    }
}
