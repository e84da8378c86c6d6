/*
 * Reads the firmware upgrade offer from CMS config and answers questions about it: its version,
 * its update log, whether it is advised and whether it beats a given device version. Each of these
 * queries goes through getUpgradeReq, which fetches and parses the JSON again on every call, so
 * answers follow the current config with no caching. Common config such as the low-battery level
 * is read separately and has its own fallback.
 */
package com.evnofen.aimusic.features.upgrade

import com.google.gson.Gson
import com.evnofen.aimusic.base.cms.CommonConfig
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeReq
import com.evnofen.aimusic.upgrade.VersionComponentBean
import com.evnofen.aimusic.utils.FeatureFlags

object UpgradeManager {

    fun getUpgradeReq(): UpgradeReq? {
        return try {
            // FeatureFlags.switchE selects the debug config key instead of the normal one.
            val jsonString =
                if (FeatureFlags.switchE) {
                    ConfigFacade.getConfigValueOrDefault(
                        ConfigType.CMS_DEVICE_UPGRADE_INFO_DEBUG_OLD.key,
                        ConfigType.CMS_DEVICE_UPGRADE_INFO_DEBUG_OLD.defaultValue
                    )
                } else {
                    ConfigFacade.getConfigValueOrDefault(
                        ConfigType.CMS_DEVICE_UPGRADE_INFO.key,
                        ConfigType.CMS_DEVICE_UPGRADE_INFO.defaultValue
                    )
                }
            val upgradeReq =
                Gson().fromJson(jsonString, UpgradeReq::class.java)
            // the flag is read a second time, its value is not used
            FeatureFlags.switchE

            upgradeReq
        } catch (e: Exception) {
            null
        }
    }

    fun getUpdateLog(): String {
        return getUpgradeReq()?.updateLog ?: ""
    }

    fun getVersionName(): String {
        return getUpgradeVersion()?.name ?: DeviceVersionInfo.getDefault().name
    }

    fun getCommonConfig(): CommonConfig {
        return ConfigFacade.getConfigData(ConfigType.CMS_COMMON_CONFIG.key, CommonConfig::class.java) ?: CommonConfig()
    }

    fun getBatteryLowLevel(): Int {
        return getCommonConfig().batteryLow
    }

    /**
     * 获取可升级版本信息
     */
    fun getUpgradeVersion(): DeviceVersionInfo? {
        val upgradeReq = getUpgradeReq() ?: return null
        // A blank or missing version name counts as no offer, so fromVersionName gets no empty
        // input from this path.
        return if (upgradeReq.versionName.isNullOrBlank()) {
            null
        } else {
            DeviceVersionInfo.fromVersionName(upgradeReq.versionName)
        }
    }

    /**
     * 判断是否有可升级版本，且可升级版本比当前版本新
     */
    fun isNewerThan(deviceVersionInfo: DeviceVersionInfo): Boolean {
        val upgradeVersion = getUpgradeVersion() ?: return false
        // An offer whose name resolves to the default bean is rejected, so an unusable version
        // string does not count as newer.
        if (!upgradeVersion.isValid()) {
            return false
        }
        return upgradeVersion.compareWith(deviceVersionInfo.bean) > 0
    }

    fun isNewerThanBean(bean: VersionComponentBean): Boolean {
        return isNewerThan(DeviceVersionInfo.fromBean(bean))
    }

    fun isAdviceUpgrade(): Boolean {
        val upgradeReq = getUpgradeReq()
        // Only the exact value 1 counts as advised; a missing offer or any other value gives
        // false.
        return upgradeReq?.adviceUpgrade == 1
    }
}
