/*
 * Click handler that ignores the clicked view and starts a search-and-connect through
 * BleController.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.ble.client.BleController

internal object SearchAndConnectClick : (View) -> Unit {
    override fun invoke(it: View) {
      BleController.searchAndConnect()
    }
}
