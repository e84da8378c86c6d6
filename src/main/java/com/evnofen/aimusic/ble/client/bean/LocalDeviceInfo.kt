/*
 * Mutable device name and MAC, both null until assigned.
 */
package com.evnofen.aimusic.ble.client.bean

import androidx.annotation.Keep

/**
 * 设备信息
 */
@Keep
class LocalDeviceInfo {
    var name: String? = null
    var mac: String? = null
}
