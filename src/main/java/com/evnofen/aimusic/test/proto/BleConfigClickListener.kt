/*
 * Sets up the FastBle BleManager on click: it binds it to the application, limits scans to devices
 * advertising BleController's service UUID, and then sets logging, reconnect retries and the
 * operation timeout.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.clj.fastble.scan.BleScanRuleConfig
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.AppInitializer
import com.clj.fastble.BleManager

object BleConfigClickListener : (View) -> Unit {
    override fun invoke(v: View) {

        BleManager.getInstance().init(AppInitializer.getApplication())
        val helper = BleScanRuleConfig.Builder()
            .setServiceUuids(
                arrayOf(
                    BleController.serviceUuid
                )
            )
            .build()
        BleManager.getInstance().initScanRule(helper)
        // Allows three reconnect attempts 5000 ms apart, and times out each operation after 5000
        // ms.
        BleManager.getInstance()
            .enableLog(true)
            .setReConnectCount(3, 5000L)
            .setOperateTimeout(5000)

    }
}
