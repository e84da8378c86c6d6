/*
 * Field names and defaults mirror the CMS_COMMON_CONFIG fallback JSON in ConfigType.
 */
package com.evnofen.aimusic.base.cms

import androidx.annotation.Keep

@Keep
data class CommonConfig(
    val batteryLow: Int = 20,
    val cancelByDeviceTaskDuration: Long = 15000L,
    val openNewQueryDevice: Int = 1,
    val bleQueueTaskCheckDuration: Int = 1000,
    val espDownloadCancelLimitProgress: Int = 85
)
