/*
 * Coroutine body that sends the device a screen brightness request carrying the mode value of the
 * inside brightness level.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.enumtype.ScreenBrightLevel
import kotlinx.coroutines.CoroutineScope

class SetInsideBrightness : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        DeviceService.supUpdateScreenBrightLevelReq(ScreenBrightLevel.inside.mode)
    }
}
