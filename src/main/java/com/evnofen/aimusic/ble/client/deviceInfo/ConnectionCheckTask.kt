/*
 * Periodic task body: while the BLE link reports Connected, each run sends a battery query and
 * returns Next; otherwise it returns Stop so the scheduler ends the task.
 */
package com.evnofen.aimusic.ble.client.deviceInfo

import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.wifi.ConnectStatusEnum

/**
 * 连接状态检查任务：定期发送设备电量查询请求，连接已断开时停止任务。
 */
class ConnectionCheckTask : Task.TaskAction{
    override fun run(): Task.Result {
        if (BleController.getConnectStatus() != ConnectStatusEnum.Connected) {
            return Task.Result.Stop
        }
        DeviceService.queryElectricReq()
        return Task.Result.Next

    }

}
