/*
 * Sends a request through DeviceService to switch the pick sound effect on.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.enumtype.SoundEffectSwitch
import com.evnofen.aimusic.proto.deviceManager.DeviceService

internal suspend fun pickSoundOnAction()
{
    DeviceService.updatePickSoundSwitchReq(SoundEffectSwitch.on)
}
