/*
 * Holds one scanned WiFi network's details and derives from them a three-step signal level,
 * whether the network is secured and whether it is on the 2.4 GHz band.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import androidx.annotation.Keep

@Keep
class WifiInfoBean {
    var wifiAccount: String? = null

    var frequency = "2.4G"

    var capabilities: String = ""
    var rssi: Int = -90
    var bssid: String = ""
    var frequencyMz: Int = 0

    fun getSignalLevel(): Int {
        return when {
            // For example, an rssi of -70 gives 2, and the default of -90 gives 1.
            rssi >= -60 -> 3
            rssi >= -75 -> 2
            else -> 1
        }
    }

    fun isSecure(): Boolean {
        // This is a case-insensitive substring match, so any capabilities text mentioning one of
        // these schemes counts as secured, and empty text does not.
        return capabilities.contains("WPA", ignoreCase = true) ||
                capabilities.contains("WEP", ignoreCase = true) ||
                capabilities.contains("WPS", ignoreCase = true) ||
                capabilities.contains("EAP", ignoreCase = true) ||
                capabilities.contains("PSK", ignoreCase = true)
    }

    fun is2_4GHz(): Boolean {
        // A known frequency takes priority, so 2412 gives true. At 0, the text field is checked
        // instead, so the default "2.4G" reports true.
        return if (frequencyMz > 0) {
            frequencyMz in 2400..2500
        } else {
            frequency.contains("2.4")
        }
    }
}
