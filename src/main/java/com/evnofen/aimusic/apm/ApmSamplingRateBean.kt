package com.evnofen.aimusic.apm

import androidx.annotation.Keep

/**
 * APM上报采样率配置
 *
 * 按事件名配置采样率，若无配置，默认采样率为1.0，即全部上报
 */
@Keep
class ApmSamplingRateBean {
    /**
     * 不同事件的采样率：key为事件名，value为采样率
     * 不同key之间的采样率不互相影响
     */
    var samplingRates: Map<String, Double> = mutableMapOf()

    /**
     * 获取指定事件的采样率
     * @param eventName 事件名
     * @return 采样率（默认1.0）
     */
    fun getSamplingRate(eventName: String): Double {
        // An event with no configured rate falls back to 1.0, so it is fully reported.
        return samplingRates[eventName] ?: 1.0
    }

    /**
     * 判断是否应该上报该事件
     * @param eventName 事件名
     * @param randomValue 随机值（由调用方生成）
     * @return true:上报, false:不上报
     */
    fun shouldReport(eventName: String, randomValue: Double): Boolean {
        val rate = getSamplingRate(eventName)
        // With randomValue in [0, 1), rate 0.3 reports about 30% of events; rate 1.0 reports all.
        return randomValue < rate
    }
}
