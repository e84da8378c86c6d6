/*
 * Handles notifications on the heartbeat characteristic. Each incoming packet cancels
 * BleController's pending write-timeout task, records the receive time and sets heartbeatReceived.
 * The subscription outcome resumes whoever is suspended on continuation, with true on success and
 * false on failure.
 */
package com.evnofen.aimusic.ble.client.notify

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.proto.base.utils.toHexStringPacked
import kotlinx.coroutines.CancellableContinuation
import com.clj.fastble.callback.BleNotifyCallback
import kotlin.coroutines.resume

object HeartbeatNotifyCallback : BleNotifyCallback() {

    /**
     * Only ever set to true here, once per notification, so any code that polls it must reset it
     * itself.
     */
    var heartbeatReceived = false
    private val TAG = "BleController"

    /**
     * Must be assigned before the subscription starts, or its result is lost. It is not cleared
     * after resuming.
     */
    var continuation: CancellableContinuation<in Boolean>? = null

    override fun onCharacteristicChanged(data: ByteArray?) {
        BleController.writeTimeoutTask?.cancel()
        BleController.setLastReceiveTime(System.currentTimeMillis())
        heartbeatReceived = true
        AppLogger.logDebug(BleController.logTagName, "收到心跳 : ${data?.toHexStringPacked()}")
    }

    override fun onNotifySuccess() {
        AppLogger.logWarn(BleController.logTagName, "心跳通道订阅成功")
        continuation?.let {
            try {
                // A continuation may be resumed only once. The isActive check skips one that was
                // already resumed or cancelled.
                if (it.isActive) {
                    it.resume(true)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

    override fun onNotifyFailure(exception: BleException?) {
        AppLogger.logInfo(BleController.logTagName, "心跳通道订阅失败 $exception")
        continuation?.let {
            try {
                if (it.isActive) {
                    it.resume(false)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
