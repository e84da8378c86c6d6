/*
 * Click handler that starts service discovery on the current device's GATT connection, and does
 * nothing if the device or its connection is null.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.ble.client.BleController
import com.clj.fastble.BleManager

private object DiscoverServicesClick : (View) -> Unit {
    override fun invoke(view: View) {
        BleController.getBleDevice()?.let {
            BleManager.getInstance().getBluetoothGatt(it)?.discoverServices()
        }
    }
}
