/*
 * Task action that asks BleController to connect the given BleDevice, passing the force flag, and
 * returns Task.Result.Stop after that single call.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.data.BleDevice
import com.evnofen.aimusic.base.task.Task

class ConnectDeviceTask(
    private val device: BleDevice,
    private val force: Boolean,
) :
    Task.TaskAction {
    override fun run(): Task.Result {
        BleController.connectDevice(device, force)
        return Task.Result.Stop
    }

}
