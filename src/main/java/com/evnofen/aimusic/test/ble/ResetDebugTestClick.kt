/*
 * Empties the log and device-info text and resets BLEPeripheral's debug start and end times, byte
 * counter and first-packet flag, so the next test run counts from zero.
 */
package com.evnofen.aimusic.test.ble

import android.view.View
import com.evnofen.aimusic.ble.service.BLEPeripheral

object ResetDebugTestClick : (View)-> Unit {

    override fun invoke(view: View) {
        BLEPeripheral.logLiveData.postValue("")
        BLEPeripheral.debugTestStartTime = 0L
        BLEPeripheral.debugTestEndTime = 0L
        BLEPeripheral.deviceInfoLiveData.postValue("")
        BLEPeripheral.debugTestFirstPacket = true
        BLEPeripheral.debugTestByteCount = 0L
    }
}
