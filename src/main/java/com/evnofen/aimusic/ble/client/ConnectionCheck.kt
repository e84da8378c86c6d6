/*
 * A task step that cancels any pending BLE data sync, then stops the task chain unless the
 * controller reports Connected.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.wifi.ConnectStatusEnum

class ConnectionCheck : Task.TaskAction {
    override fun run(): Task.Result {
        BleController.cancelSyncData()
        if (BleController.connectStatus != ConnectStatusEnum.Connected) {
            return Task.Result.Stop
        }
        return Task.Result.Next
    }

}
