/*
 * Stamps BleController with the current time after each successful heartbeat write, and logs the
 * outcome of every write.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import com.clj.fastble.callback.BleWriteCallback

class HeartbeatWriteCallback : BleWriteCallback() {
    /**
     * The stored time is read when this success callback runs, not when the heartbeat was sent.
     */
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        // 截取心跳发送成功后时间
        BleController.setLastHeartbeatTime(System.currentTimeMillis())
        AppLogger.logDebug(BleController.logTagName, "心跳发送成功")
    }

    override fun onWriteFailure(exception: BleException?) {
        // On failure, lastHeartbeatTime is left unchanged.
        AppLogger.logWarn(BleController.logTagName, "心跳发送失败:${exception?.description}")
    }
}
