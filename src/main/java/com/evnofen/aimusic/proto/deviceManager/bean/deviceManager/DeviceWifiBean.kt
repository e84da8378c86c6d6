/*
 * Holds Wi-Fi connection details reported by the device: credentials, address, port, connection
 * and internet status, a reason string, and four integer ip fields.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import androidx.annotation.Keep

@Keep
class DeviceWifiBean {
    var wifiAccount: String? = null
    var wifiPassword: String? = null
    var ipAddress: String? = null
    var port: String? = null
    var connectStatus = 0
    var internetStatus = 0
    var reason: String? = null
    var ip0 = 0
    var ip1 = 0
    var ip2 = 0
    var ip3 = 0

}
