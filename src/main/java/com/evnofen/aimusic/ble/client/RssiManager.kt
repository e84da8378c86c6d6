/*
 * Polls a connected BLE device's signal strength every 5 seconds through one shared Task.
 * schedulePeriodicRssi starts polling once, and each run checks BleController's connection state
 * first, stopping the task when the device is disconnected.
 */
package com.evnofen.aimusic.ble.client

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.wifi.ConnectStatusEnum

/**
 * BLE RSSI 监控管理器 - 负责定期读取 RSSI 值
 */
object RssiManager {


    val rssiValue = MutableLiveData(0)

    /**
     * A single shared task for the object; its isScheduled flag blocks a second polling loop.
     */
    private val rssiTask = Task.create()

    /**
     * 调度定期 RSSI 任务
     */
    @SuppressLint("MissingPermission")
    fun schedulePeriodicRssi(gatt: BluetoothGatt) {
        // Later calls are ignored while polling runs, even with another gatt, so the loop keeps
        // its first gatt.
        if (rssiTask.isScheduled) {
            AppLogger.logError("RssiManager", "RSSI监控已在运行中，跳过重复启动")
            return
        }
        val interval = 5000L
        AppLogger.logWarn("RssiManager", "开始RSSI定期监控，间隔: ${interval}ms")
        rssiTask.schedule(interval, interval, RssiReadTask(gatt))
    }

    /**
     * RSSI 读取任务
     */
    private class RssiReadTask(
        private val gatt: BluetoothGatt
    ) : Task.TaskAction {
        override fun run(): Task.Result {
            return try {
                // Both checks must pass; returning Stop ends polling.
                if (!BleController.isGattConnectedState() || BleController.connectStatus != ConnectStatusEnum.Connected) {
                    AppLogger.logDebug("RssiManager", "RSSI监控停止 - 设备未连接, isConnected=${BleController.isGattConnectedState()}, status=${BleController.connectStatus}")
                    return Task.Result.Stop
                }
                AppLogger.logDebug("RssiManager", "定期RSSI监控: 调用 gatt.readRemoteRssi()")
                // This only starts the request; the reading arrives later through the GATT
                // callback, and the boolean is just logged.
                val success = gatt.readRemoteRssi()
                AppLogger.logDebug("RssiManager", "定期RSSI监控: gatt.readRemoteRssi() 返回 $success")
                Task.Result.Next
            } catch (e: Exception) {
                AppLogger.logInfo("RssiManager", "RSSI监控异常: ${e.message}")
                Task.Result.Next
            }
        }
    }
}
