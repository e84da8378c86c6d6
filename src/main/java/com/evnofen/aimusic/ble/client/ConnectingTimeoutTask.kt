/*
 * Disconnects a connection still stuck in Connecting once at least commandTimeout milliseconds
 * have passed since the MTU was set.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.wifi.ConnectStatusEnum

class ConnectingTimeoutTask : Task.TaskAction {
    override fun run(): Task.Result {
        if (BleController.connectStatus == ConnectStatusEnum.Connecting) {
            // A non-positive mtuSetTime skips the check. For example, with mtuSetTime 1000 and
            // commandTimeout 5000, it disconnects from 6000 onward.
            if (BleController.mtuSetTime > 0L && System.currentTimeMillis() - BleController.mtuSetTime >= BleController.commandTimeout) {
                BleController.disconnect()
            }
        }
        return Task.Result.Stop
    }
}
