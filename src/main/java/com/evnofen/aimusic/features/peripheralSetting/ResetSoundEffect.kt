/*
 * Coroutine body that sends the device a request setting its pick sound switch to off, with no
 * result returned.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.enumtype.SoundEffectSwitch
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import kotlinx.coroutines.CoroutineScope

class ResetSoundEffect : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        DeviceService.updatePickSoundSwitchReq(SoundEffectSwitch.off)
    }
}
