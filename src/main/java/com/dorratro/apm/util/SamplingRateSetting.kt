package com.dorratro.apm.util

/**
 * 采样率配置：采样率与配置缓存时长(秒)
 */
data class SamplingRateSetting(val samplingRate: Double, val cacheDuration: Int)
