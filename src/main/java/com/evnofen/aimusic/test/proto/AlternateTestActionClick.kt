/*
 * Click handler that sends one heartbeat through BleController each time its view is clicked.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.ble.client.BleController

private object AlternateTestActionClick : (View) -> Unit {
    override fun invoke(view: View) {
        BleController.sendHeartbeat()
    }
}
