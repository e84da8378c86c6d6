/*
 * Opens the Bluetooth scan dialog for the activity, with the AILIST connect source, only when
 * showConnectDialog returns true.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import android.app.Activity
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.solo.ai.AiResourceHelper

suspend fun clickSyncEventBle(
    activity: Activity,

    ) {
    if (AiResourceHelper.showConnectDialog()) {
        BleConnectHelper.tryOpenBleScanDialog(
            activity, ConnectSource.AILIST
        )
    }
}
