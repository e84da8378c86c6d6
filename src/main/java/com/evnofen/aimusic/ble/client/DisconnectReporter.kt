/*
 * Turns one disconnect into analytics reports. reportDisconnect works out how long the link lasted
 * and always sends a custom event. For unplanned disconnects with a non-zero status, it also sends
 * an exception report. Both private helpers build string maps with the same mac, name, status, msg
 * and duration keys, and they replace a null mac or name with an empty string. The object keeps no
 * state, so calls need no particular order.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter.ApmTracker

/**
 * 蓝牙断连上报工具类
 * 负责处理断连时的数据收集和上报逻辑
 */
object DisconnectReporter {

    /**
     * 上报断连事件
     * @param lastConnectTime 上次连接时间，不大于0时连接时长记为0
     */
    fun reportDisconnect(
        mac: String?,
        name: String?,
        status: Int,
        msg: String,
        lastConnectTime: Long,
        isUserInitiated: Boolean,
        checkDisConnectByDeviceTaskIsRunning: Boolean,
        isUpgradeRestart: Boolean,
        isDeviceLongPress2TurnOff: Boolean
    ) {
        // 计算连接时长（毫秒）
        val connectedDuration = if (lastConnectTime > 0) {
            // Elapsed wall-clock milliseconds: connecting at 1,000 with the clock now at 6,500
            // gives 5,500.
            System.currentTimeMillis() - lastConnectTime
        } else 0L

        // 发送自定义事件
        sendDisconnectEvent(mac, name, status, msg, connectedDuration, isUserInitiated, checkDisConnectByDeviceTaskIsRunning, isUpgradeRestart, isDeviceLongPress2TurnOff)

        // 仅非主动断开且异常时记录异常事件
        if (!isUserInitiated && status != 0 && !isUpgradeRestart && !isDeviceLongPress2TurnOff) {
            // The failure report is sent only when the disconnect was not user-initiated, the
            // status is non-zero, and neither the upgrade-restart flag nor the long-press flag is
            // set. For example, status 8 with all flags false is reported, while status 0 never
            // is.
            reportFailure(mac, name, status, msg, connectedDuration)
        }
    }

    /**
     * 记录断连异常
     */
    private fun reportFailure(
        mac: String?,
        name: String?,
        status: Int,
        msg: String,
        connectedDuration: Long
    ) {
        val params = mutableMapOf<String, String>().apply {
            put("mac", mac ?: "")
            put("name", name ?: "")
            put("msg", msg)
            put("status", status.toString())
            put("connectedDuration", connectedDuration.toString())
            // Integer division truncates, so 5,500 ms is recorded as 5 seconds.
            put("connectedDurationSec", (connectedDuration / 1000).toString())
        }
        ApmTracker.reportException(
            event = ApmEventNames.bluetoothDisconnectError,
            e = msg,
            params = params
        )
    }

    /**
     * 发送断连自定义事件
     */
    private fun sendDisconnectEvent(
        mac: String?,
        name: String?,
        status: Int,
        msg: String,
        connectedDuration: Long,
        isUserInitiated: Boolean,
        checkDisConnectByDeviceTaskIsRunning: Boolean,
        isUpgradeRestart: Boolean,
        isDeviceLongPress2TurnOff: Boolean
    ) {
        // runCatching swallows any exception from building or sending the event, so
        // reportDisconnect still goes on to the failure check.
        runCatching {
            val event = ApmEventNames.bluetoothDisconnectEvent
            val properties = mutableMapOf<String, String>().apply {
                put("mac", mac ?: "")
                put("name", name ?: "")
                put("status", status.toString())
                put("code", status.toString())
                put("msg", msg)
                put("connectedDuration", connectedDuration.toString())
                put("connectedDurationSec", (connectedDuration / 1000).toString())

                // 主动断开增加分类：0-默认，1-普通主动，2-设备主动
                val normalType = when (status) {
                    // Status 0 maps to type 2 when the device-disconnect check task was running
                    // and to 1 otherwise. Any other status maps to 0.
                    0 -> if (checkDisConnectByDeviceTaskIsRunning) "2" else "1"
                    else -> "0" // 非主动断开默认0
                }
                put("normalDisConnectType", normalType)

                // 异常断开增加分类：1-固件升级，2-设备长按关机
                if (isUpgradeRestart) {
                    // If both flags are set, the upgrade restart takes precedence. If neither is
                    // set, the key is left out entirely.
                    put("abNormalDisConnectType", "1")
                } else if (isDeviceLongPress2TurnOff) {
                    put("abNormalDisConnectType", "2")
                }
            }
            // The argument named isUpgradeRestart is true when any of the three flags
            // (user-initiated, upgrade restart or long-press power-off) is set, not only on an
            // upgrade. connectedDuration is passed by position.
            ApmTracker.reportCustomEvent(
                event = event,
                properties = properties,
                isUpgradeRestart = isUserInitiated || isUpgradeRestart || isDeviceLongPress2TurnOff,
                connectedDuration,
                msg = msg
            )
        }
    }
}
