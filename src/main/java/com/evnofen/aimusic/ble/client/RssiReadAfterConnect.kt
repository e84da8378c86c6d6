/*
 * Reads the signal strength of a newly connected GATT link once, after a short delay, and then
 * passes the link to periodic polling. It is a suspend function because of the delay, so it must
 * run in a coroutine. It gives up if the controller no longer reports a connected state or no gatt
 * is passed, and skips the read when the connect permission is missing.
 */
package com.evnofen.aimusic.ble.client

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.AppLogger
import kotlinx.coroutines.delay

suspend fun readRssiAfterConnect(gatt: BluetoothGatt?) {
    // 延时一段时间
    delay(500)
    if (!BleController.isGattConnectedState() || gatt == null) {
        AppLogger.logError("RssiManager", "连接状态检查失败: isConnected=${BleController.isGattConnectedState()}, gatt=${gatt != null}")
        return
    }

    try {
        // 检查BLUETOOTH_CONNECT权限（Android 12+）
        val hasConnectPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
            AppManager.context, Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
        // Below Android 12 (API 31) no runtime permission is needed, so the check passes by
        // default.
        if (hasConnectPermission) {
            AppLogger.logWarn("RssiManager", "开始读取连接RSSI, 权限检查通过")
            // 读取RSSI值
            val success = gatt.readRemoteRssi()
            // The boolean only says whether the read was started; the RSSI value arrives later
            // through the GATT callback.
            AppLogger.logWarn("RssiManager", "gatt.readRemoteRssi() 调用结果: $success")
            // 后续轮询
            RssiManager.schedulePeriodicRssi(gatt)
        } else {
            AppLogger.logInfo("RssiManager", "缺少BLUETOOTH_CONNECT权限，无法读取RSSI")
        }
    } catch (e: Exception) {
        // Any failure, including a SecurityException, is logged and swallowed, so the caller's
        // coroutine continues.
        AppLogger.logInfo("RssiManager", "获取连接RSSI失败: ${e.message}")
    }
}
