/*
 * Reconnects to the given address when the last connect and last write times are more than three
 * seconds apart.
 */
package com.evnofen.aimusic.ble.client

import android.annotation.SuppressLint
import com.evnofen.aimusic.base.task.Task
import kotlin.math.abs

class ReconnectIfStaleTask(private val address: String) : Task.TaskAction {
    @SuppressLint("MissingPermission")
    override fun run(): Task.Result? {
        // abs makes the order irrelevant: 10000 against 6500 gives 3500, so it reconnects, while a
        // gap of exactly 3000 does not.
        if (abs(BleController.lastConnectedTime - BleController.lastWriteTime) > 3000L) {
            BleController.reconnect(address)
        }
        return Task.Result.Stop
    }
}
