package com.evnofen.aimusic.ble.client

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import s4.f_2

/**
 * Heartbeat read results are only logged. Neither path changes controller state.
 */
class HeartbeatCallback: f_2() {

    override fun g(exception: BleException?) {
        AppLogger.logInfo(
            BleController.logTagName,
            "心跳onReadFailure:" + exception?.description
        )
    }

    override fun h(data: ByteArray?) {
        // Null data logs as "null" through string concatenation.
        AppLogger.logDebug(
            BleController.logTagName,
            "心跳onReadSuccess:" + data?.decodeToString()
        )

    }

}
