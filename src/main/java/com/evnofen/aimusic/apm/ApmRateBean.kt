package com.evnofen.aimusic.apm

import androidx.annotation.Keep

/**
 * 采样率
 *
 * @property rate 采样率
 * @property apmKeyList 指定需要控制的apm key
 */
@Keep
class ApmRateBean {
    var rate: Int = 0
    /**
     * Starts empty, so no apm key is listed until config assigns one.
     */
    var apmKeyList: List<String> = mutableListOf()
}
