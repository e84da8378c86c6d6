/*
 * Checks, in order, the Bluetooth link, the device battery, the device binding and the device's
 * Wi-Fi before requesting a firmware upgrade. Each failed check shows its own prompt and returns,
 * so later checks never run. When every check passes, the upgrade response code decides the
 * outcome: it starts the download UI, shows a Wi-Fi prompt, or reports a failure. Along the way it
 * writes shared state on the activity and on singletons, namely reportPending, upgradeInfo,
 * upgradeStatus and WifiClientHandler.deviceAddress.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.proto.firmwareUpgrade.FirmwareUpgradeService
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStateHolder
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStatusEnum
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiSettingActivity

/**
 * 依次检查蓝牙连接、设备电量和设备 Wi-Fi 连接状态，条件满足后请求固件升级；
 * 条件不满足时弹出对应提示
 */

class InitViewFlowCoroutine(private val activity: PeripheralUpgradeActivity) {

    suspend operator fun invoke() {
        // 检测蓝牙连接状态
        if (BleController.connectStatusLiveData.value == ConnectStatusEnum.Disconnect) {
            // With no resumed activity no dialog appears, but the flow still stops here.
            AppManager.resumedActivity?.let { BleConnectHelper.tryOpenBleScanDialog(it) }
            return
        }

        val inputElectricLimit = UpgradeManager.getBatteryLowLevel()
        val electric = DeviceService.supQueryElectricReq()
        // A null battery reading counts as 0, and the comparison is strict. With a limit of 30, a
        // reading of 30 fails and gets the low-battery dialog. The feature flag skips this check.
        if ((electric ?: 0) > inputElectricLimit || FeatureFlags.skipBatteryCheck) {
            // Only a bindingLive value of exactly true passes; false or null shows the Wi-Fi
            // prompt.
            if (DeviceModel.bindingLive.value != true) {
                val result = CommonVerticalBottomDialog.showConfirmDialog(
                    activity,
                    title = "未连接Wi-Fi",
                    subTitle = "检测到设备未连接Wi-Fi，固件升级需要稳定的网络连接，请连接Wi-Fi后重试。",
                    confirmStr = "去连接",
                    cancelStr = "取消",
                    isBtnMatchParent = false,
                    canClose = true
                )
                if (result) {
                    WifiSettingActivity.start()
                }
                return
            }

            ApmReporter.report(ApmEventNames.espUpgrade)
            // Set before the Wi-Fi query, so it stays true even when that check fails and returns.
            activity.reportPending = true
            val wifiBean = WifiSettingService.queryWifiInfoReq()
            // Proceeds only when Wi-Fi info came back with connectStatus exactly 1.
            if (wifiBean == null || wifiBean.connectStatus != 1) {
                val result = CommonVerticalBottomDialog.showConfirmDialog(
                    activity,
                    title = "未连接Wi-Fi",
                    subTitle = "检测到设备未连接Wi-Fi，固件升级需要稳定的网络连接，请连接Wi-Fi后重试。",
                    confirmStr = "去连接",
                    cancelStr = "取消",
                    isBtnMatchParent = false,
                    canClose = true
                )
                if (result) {
                    WifiSettingActivity.start()
                }
                return
            } else {
                // 设置 WifiClientHandler target
                WifiClientHandler.deviceAddress = wifiBean.wifiAccount
            }
            // Reached only after the Bluetooth, battery, binding and Wi-Fi checks have all passed.
            val resp = FirmwareUpgradeService.instance.upgradeReq()
            when (resp.code) {
                ErrorCodeEnum.Success -> {
                    // Stores a copy() of the current upgrade target, then marks the status
                    // Downloading and resets progress to 0.
                    activity.upgradeInfo = DeviceModel.getUpgradeTarget().copy()
                    UpgradeStateHolder.upgradeStatus.value = UpgradeStatusEnum.Downloading
                    activity.binding.tvProgress.text = "下载中，请勿断开蓝牙连接"
                    activity.binding.progressBar.progress = 0
                }

                ErrorCodeEnum.WifiError -> {
                    val result = CommonVerticalBottomDialog.showConfirmDialog(
                        activity,
                        title = "未连接Wi-Fi",
                        subTitle = "检测到设备未连接Wi-Fi，固件升级需要稳定的网络连接，请连接Wi-Fi后重试。",
                        confirmStr = "去连接",
                        cancelStr = "取消",
                        isBtnMatchParent = false,
                    canClose = true
                    )
                    if (result) {
                        WifiSettingActivity.start()
                    }
                }

                else -> {
                    // A null code is reported as the string "null" through the safe call and
                    // toString.
                    activity.reportResult(
                        EspUpgradeResultEnum.UPGRADE_REQUEST_FAILED,
                        0,
                        mapOf("rspCode" to resp.code?.desc.toString())
                    )
                }
            }
        } else {
            // The dialog result is ignored, and the flow ends once the dialog returns.
            CommonVerticalBottomDialog.showConfirmDialog(
                activity,
                title = "设备电量过低",
                subTitle = "固件升级需要充足电量，请将设备充电至${inputElectricLimit}%以上再重试哦！",
                confirmStr = "我知道了",
                cancelStr = "",
                isBtnMatchParent = false,
                canClose = false
            )
        }
    }
}
