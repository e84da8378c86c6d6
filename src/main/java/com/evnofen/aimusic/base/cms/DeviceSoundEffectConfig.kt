/*
 * Holds a switch flag and a minimum device version string, each with a default.
 */
package com.evnofen.aimusic.base.cms

import androidx.annotation.Keep

@Keep
data class DeviceSoundEffectConfig(
    val switch: Int = 0,
    val minDeviceVersion: String = "0.6.0.165",
) {
    override fun toString(): String {
        return "DeviceSoundEffectConfig(switch=$switch, minDeviceVersion='$minDeviceVersion')"
    }
}
