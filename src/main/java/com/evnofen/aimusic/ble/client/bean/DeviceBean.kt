/*
 * Immutable device name and MAC pair; either may be null.
 */
package com.evnofen.aimusic.ble.client.bean

import androidx.annotation.Keep

@Keep
class DeviceBean(val name: String?, val mac: String?)
