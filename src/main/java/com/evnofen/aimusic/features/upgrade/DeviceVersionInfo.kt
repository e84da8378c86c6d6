/*
 * Turns a four-part version (major, minor, patch, build) from a string, a bean or device info into
 * one immutable value holding a dotted name and a numeric code. Every factory path ends in
 * fromBean. fromBean marks the result invalid when its input was null or equal to the default
 * bean, so callers check isValid() before trusting it.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceInfoBean
import com.evnofen.aimusic.upgrade.VersionComponentBean
import com.evnofen.aimusic.upgrade.VersionUtils

data class DeviceVersionInfo(
    val bean: VersionComponentBean,
    val name: String, // major.minor.patch.build
    val code: Int, // major * 10000 + minor * 100 + patch
    val build: Int,
    private val isValid: Boolean,
) {

    companion object {
        private val DEFAULT = DeviceVersionInfo(
            VersionComponentBean(0,0,0,0),
            "0.0.0.0",
            0,
            0,
            false
        )

        fun getDefault(): DeviceVersionInfo {
            return DEFAULT
        }

        fun fromVersionName(versionName: String?): DeviceVersionInfo {
            return fromBean(VersionUtils.parseBean(versionName))
        }

        fun fromBean(bean: VersionComponentBean?): DeviceVersionInfo {
            // A null bean is replaced by the default's bean, which makes the result invalid below.
            val bean = bean ?: DEFAULT.bean
            val name = "${bean.major}.${bean.minor}.${bean.patch}.${bean.build}"
            val code = bean.major * 10000 + bean.minor * 100 + bean.patch
            val isValid = bean != DEFAULT.bean
            return DeviceVersionInfo(
                bean,
                name,
                code,
                bean.build,
                isValid
            )
        }

        fun fromDeviceInfo(deviceInfo: DeviceInfoBean?): DeviceVersionInfo {
            return fromBean(deviceInfo?.toVersionComponentBean())
        }

    }

    fun compareWith(another: VersionComponentBean): Int {
        return VersionUtils.compare(this.bean, another)
    }

    fun isValid(): Boolean {
        return isValid
    }

    /**
     * 返回带前缀的 map 数据，prefix 区分版本来源
     */
    fun toPrefixedMap(prefix: String = "device"): Map<String, String> {
        return mapOf(
            "${prefix}_version" to name,
            "${prefix}_version_code" to code.toString(),
            "${prefix}_version_build" to build.toString()
        )
    }


}
