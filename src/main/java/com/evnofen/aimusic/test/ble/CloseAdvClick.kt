package com.evnofen.aimusic.test.ble

import android.view.View
import com.evnofen.aimusic.ble.service.BLEPeripheral

object CloseAdvClick : (View)-> Unit {

    /**
     * Calls only stopAdvertising(); unlike CloseClick, it leaves closeGattServer() uncalled.
     */
    override fun invoke(view: View) {
        BLEPeripheral.instance.stopAdvertising()
    }
}
