/*
 * Holds the Wi-Fi account and password sent for a connect request.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import androidx.annotation.Keep

@Keep
class ConnectWifiBean {
    var wifiAccount: String? = null
    var wifiPassword: String? = null
}
