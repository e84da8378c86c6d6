/*
 * Reads facts about the local Bluetooth adapter through the system BluetoothManager, reached via
 * AppManager.context, and gathers them into a BluetoothDeviceInfo snapshot. Each accessor fetches
 * the adapter afresh, catches its own exceptions, logs them through Logger and falls back to null,
 * false or the "未知" text, so callers do not receive a throw from them. getDeviceInfo calls the
 * separate accessors, and getDeviceName and logDeviceInfo read through it, so one snapshot queries
 * the adapter several times. Reads that need Bluetooth permissions suppress the lint check and
 * catch SecurityException separately so the log names the missing permission.
 */
package com.evnofen.aimusic.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import com.evnofen.aimusic.AppManager
import logging.Logger

/**
 * 蓝牙信息获取工具类
 * 提供蓝牙设备名、MAC地址、蓝牙状态等信息获取功能
 */
object BluetoothInfoUtils {

    /**
     * 获取本机蓝牙设备名称
     * @return 蓝牙设备名称，获取失败返回空字符串
     */
    fun getDeviceName(): String {
        // A whole snapshot is built just to read the name, which comes from getAdapterName; a null
        // name becomes "" rather than null.
        return getDeviceInfo().name ?: ""
    }

    /**
     * 获取本机蓝牙MAC地址
     * @return 蓝牙MAC地址，获取失败返回null
     */
    @SuppressLint("MissingPermission")
    fun getMacAddress(): String? {
        return try {
            // With no Bluetooth service or adapter, getAdapter returns null and this yields null
            // without any exception.
            getAdapter()?.address
        } catch (e: SecurityException) {
            Logger.error("BluetoothInfoUtils", "获取蓝牙MAC地址失败，缺少权限: ${e.message}")
            null
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "获取蓝牙MAC地址失败: ${e.message}")
            null
        }
    }

    /**
     * 获取详细的蓝牙设备信息
     * @return BluetoothDeviceInfo 包含完整蓝牙信息的数据类
     */
    fun getDeviceInfo(): BluetoothDeviceInfo {
        return try {
            getAdapter()
            BluetoothDeviceInfo(
                name = getAdapterName(),
                address = getMacAddress(),
                isEnabled = isBluetoothEnabled(),
                isSupported = supportsBluetooth(),
                state = getStateText(),
                type = if (supportsBle()) {
                    // BLE present plus classic support gives "双模蓝牙"; BLE without classic gives the
                    // BLE-only label.
                    if (supportsBluetooth()) "双模蓝牙" else "低功耗蓝牙(BLE)"
                } else {
                    // Without BLE, classic support gives "经典蓝牙" and neither feature gives "不支持".
                    if (supportsBluetooth()) "经典蓝牙" else "不支持"
                }
            )
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "获取蓝牙设备信息失败: ${e.message}")
            // The fallback marks state and type as "获取失败" rather than "未知", so a failed read can
            // be told apart from an unknown adapter state.
            BluetoothDeviceInfo(
                name = null,
                address = null,
                isEnabled = false,
                isSupported = false,
                state = "获取失败",
                type = "获取失败"
            )
        }
    }

    /**
     * 获取蓝牙适配器
     */
    fun getAdapter(): BluetoothAdapter? {
        return try {
            // The safe cast turns a service that is missing or of another type into null instead
            // of throwing; AppManager.context must already be set up when this runs.
            val bluetoothManager = AppManager.context
                .getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            bluetoothManager?.adapter
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "获取蓝牙适配器失败: ${e.message}")
            null
        }
    }

    /**
     * 获取蓝牙适配器名称
     */
    @SuppressLint("MissingPermission")
    fun getAdapterName(): String? {
        return try {
            getAdapter()?.name
        } catch (e: SecurityException) {
            Logger.error("BluetoothInfoUtils", "获取蓝牙名称失败，缺少权限: ${e.message}")
            null
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "获取蓝牙名称失败: ${e.message}")
            null
        }
    }

    /**
     * 检查蓝牙是否启用
     */
    fun isBluetoothEnabled(): Boolean {
        return try {
            // Comparing with true maps a null adapter to false.
            getAdapter()?.isEnabled == true
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "检查蓝牙启用状态失败: ${e.message}")
            false
        }
    }

    /**
     * 检查设备是否支持蓝牙
     */
    fun supportsBluetooth(): Boolean {
        return try {
            // This asks the package manager whether the system declares the hardware feature, so
            // it does not depend on the adapter being on or on runtime permissions.
            AppManager.context.packageManager
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH)
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "检查蓝牙支持失败: ${e.message}")
            false
        }
    }

    /**
     * 检查设备是否支持BLE
     */
    fun supportsBle(): Boolean {
        return try {
            AppManager.context.packageManager
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE)
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "检查BLE支持失败: ${e.message}")
            false
        }
    }

    /**
     * 获取蓝牙状态文本描述
     */
    fun getStateText(): String {
        return try {
            // A null adapter gives a null state, which falls through to the else branch and reads
            // "未知".
            val state = getAdapter()?.state
            when (state) {
                BluetoothAdapter.STATE_OFF -> "关闭"
                BluetoothAdapter.STATE_TURNING_ON -> "正在开启"
                BluetoothAdapter.STATE_ON -> "开启"
                BluetoothAdapter.STATE_TURNING_OFF -> "正在关闭"
                else -> "未知"
            }
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "获取蓝牙状态失败: ${e.message}")
            "未知"
        }
    }

    /**
     * 获取已配对的蓝牙设备列表
     */
    @SuppressLint("MissingPermission")
    fun getBondedDevices(): Set<BluetoothDevice>? {
        return try {
            // Callers get null both when there is no adapter and when the read fails, so null
            // cannot tell those cases apart.
            getAdapter()?.bondedDevices
        } catch (e: SecurityException) {
            Logger.error("BluetoothInfoUtils", "获取已配对设备失败，缺少权限: ${e.message}")
            null
        } catch (e: Exception) {
            Logger.error("BluetoothInfoUtils", "获取已配对设备失败: ${e.message}")
            null
        }
    }

    /**
     * 打印蓝牙设备详细信息
     */
    @SuppressLint("MissingPermission")
    fun logDeviceInfo() {
        try {
            val info = getDeviceInfo()
            Logger.info("BluetoothInfoUtils", "=== 本机蓝牙设备信息 ===")
            Logger.info("BluetoothInfoUtils", "设备名称: ${info.name ?: "未获取到"}")
            Logger.info("BluetoothInfoUtils", "MAC地址: ${info.address ?: "未获取到"}")
            Logger.info("BluetoothInfoUtils", "是否支持蓝牙: ${info.isSupported}")
            Logger.info("BluetoothInfoUtils", "蓝牙类型: ${info.type}")
            Logger.info("BluetoothInfoUtils", "蓝牙状态: ${info.state}")
            Logger.info("BluetoothInfoUtils", "是否启用: ${info.isEnabled}")
            // BLE support is not part of the snapshot, so it is queried again here.
            Logger.info("BluetoothInfoUtils", "支持BLE: ${supportsBle()}")

            // 获取已配对设备
            val bondedDevices = getBondedDevices()
            // A null set and an empty set both log "无".
            if (!bondedDevices.isNullOrEmpty()) {
                Logger.info("BluetoothInfoUtils", "已配对设备数量: ${bondedDevices.size}")
                bondedDevices.forEachIndexed { index, device ->
                    val name = device.name ?: "未知名称"
                    // Numbering is 1-based, so the first paired device logs as "设备 1".
                    Logger.info("BluetoothInfoUtils", "设备 ${index + 1}: $name (${device.address})")
                }
            } else {
                Logger.info("BluetoothInfoUtils", "已配对设备: 无")
            }

            Logger.info("BluetoothInfoUtils", "=== 蓝牙设备信息结束 ===")
        } catch (e: Exception) {
            // Any throw from the log calls or the device loop ends the dump early, after one error
            // line.
            Logger.error("BluetoothInfoUtils", "打印蓝牙信息失败: ${e.message}")
        }
    }

    /**
     * 蓝牙设备信息数据类
     */
    data class BluetoothDeviceInfo(
        val name: String? = null,
        val address: String? = null,
        val isEnabled: Boolean = false,
        val isSupported: Boolean = false,
        val state: String = "未知",
        val type: String = "未知"
    )
}
