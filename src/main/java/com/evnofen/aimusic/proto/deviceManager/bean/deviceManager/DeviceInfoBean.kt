/*
 * Collects device state such as type, volume, brightness, sound switches, Wi-Fi and battery info,
 * plus version fields. toVersionComponentBean chooses how the version is read: if isV2 it parses
 * versionName through VersionUtils, otherwise it builds the bean from the fixed 0, 6, 0 and the
 * integer version.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import androidx.annotation.Keep
import com.evnofen.aimusic.upgrade.VersionComponentBean
import com.evnofen.aimusic.upgrade.VersionUtils

@Keep
class DeviceInfoBean {
    var wifiInfo: WifiInfo? = null
    var type = 0
    var castType = 0
    var version: Int? = -1
    var isV2 = true
    var typeName: String? = ""
    var sn: String? = ""
    var versionName: String? = null
    var utdid: String? = ""
    var buildType: Int? = -1
    var volume: Int? = 0
    var brightness: Int? = 0
    var pickSoundSwitch:Int = 0
    var strummingSoundSwitch:Int = 0
    var batteryInfo: BatteryInfo? = null //电池信息扩展
    var protoVersion: Int? = 1

    fun toVersionComponentBean(): VersionComponentBean {
        // With isV2 false and version 12, this gives VersionComponentBean(0, 6, 0, 12); a null
        // version becomes 0.
        return if (isV2) VersionUtils.parseBean(versionName) else VersionComponentBean(0, 6, 0, version ?: 0)
    }
}
