/*
 * Handles each live scan result, ignoring devices with an empty MAC or name. A device is kept if
 * matchDevice reports a match, or reports a platform device while LogConfig.logLevel() is at most
 * 1. The first sighting of a MAC is counted, stored and sent to every scan callback with the
 * finished flag false. Later sightings only refresh the map entry.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.data.BleDevice
import com.evnofen.aimusic.base.LogConfig
import com.evnofen.aimusic.logstat.BlueToothLogServerStat
import logging.Logger
import java.util.concurrent.CopyOnWriteArrayList

internal fun onScanning(scanResult: BleDevice?) {
    scanResult?.let {
        var matchs = BleController.matchDevice(scanResult)
        if (!scanResult?.mac.isNullOrEmpty() && !scanResult?.name.isNullOrEmpty()) {
            scanResult?.scanTime = System.currentTimeMillis()
            scanResult?.let {
                // With log level 2, a device that is only a platform match is dropped; at level 0
                // or 1 it is kept.
                if (it.mac != null &&( matchs.first || (matchs.second && LogConfig.logLevel() <= 1))) {
                    // A null map entry marks the first sighting of this MAC; only that case
                    // reports the search statistic and notifies callbacks.
                    if (BleController.scanResultMap.get(it.mac ?: "") == null) {
                        BlueToothLogServerStat.ih_buetooth_connect_search.report()
                        BleController.scanResultMap.put(it.mac ?: "", scanResult)
                        BleController.scanDevices.add(scanResult)
                        // Callbacks get a new list copied from scanDevices. If copying throws, the
                        // error is logged and the partial list is still delivered.
                        val scanResultList = CopyOnWriteArrayList<BleDevice>()

                        try {
                            BleController.scanDevices.forEach {
                                scanResultList.add(it)
                            }
                        } catch (e: Exception) {
                            Logger.error(BleController.logTagName, e.toString())
                        }
                        BleController.scanCallbacks.forEach {
                            it?.invoke(scanResultList, false)
                        }
                    } else {
                        // Later sightings replace the stored object with the newer one and its
                        // fresh scanTime, but leave scanDevices and the callbacks untouched.
                        BleController.scanResultMap.put(it.mac ?: "", scanResult)
                    }
                }
            }
        }
    }
}
