package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.ble.client.BleController
import r4.a_2

private object DiscoverServicesClick : (View) -> Unit {
    override fun invoke(p1: View) {
        // Does nothing when no device is held or i returns null.
        BleController.getBleDevice()?.let {
            a_2.m().i(it)?.discoverServices()
        }
    }
}
