package com.evnofen.aimusic.test.proto

import android.view.View
import scan.CmdPacketHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.AppInitializer
import bluetooth.BleManager

object BleConfigClickListener : (View) -> Unit {
    /**
     * Runs on every click, so init and configuration repeat each time.
     */
    override fun invoke(v: View) {

        BleManager.getInstance().init(AppInitializer.application)
        // The scan rule matches only BleController's service UUID.
        val helper = CmdPacketHelper.Builder()
            .setUuids(
                arrayOf(
                    BleController.serviceUuid
                )
            )
            .build()
        BleManager.getInstance().setScanRule(helper)
        BleManager.getInstance()
            .enable(true)
            .setRetryPolicy(3, 5000L)
            .setTimeout(5000)

    }
}
