/*
 * Holds a battery percentage and a plug-in flag stored as an Int.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import androidx.annotation.Keep

@Keep
data class BatteryInfo(var percent: Int = 0, var isPlugin: Int = 0)
