/*
 * Gson target for a scan reply: a result code, a message and the networks found.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import androidx.annotation.Keep

@Keep
class ScanWifiInfo {
    var code = 0
    var msg: String? = null
    var list: List<WifiInfoBean>? = null
}
