/*
 * Logs the result of a BLE signal-strength read at info level under the activity's tag.
 */
package com.evnofen.aimusic.test.proto

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import com.clj.fastble.callback.BleRssiCallback

class RssiCallback(private val activity: ProtoTestActivity) : BleRssiCallback() {
    override fun onRssiFailure(exception: BleException?) {
        // A null exception is logged as the text "null", because Kotlin's toString() on a null
        // value returns that string.
        AppLogger.logInfo(activity.tag, exception?.toString().toString())
    }

    override fun onRssiSuccess(rssi: Int) {
        AppLogger.logInfo(activity.tag, "onRssiSuccess:$rssi")
    }
}
