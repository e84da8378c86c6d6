/*
 * Runs when a scan ends. It keeps only devices that BleController.matchDevice marks as a match or
 * as a platform device, passes them to every registered scan callback with the finished flag true,
 * and clears the scanning and searching flags.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.data.BleDevice
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

internal fun onScanFinished(scanResultList: CopyOnWriteArrayList<BleDevice>?) {
    BleController.isScanning = false
    val scanResult = Ref.ObjectRef<CopyOnWriteArrayList<BleDevice>?>()
    scanResult.element = CopyOnWriteArrayList()
    scanResultList?.forEach { device ->
        val pair = BleController.matchDevice(device)
        var isMatch = pair.first
        var isPlatform = pair.second

        // Unlike onScanning, platform devices are kept here whatever the log level.
        if (isMatch|| isPlatform) {
            scanResult.element?.add(device)
        }
    }
    BleController.scanCallbacks.forEach {
        it?.invoke(scanResult.element ?: emptyList(), true)
    }
    BleController.isSearchingDevice = false
}
