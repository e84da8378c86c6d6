package com.evnofen.aimusic.utils

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.features.upgrade.UpgradeManager
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import logging.Logger

object DeviceUpgradeCheckHelper {
    private const val TAG = "DeviceUpgradeCheckHelper"

    /**
     * Each failed check leaves through return@launchIo, which ends only the launched block.
     */
    fun checkAdviceUpgradeEsp() {
        Logger.info(TAG, "checkAdviceUpgradeEsp")
        ScopeLauncher.launchIo {
            // 如果新版本比当前版本更大，则提示更新
            val upgradeDisplay = UpgradeManager.getVersionName()
            val updateLog = UpgradeManager.getUpdateLog()
            val isAdviceUpgrade = UpgradeManager.isAdviceUpgrade()
            Logger.info(TAG, "upgradeDisplay:$upgradeDisplay updateLog:$updateLog isAdviceUpgrade:$isAdviceUpgrade")
            if (upgradeDisplay == "0.0.0.0") {
                Logger.info(TAG, "upgradeDisplay empty")
                return@launchIo
            }
            if (!isAdviceUpgrade) {
                return@launchIo
            }
            val datastoreHelper = DatastoreHelper.getInstance()
            val lastAdviceVersion =
                datastoreHelper.getString(DataStoreEnum.FIRMWARE_ADVICE_LAST_SHOWN_VERSION)
            // Matches against the version saved the last time the dialog was scheduled.
            if (lastAdviceVersion == upgradeDisplay) {
                Logger.info(TAG, "已经对版本 $upgradeDisplay 弹过窗，跳过")
                return@launchIo
            }
            // 电量检查
            val batteryLowLevel =
                UpgradeManager.getBatteryLowLevel()
            // A null battery reply counts as 0. With a threshold of 20, a reading of 20 or a null
            // reply both exit here.
            val deviceBattery = (DeviceService.supQueryElectricReq() ?: 0)
            Logger.info(TAG, "batteryLowThreshold:$batteryLowLevel deviceBattery:$deviceBattery")
            if (deviceBattery <= batteryLowLevel) {
                Logger.warn(TAG, "电量过低，跳过升级检查")
                return@launchIo
            }
            // The version is saved before the dialog opens, so it counts as shown even if the user
            // taps "暂时跳过".
            DeviceModel.getUpgradeTarget().let { target ->
                if (UpgradeManager.isNewerThanBean(target)) {
                    // 标记已显示过升级提示
                    datastoreHelper.saveString(
                        DataStoreEnum.FIRMWARE_ADVICE_LAST_SHOWN_VERSION,
                        upgradeDisplay
                    )

                    // The dialog attaches to whichever activity is on top at that moment. Only a
                    // confirmed choice navigates to the upgrade route.
                    ScopeLauncher.launchMain {
                        val ctx = AppManager.getTopActivity()
                        val confirm = CommonVerticalBottomDialog.showConfirmDialog(ctx,
                            "有新的固件版本，建议更新",
                            "检测到乐器有新的固件版本（V${upgradeDisplay}）可更新。\n\n ${updateLog} \n\n 推荐您更新以获得更流畅的演奏体验",
                            "立即更新", "暂时跳过", true,
                            subTitleGravity = 3)
                        if (confirm) {
                            RouteNavigator.navigate("/evnofen/peripheral_upgrade")
                        }
                    }
                }
            }
        }
    }
}
