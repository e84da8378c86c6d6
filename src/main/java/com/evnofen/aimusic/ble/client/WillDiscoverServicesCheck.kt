/*
 * Decides whether a silent connection needs BLE service rediscovery. It sends up to three
 * heartbeats, waiting 500 ms after each one. A reply seen by HeartbeatNotifyCallback, or a
 * lastConnectedTime less than 1000 ms old, clears the will-discover flag and ends the check. After
 * three unanswered heartbeats it skips discovery if the last write lies within 3 s of
 * lastConnectedTime and stops if the link is disconnected. Otherwise it marks discovery as in
 * progress and starts it.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.notify.HeartbeatNotifyCallback
import logging.Logger
import kotlinx.coroutines.delay
import kotlin.math.abs

internal class WillDiscoverServicesCheck(
    private val protoName: String?,
) {
    suspend operator fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Example: with lastConnectedTime 9500 and now 10000 the gap is 500 ms, which is under
        // 1000, so no heartbeat is sent.
        if (currentTime - BleController.lastConnectedTime < 1000) {
            // 1s内不处理
            BleController.setWillDiscoverServices(false)
            return
        }
        // The flag is cleared once, before the first heartbeat, so a reply to any of the three
        // heartbeats counts but a reply from before this check does not.
        HeartbeatNotifyCallback.heartbeatReceived = false
        BleController.sendHeartbeat()
        delay(500)
        // 检测是否受到蓝牙心跳响应
        if (HeartbeatNotifyCallback.heartbeatReceived) {
            BleController.setWillDiscoverServices(false)
            return
        }
        val nextCheckTime = System.currentTimeMillis()
        // The time is read again after each 500 ms wait, since lastConnectedTime may have changed
        // during the delay.
        if (nextCheckTime - BleController.lastConnectedTime < 1000) {
            // 1s内不处理
            BleController.setWillDiscoverServices(false)
            return
        }

        BleController.sendHeartbeat()
        delay(500)
        // 检测是否受到蓝牙心跳响应
        if (HeartbeatNotifyCallback.heartbeatReceived) {
            BleController.setWillDiscoverServices(false)
            return
        }
        var nextCheckTime2 = System.currentTimeMillis()
        if (nextCheckTime2 - BleController.lastConnectedTime < 1000) {
            // 1s内不处理
            BleController.setWillDiscoverServices(false)
            return
        }

        BleController.sendHeartbeat()
        delay(500)
        // 检测是否受到蓝牙心跳响应
        if (HeartbeatNotifyCallback.heartbeatReceived) {
            BleController.setWillDiscoverServices(false)
            return
        }
        var nextCheckTime3 = System.currentTimeMillis()
        if (nextCheckTime3 - BleController.lastConnectedTime < 1000) {
            // 1s内不处理
            BleController.setWillDiscoverServices(false)
            return
        }
        // Example: lastWriteTime 5000 and lastConnectedTime 7500 differ by 2500 ms, which is
        // within 3000, so discovery is skipped. A lastWriteTime of 0 never takes this branch.
        if (abs(BleController.lastWriteTime - BleController.lastConnectedTime) <= 3 * 1000 && BleController.lastWriteTime != 0L) {
            // 在写入时间小于3s不重新发起发现服务
            BleController.setWillDiscoverServices(false)
        } else {

            AppLogger.logWarn(
                BleController.logTagName,
                "discoverServices"
            )
            // Returning here leaves the will-discover flag as it was, unlike every other exit of
            // this method.
            if (BleController.isDisconnected()) {
                logging.Logger.warn(
                    BleController.logTagName,
                    "处于断点状态中，不进行心跳连接检测处理"
                )

                return
            }
            // 仅判断协议名是否为空，结果不参与后续处理
            protoName?.isNotEmpty()

            // The in-progress flag and the discovery timestamp are set before discoverServices is
            // called, the same order WriteCallback uses after a characteristic failure.
            BleController.setServiceDiscovering(true)
            BleController.setLastDiscoverTime(System.currentTimeMillis())
            BleController.discoverServices()
        }

    }
}
