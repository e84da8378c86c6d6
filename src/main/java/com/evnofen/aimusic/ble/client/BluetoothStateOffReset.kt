/*
 * Marks Bluetooth as off through BleController.updateBluetoothState(false).
 */
package com.evnofen.aimusic.ble.client

internal class BluetoothStateOffReset {
    suspend operator fun invoke() {
        BleController.updateBluetoothState(false)
    }
}
