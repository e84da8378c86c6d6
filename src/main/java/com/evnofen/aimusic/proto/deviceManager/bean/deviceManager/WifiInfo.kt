/*
 * Plain holder for a Wi-Fi connection status, credentials, IP address and port, whose nullable
 * strings default to empty.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import androidx.annotation.Keep

@Keep
data class WifiInfo(var connectStatus: Int = 0, var wifiAccount: String? = "", var wifiPassword: String? = "", var ipAddress: String? = "", var port: String? = "")
