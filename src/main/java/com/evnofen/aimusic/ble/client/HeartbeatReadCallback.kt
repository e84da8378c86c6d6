/*
 * Read callback for heartbeat reads that only logs results: failures at info level with the
 * exception description, successes at debug level with the bytes decoded as UTF-8 text. A null
 * exception or null data prints as "null".
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import com.clj.fastble.callback.BleReadCallback

class HeartbeatReadCallback: BleReadCallback() {

    override fun onReadFailure(exception: BleException?) {
        AppLogger.logInfo(
            BleController.logTagName,
            "心跳onReadFailure:" + exception?.description
        )
    }

    override fun onReadSuccess(data: ByteArray?) {
        AppLogger.logDebug(
            BleController.logTagName,
            "心跳onReadSuccess:" + data?.decodeToString()
        )

    }

}
