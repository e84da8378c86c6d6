/*
 * Scans for BLE devices for at most ten seconds per run and hands connections to a single
 * BleGattClient. startScan clears earlier results, schedules stopScan on the main-thread handler
 * and starts an unfiltered scan. Each scan result is de-duplicated by address and, if it has a
 * name, appended to foundDevices, which is then passed to devicesCallback. connect disconnects any
 * current client before replacing it.
 */
package com.evnofen.aimusic.test.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import logging.Logger

class BleScanner(private val context: Context, private val adapter: BluetoothAdapter, val devicesCallback: (List<BluetoothDevice> ) -> Unit) {
    var gattClient: BleGattClient? = null
        private set
    private var leScanner: BluetoothLeScanner? = adapter.bluetoothLeScanner
    private val handler = Handler(Looper.getMainLooper())
    var foundDevices: MutableList<BluetoothDevice> = ArrayList()
        private set
    var deviceMap:MutableMap<String,BluetoothDevice> = LinkedHashMap<String,BluetoothDevice>()
        private set
    private var scanning = false

    fun connect(device: BluetoothDevice) {
        gattClient?.disconnect()
        gattClient = BleGattClient(context, device).apply {
            connect()
        }
    }

    fun disconnect() {
        gattClient?.disconnect()
    }

    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            Log.d("BLEScanner", "扫描失败: $errorCode")
        }

        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val device = result.device
            Log.d("BLEScanner", "发现设备: ${device.name} - ${device.address}")
            // Devices with no name are skipped, and an address already in deviceMap is not added
            // twice; the callback still fires on every result and receives the same live list
            // rather than a copy.
            if (deviceMap[device.address] == null && !device.name.isNullOrEmpty()){
                deviceMap[device.address] = device
                foundDevices.add(device)
            }
            devicesCallback(foundDevices)
        }
    }

    fun startScan() {
        Logger.log("BLEScanner", "startScan")
        // The scanning flag turns repeated calls during a running scan into no-ops, so results are
        // not cleared mid-scan.
        if (!scanning) {
            foundDevices.clear()
            deviceMap.clear()
            // 设置 10 秒后停止扫描
            handler.postDelayed(::stopScan, 10000)
            scanning = true
            leScanner?.startScan(
                emptyList(),
                ScanSettings.Builder().build(),
                scanCallback
            )
            Logger.log("BLEScanner", "开始扫描 BLE 设备...")
        }
    }

    fun stopScan() {
        Logger.log("BLEScanner", "stopScan")
        if (scanning) {
            scanning = false
            // Also removes the pending auto-stop, so a later startScan schedules a fresh
            // ten-second limit.
            handler.removeCallbacksAndMessages(null)
            leScanner?.stopScan(scanCallback)
            Logger.log("BLEScanner", "停止扫描 BLE 设备")
        }
    }
}
