/*
 * Runs the sync that follows a BLE connection. It fetches device info, then the preset config,
 * then Wi-Fi and battery only if the device info lacked them, calling each in order with 2000
 * passed. The wall time around each step is stored in a map. The map also receives the connect and
 * sync timestamps and durations and is then reported as one APM event. Only after that is the
 * connect-success dialog helper called, which marks the whole connection as done.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.utils.AfterBleConnectDialogHelper
import logging.Logger

internal suspend fun onBleConnectedAndSyncDatas(startConnectTime: Long, endConnectTime: Long) {
    val startSyncTime = System.currentTimeMillis()
    val bundle = mutableMapOf<String,String>()
    // 连接到了设备，主动请求设备信息
    var dealTime = System.currentTimeMillis()
    val (_, deviceInfoBean) = DeviceModel.supGetDeviceInfoReqWrap(2_000L)
    var timeConsumed = System.currentTimeMillis() - dealTime
    // Keys are added only for steps that run, so a skipped query leaves no entry in the report.
    bundle["获取设备信息"] = timeConsumed.toString()

    dealTime = System.currentTimeMillis()
    DeviceModel.supGetPresetConfigReqWrap(2_000L)
    timeConsumed = System.currentTimeMillis() - dealTime
    bundle["获取预设配置"] = timeConsumed.toString()

    // A null deviceInfoBean, as from a failed fetch, fails both null checks, so both the Wi-Fi and
    // battery queries run.
    if (deviceInfoBean?.wifiInfo != null) {
        Logger.info(
            BleController.logTagName, "ignore Wifi查询"
        )
    } else {
        dealTime = System.currentTimeMillis()
        WifiSettingService.queryWifiInfoReq(2000)
        timeConsumed = System.currentTimeMillis() - dealTime
        bundle["Wifi查询"] = timeConsumed.toString()
    }

    if (deviceInfoBean?.batteryInfo != null) {
        Logger.info(
            BleController.logTagName, "ignore 查询电量"
        )
    } else {
        dealTime = System.currentTimeMillis()
        DeviceService.supQueryElectricReq(2000)
        timeConsumed = System.currentTimeMillis() - dealTime
        bundle["查询电量"] = timeConsumed.toString()
    }


    // 同步完成
    val endSyncTime = System.currentTimeMillis()
    // Covers connect plus sync: with startConnect 1000, endConnect 1800 and endSync 3000, costTime
    // is 2000 and connectCostTime is 800.
    val costTime = endSyncTime - startConnectTime
    ApmReporter.ApmTracker.reportCustomEvent(
        ApmEventNames.bluetoothTransferConnectsuccessSyncdataEvent,
        bundle.apply {
            this["startConnectTime"] = "$startConnectTime"
            this["endConnectTime"] = "$endConnectTime"
            this["startSyncTime"] = "$startSyncTime"
            this["endSyncTime"] = "$endSyncTime"
            this["connectCostTime"] = "${endConnectTime - startConnectTime}"
            this["syncCostTime"] = "${endSyncTime - startSyncTime}"
            this["costTime"] = "$costTime"
        },
        true,
        costTime,
        ""
    )
    // 此处为蓝牙连接全部完成
    AfterBleConnectDialogHelper.onConnectSuccess(
        BleController.isNeedShowDialog(),
        DeviceModel.deviceInfo?.castType ?: 0
    )

}
