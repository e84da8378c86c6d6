/*
 * Turns FastBle connection events into updates of the shared BleController state, so the rest of
 * the app reads connection status, characteristics and the current device from there.
 * onStartConnect arms a connect timeout, and the success and failure handlers cancel it.
 * onConnectSuccess looks up the service and its characteristics. If a required one is missing, it
 * releases the link and sets isSettingMtu, so a later onDisConnected schedules a reconnect.
 * Otherwise it stores the GATT and device, reports the result once, launches OnConnectSuccessBlock
 * and saves the device. onConnectFail and onDisConnected clear this state and stop notifications
 * on the three characteristics.
 */
package com.evnofen.aimusic.ble.client

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import androidx.core.util.forEach
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.bean.LocalDeviceInfo
import com.evnofen.aimusic.ble.client.receive.OnAppInfoReqHandler
import com.evnofen.aimusic.ble.client.scan.ScanRecordUtil
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.logstat.BlueToothLogServerStat
import com.evnofen.aimusic.proto.base.utils.bytesToHex
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.StringUtils
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import events.BleConnectFailEvent
import events.LocalDeviceConnectedEvent
import app.ble2.GattErrorText
import logging.Logger
import org.greenrobot.eventbus.EventBus

class BleGattCallback : com.clj.fastble.callback.BleGattCallback() {
    /**
     * Resets the connecting flags and the timeout task so a new attempt starts clean, then reports
     * the failure and drops the current device.
     */
    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        Logger.error(BleController.logTagName, "onConnectFail")
        BleController.clearConnectingState()
        BleController.connectStartTime = 0L
        BleController.connectTimeoutTask.cancel()
        BleController.isConnecting = false
        val map: MutableMap<String, String> = mutableMapOf()
        bleDevice?.let {
            map["deviceName"] = it.name ?: ""
            map["mac"] = it.mac ?: ""
        }
        // A null exception is reported as code "-1", and the posted BleConnectFailEvent uses -1
        // the same way.
        map["code"] = exception?.code?.toString() ?: "-1"
        // The connection is tagged as automatic ("1") whenever BleController.isDisconnectFlag is
        // set, and "0" otherwise; the success report uses the same rule.
        map["isAutoConnect"] = if (BleController.isDisconnectFlag) "1" else "0"
        ApmReporter.report(ApmEventNames.bluetoothConnectEvent, false, exception?.description, map)
        BlueToothLogServerStat.ih_buetooth_connect_result.report(
            0, exception?.description
        )
        // Clearing this flag stops onConnectSuccess from sending a second connect result for the
        // same attempt.
        BleController.needReportConnectResult = false
        BleController.updateConnectStatus(ConnectStatusEnum.Disconnect)
        AppLogger.logInfo(BleController.logTagName, "连接失败: ${exception?.description}")
        BleController.isBleConnected = false
        // Notifications are stopped only when a device object was given; with a null device this
        // step is skipped.
        bleDevice?.let {
            com.clj.fastble.BleManager.getInstance().stopNotify(it, BleController.serviceUuid.toString(), BleController.writeCharacteristicUuid.toString())
            com.clj.fastble.BleManager.getInstance().stopNotify(it, BleController.serviceUuid.toString(), BleController.withoutRspCharacteristicUuid.toString())
            com.clj.fastble.BleManager.getInstance().stopNotify(it, BleController.serviceUuid.toString(), BleController.heartBeatCharacteristicUuid.toString())
        }
        BleController.currentDevice = null
        EventBus.getDefault().post(BleConnectFailEvent(exception?.code ?: -1))
    }

    @SuppressLint("MissingPermission")
    override fun onConnectSuccess(
        bleDevice: BleDevice,
        gatt: BluetoothGatt,
        status: Int,
        connectTime: Long,
        onServicesDiscoveredTime: Long
    ) {
        Logger.info(BleController.logTagName, "------onConnectSuccess------")
        // begin and the previous mtuSetTime are both passed to OnConnectSuccessBlock as timing
        // inputs.
        val begin = System.currentTimeMillis()
        // mtuSetTime is read before it is reset to 0 just below; reading it afterwards would
        // always give 0.
        var writeCharacteristicTime = BleController.mtuSetTime
        BleController.isSettingMtu = false
        BleController.mtuSetTime = 0L

        BleController.connectStartTime = 0L
        BleController.connectTimeoutTask.cancel()
        BleController.isSearchingDevice = false
        AppLogger.logDebug(
            BleController.logTagName,
            "onConnectSuccess mac:${bleDevice.mac} ,lastCharacteristic:${BleController.writeCharacteristic}"
        )
        // May be null if the peripheral lacks the service; the loop below still logs every service
        // found.
        val  gattService: BluetoothGattService? = gatt.getService(BleController.serviceUuid)
        gatt.services.forEach { gattService ->
            AppLogger.logWarn(BleController.logTagName, "Service UUID: ${gattService.uuid}")
            gattService.characteristics.forEach { characteristic ->
                AppLogger.logWarn(BleController.logTagName, "  |- Characteristic UUID: ${characteristic.uuid}")
                AppLogger.logWarn(BleController.logTagName, "     Properties: ${characteristic.properties}")
                characteristic.descriptors.forEach { descriptor ->
                    AppLogger.logWarn(BleController.logTagName, "     |- Descriptor UUID: ${descriptor.uuid}")
                }
            }
        }

        BleController.writeCharacteristic = gattService?.getCharacteristic(BleController.writeCharacteristicUuid)
        AppLogger.logDebug(BleController.logTagName, "lastCharacteristic:${BleController.writeCharacteristic}")
        BleController.withoutRspCharacteristic = gattService?.getCharacteristic(BleController.withoutRspCharacteristicUuid)
        BleController.heartBeatCharacteristic = gattService?.getCharacteristic(BleController.heartBeatCharacteristicUuid)
        // Only the service, the write characteristic and the heartbeat characteristic are
        // required; the without-response one may be null here.
        if (gattService == null || BleController.writeCharacteristic == null || BleController.heartBeatCharacteristic == null) {
            // 连接失败，可能是特征没有找到
            BleController.isSettingMtu = true
            BleController.mtuSetTime = System.currentTimeMillis()
            BleController.releaseConnection()
        } else {
            BleController.connectSuccessTime = System.currentTimeMillis()
            // Counts back-to-back connects to the same MAC. A new MAC sets the count to 0, a
            // second connect to it gives 1, and a third gives 2.
            if (BleController.lastConnectedMac?.contains(bleDevice.mac) == true) {
                BleController.mtuRetryCount = BleController.mtuRetryCount + 1
            } else {
                BleController.mtuRetryCount = 0
                BleController.lastConnectedMac = bleDevice.mac
            }
            AppLogger.logWarn(
                BleController.logTagName,
                "连接成功: ${bleDevice.name} - ${bleDevice.mac},connectGattTime:${connectTime} ,servicesDiscoveredTime:${onServicesDiscoveredTime}"
            )


            // The result is reported only while needReportConnectResult is set, and the flag is
            // cleared afterwards, so each attempt reports at most once.
            if (BleController.needReportConnectResult) {
                val map: MutableMap<String, String> = mutableMapOf()
                map["deviceName"] = bleDevice.name ?: ""
                map["mac"] = bleDevice.mac ?: ""
                map["connectTime"] = connectTime.toString()
                // Both "connectTime" and "time" carry the GATT connect duration.
                map["time"] = connectTime.toString()
                map["onServicesDiscoveredTime"] = onServicesDiscoveredTime.toString()
                map["code"] = "0"
                map["isAutoConnect"] = if (BleController.isDisconnectFlag) "1" else "0"
                ApmReporter.report(
                    ApmEventNames.bluetoothConnectEvent, true, null, map
                )
                BlueToothLogServerStat.ih_buetooth_connect_result.report(
                    1, ""
                )
                BleController.needReportConnectResult = false
            }
            BleController.isConnecting = false
            BleController.keepAliveTask?.cancel()
            BleController.updateConnectStatus(ConnectStatusEnum.Connected)
            // These fields are what other BleController code uses to reach the live link;
            // onConnectFail and onDisConnected set currentDevice back to null.
            BleController.bluetoothGatt = gatt
            BleController.isBleConnected = true
            BleController.currentDevice = bleDevice
            // encrypted
            val encryptedData = bleDevice.scanRecord?.let { scanRecord ->
                val manufacturerData = ScanRecordUtil.parseManufacturerData(scanRecord)
                var isEncrypted = false
                manufacturerData?.forEach { key: Int, value: ByteArray ->
                    AppLogger.logDebug(BleController.logTagName, "Manufacture key:${key},value:${bytesToHex(value)}")
                    if (key == 0xAA && BLEPeripheral.manufacturerDataList.any { it.contentEquals(value) }) {
                        isEncrypted = true
                    }
                }
                isEncrypted
            } ?: false
            // The flag is inverted: an encrypted advertisement turns MAC matching off, and any
            // other device turns it on.
            BleOpenHelper.setMatchByMac(!encryptedData)
            // The launched job is kept in BleController.connectSuccessBlock.
            BleController.connectSuccessBlock = ScopeLauncher.launchMain(
                block = OnConnectSuccessBlock(
                    bleDevice,
                    writeCharacteristicTime, begin
                )
            )

            com.clj.fastble.BleManager.getInstance().requestConnectionPriority(bleDevice, 1)

            // The last connected device's MAC and name are stored as JSON under BLE_DEVICE_MAC.
            val targetDeviceInfo = LocalDeviceInfo().apply {
                mac = bleDevice.mac
                name = bleDevice.name
            }
            DatastoreHelper.getInstance().saveString(
                DataStoreEnum.BLE_DEVICE_MAC,
                Gson().toJson(targetDeviceInfo)
            )
            if (BleController.localDeviceInfo != null && StringUtils.isEqual(
                    bleDevice.mac,
                    BleController.localDeviceInfo?.mac
                )
            ) {
                EventBus.getDefault().post(LocalDeviceConnectedEvent())
            }
            BleController.localDeviceInfo = targetDeviceInfo
            BleController.isConnectFinished = true
        }
    }



    /**
     * Records the start time and arms ConnectingTimeoutTask after commandTimeout; both connect
     * outcomes cancel it.
     */
    override fun onStartConnect() {
        Logger.info(BleController.logTagName, "onStartConnect")
        BleController.connectStartTime = System.currentTimeMillis()
        BleController.connectTimeoutTask?.startDelayed(BleController.commandTimeout, ConnectingTimeoutTask())
        BleController.updateConnectStatus(ConnectStatusEnum.Connecting)
        AppLogger.logWarn(BleController.logTagName, "开始连接...")
    }

    @SuppressLint("MissingPermission")
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // 设备已连接
            if (gatt?.device?.bondState == BluetoothDevice.BOND_BONDED) {
                AppLogger.logDebug(BleController.logTagName, "设备已配对，数据已加密")
            } else {
                AppLogger.logDebug(BleController.logTagName, "设备未配对，数据未加密")
            }
        }
        AppLogger.logDebug(BleController.logTagName, "onConnectionStateChange :status:${status} newState:${newState}")
    }

    /**
     * Reports the disconnect, then tears down notifications, pending tasks, the delayed runnable
     * and the reconnect task before releasing the connection.
     */
    override fun onDisConnected(
        isActiveDisConnected: Boolean,
        device: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) {
        // 获取断开原因描述
        val disconnectReason = GattErrorText.describeStatus(status, isActiveDisConnected)
        AppLogger.logInfo(
            BleController.logTagName,
            "设备断开连接 - 原因: $disconnectReason, status: $status, isActiveDisConnected: $isActiveDisConnected, 设备: ${device.name}(${device.mac})"
        )

        // Read before the cleanup below, so the report shows whether the app-info request task was
        // still scheduled at disconnect time.
        val isScheduled = OnAppInfoReqHandler.getInstance().task.isScheduled

        // status == 0 is passed as its own flag next to the raw status, together with the
        // connection start time and connect count kept in BleController.
        BleController.reportDisconnect(
            device.mac, device.name, status, disconnectReason, status == 0,
            isScheduled, BleController.connectedSince, BleController.connectTimes
        )

        BleController.updateConnectStatus(ConnectStatusEnum.Disconnect)
        // A positive status is logged at info level, and zero or negative at warn level.
        if (status > 0) {
            AppLogger.logInfo(BleController.logTagName, "设备断开连接：$status")
        } else {
            AppLogger.logWarn(BleController.logTagName, "设备断开连接：$status")
        }
        BleController.handleDisconnected()
        BleController.isBleConnected = false
        com.clj.fastble.BleManager.getInstance().stopNotify(device, BleController.serviceUuid.toString(), BleController.writeCharacteristicUuid.toString())
        com.clj.fastble.BleManager.getInstance().stopNotify(device, BleController.serviceUuid.toString(), BleController.withoutRspCharacteristicUuid.toString())
        com.clj.fastble.BleManager.getInstance().stopNotify(device, BleController.serviceUuid.toString(), BleController.heartBeatCharacteristicUuid.toString())
        BleController.cancelPendingTasks()
        BleController.currentDevice = null
        BleController.mainHandler.removeCallbacks(BleController.delayRunnable)
        BleController.reconnectTask?.cancel()
        com.clj.fastble.BleManager.getInstance().stopNotify(device, BleController.serviceUuid.toString(), BleController.writeCharacteristicUuid.toString())
        // The recent-connect counters are cleared only when shouldResetRecentConnects allows it.
        if (BleController.shouldResetRecentConnects()) {
            BleController.resetRecentConnects()
            BleController.recentConnectTimes.clear()
        }

        BleController.releaseConnection()
        // isSettingMtu is true here only if onConnectSuccess found required characteristics
        // missing, so that case retries after 2000 ms.
        if (BleController.isSettingMtu) {
            Logger.info(BleController.logTagName, "isAutoConnectLast")
            BleController.autoConnectDelayed(2000L)
        }

        // Cleared after the check so a later ordinary disconnect does not trigger another delayed
        // reconnect.
        BleController.isSettingMtu = false
        BleController.mtuSetTime = 0L
    }

    /**
     * Only logs the negotiated MTU; the status is ignored.
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        AppLogger.logDebug(BleController.logTagName, "mtu:${mtu}")
    }


    /**
     * Diagnostic only: it logs the discovery outcome and changes no state.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
        if (status == BluetoothGatt.GATT_SUCCESS) {
            val gattServices = gatt?.services
            if (!gattServices.isNullOrEmpty()) {
                Logger.debug(BleController.logTagName, "发现 ${gattServices?.size} 个 GATT 服务")
            } else {
                Logger.error(BleController.logTagName, "GATT 服务为空，可能已被服务端关闭！")
            }
        } else {
            Logger.error(BleController.logTagName, "服务发现失败，可能服务已被移除")
        }
    }
}
