/*
 * Holds a mutable list of DeviceBean entries, empty by default.
 */
package com.evnofen.aimusic.ble.client.bean

import androidx.annotation.Keep

@Keep
class DeviceListBean {
    var list: MutableList<DeviceBean> = ArrayList()
}
