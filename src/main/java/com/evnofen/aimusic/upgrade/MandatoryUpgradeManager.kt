/*
 * Loads the mandatory-upgrade rules from the remote parameter config and turns the decisions of
 * MandatoryUpgradeBean into user-facing actions. checkUpgrade validates the config and then asks
 * the bean, which calls back into tryAppMandatoryUpgrade or tryDeviceMandatoryUpgrade when it
 * evaluates with triggering on. The app path starts a forced update check only while
 * appUpgradeTriggered is unset; the device path shows a confirm dialog leading to the peripheral
 * upgrade screen or to exit.
 */
package com.evnofen.aimusic.upgrade

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.chang.upgrade.UpgradeCheckerKtx
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.features.upgrade.PeripheralUpgradeActivity
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger

object MandatoryUpgradeManager {
    val logTag = "MandatoryUpgradeManager"
    const val enabled = true
    var deviceVersion: VersionComponentBean = VersionComponentBean(0, 0, 0, 0)

    var appUpgradeTriggered = false

    fun loadConfig(): MandatoryUpgradeBean {
        // With switchM on, an empty bean is returned, whose null minimums and empty lists match no
        // rule.
        if(FeatureFlags.switchM) return MandatoryUpgradeBean()
        val type = ConfigType.CMS_MANDATORY_UPGRADE_INFO
        val json = ConfigFacade.getParamConfig(type.key, type.defaultValue)
        Logger.info(logTag, "release json:$json")
        // Unparsable or null JSON falls back to an empty bean, so a bad config disables forced
        // upgrades instead of throwing.
        val result = runCatching {
            Gson().fromJson(json, MandatoryUpgradeBean::class.java)
        }.getOrNull()
        return result ?: MandatoryUpgradeBean()
    }

    /**
     * 检查强制升级状态，并触发对应的升级动作
     */
    fun checkUpgrade(): MandatoryUpgradeResult {
        val config = loadConfig()
        // An invalid config forces nothing. The two checks below only report, so the actions are
        // started here; otherwise findVersionRange re-runs every check with triggering on.
        if (config.isConfigFormatValid()) {
            if (config.isAppMandatory()) {
                tryAppMandatoryUpgrade()
                return MandatoryUpgradeResult.APP
            } else if (config.isHardwareMandatory()){
                tryDeviceMandatoryUpgrade()
                return MandatoryUpgradeResult.DEVICE
            } else {
                return config.findVersionRange()
            }
        } else {
            return MandatoryUpgradeResult.NONE
        }
    }



    /**
     * 需要App强制升级且尚未触发时触发强更弹框，返回是否本次触发
     */
    fun triggerAppMandatoryOnce(): Boolean {
        val config = loadConfig()
        if (!appUpgradeTriggered && config.isAppMandatory()) {
            appUpgradeTriggered = true
            UpgradeCheckerKtx.checkWhenConfigReady(false, false, true)
            return true
        }
        return false
    }

    fun tryAppMandatoryUpgrade() {
        if (enabled) {
            Logger.info(logTag, "tryAppMandatoryUpgrade")
            if (!appUpgradeTriggered) {
                appUpgradeTriggered = true
                UpgradeCheckerKtx.checkWhenConfigReady(false, false, true)
            }
        }
    }

    fun tryDeviceMandatoryUpgrade() {
        if (enabled) {
            Logger.info(logTag, "tryDeviceMandatoryUpgrade")
            // Unlike the app path there is no once-flag, so each call with a resumed activity
            // shows another dialog.
            deviceVersion = DeviceModel.getUpgradeTarget().copy()
            ScopeLauncher.launchMain {
                AppManager.getResumedActivity()?.let { top ->
                    val dialogOK = CommonVerticalBottomDialog.showConfirmDialog(top, "提示", "为保障您的使用安全与稳定性，新版本已修复部分关键问题，请尽快完成升级。", "去升级", "退出APP", true, false)
                    if(dialogOK) {
                        ARouter.getInstance().build("/evnofen/peripheral_upgrade")
                            .withBoolean(PeripheralUpgradeActivity.keyIsForce, true)
                            .navigation()
                    } else {
                        AppManager.finishAndExit(true)
                    }
                }
            }
        }
    }
}
