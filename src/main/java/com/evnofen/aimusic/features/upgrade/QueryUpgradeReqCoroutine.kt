/*
 * Fetches device info and stores it in DeviceModel as upgrade info. It then fills the version
 * labels, the new-version flag and the update log, refreshes the UI, and reports success.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.proto.deviceManager.DeviceService

class QueryUpgradeReqCoroutine(private val activity: PeripheralUpgradeActivity) {
    suspend operator fun invoke() {
        // A null response ends here with no UI update and no report.
        val resp = DeviceService.getDeviceInfoReqWrapper(null) ?: return
        val resBean = resp.toVersionComponentBean()
        DeviceModel.setUpgradeInfo(DeviceVersionInfo.fromBean(resBean))
        var version = UpgradeManager.getVersionName()
        if (version == "0.0.0.0") {
            version = DeviceModel.upgradeVersionName
        }
        activity.binding.tvVersionName.text = "V$version"
        activity.binding.tvVersionName2.text = "V$version"
        activity.binding.tvCurVersionName.text = "当前版本V${DeviceModel.upgradeVersionName}"
        activity.hasNewVersion = UpgradeManager.isNewerThanBean(resBean)
        activity.binding.tvUpdateLog.text = UpgradeManager.getUpdateLog()
        activity.refreshUI()
        // Runs after hasNewVersion is set, so the report carries the value just computed.
        activity.reportResult(EspUpgradeResultEnum.SUCCESS, 0, mapOf("hadNewVersion" to activity.hasNewVersion.toString()))
    }
}
