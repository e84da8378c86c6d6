/*
 * Stops BLE advertising, then closes the GATT server, ending both parts of the peripheral.
 */
package com.evnofen.aimusic.test.ble

import android.view.View
import com.evnofen.aimusic.ble.service.BLEPeripheral

object CloseClick : (View)-> Unit {

    override fun invoke(view: View) {
        BLEPeripheral.instance.stopAdvertising()
        BLEPeripheral.instance.closeGattServer()
    }
}
