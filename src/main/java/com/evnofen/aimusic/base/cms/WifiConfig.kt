/*
 * Holds a wifi scan flag and a minimum device version string, each with a default.
 */
package com.evnofen.aimusic.base.cms

import androidx.annotation.Keep

@Keep
data class WifiConfig(
    val openScanWifi: Int = 0,
    val minDeviceVersion: String = "0.6.0.156",
) {
    override fun toString(): String {
        return "WifiConfig(openScanWifi=$openScanWifi, minDeviceVersion='$minDeviceVersion')"
    }
}
