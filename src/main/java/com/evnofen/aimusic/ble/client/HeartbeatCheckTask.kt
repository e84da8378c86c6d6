/*
 * Task action that sends a heartbeat when more than 10000 ms have passed since
 * BleController.lastConnectedTime, then returns Task.Result.Next.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.base.task.Task

class HeartbeatCheckTask : Task.TaskAction {
    override fun run(): Task.Result {
        val now = System.currentTimeMillis()
        if (now - BleController.lastConnectedTime > 10000) {
            BleController.sendHeartbeat()
        }
        return Task.Result.Next
    }
}
