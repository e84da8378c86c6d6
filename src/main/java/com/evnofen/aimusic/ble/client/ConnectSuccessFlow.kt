/*
 * Finishes a successful connection. It hands the device to BleController, reports the connect
 * duration from the two caller-owned timestamps, marks success as handled and then restarts the
 * whole-data and chunked send queues.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.data.BleDevice
import kotlin.jvm.internal.Ref

/** Runs after the device connects successfully. */
internal class ConnectSuccessFlow(
    private val bleDevice: BleDevice,
    private val startConnectTime: Ref.LongRef,
    private val endConnectTime: Ref.LongRef
) {
    suspend fun run() {
        BleController.onDeviceConnected(bleDevice)
        // The refs are read when run executes, so the caller must fill in both times before
        // calling run.
        BleController.reportConnectTime(startConnectTime.element, endConnectTime.element)
        BleController.connectSuccessHandled = true
        SendDataWholeHelper.pollData()
        SendDataInChunksHelper.scheduleNext()
    }
}
