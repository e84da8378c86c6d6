/*
 * Handles notifications on the chunked-data channel. Each notification cancels BleController's
 * write-timeout task, records the receive time and logs the chunk size. A non-null chunk is then
 * passed to OnDatInChunksClientHandler.onBytesReceived. Subscription success or failure resumes
 * the suspended continuation with true or false.
 */
package com.evnofen.aimusic.ble.client.notify

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.OnDatInChunksClientHandler
import kotlinx.coroutines.CancellableContinuation
import com.clj.fastble.callback.BleNotifyCallback
import kotlin.coroutines.resume

object WithoutResponseNotifyCallback : BleNotifyCallback() {

    /**
     * Set before subscribing so the outcome callbacks can resume the waiting coroutine; it is not
     * cleared after use.
     */
    var continuation: CancellableContinuation<in Boolean>? = null
    private const val TAG = "BleController WithoutResponseNotifyCallback"

    override fun onCharacteristicChanged(data: ByteArray?) {
        // Any arriving chunk cancels the write timeout and refreshes the receive time, even a null
        // one.
        BleController.writeTimeoutTask?.cancel()
        BleController.setLastReceiveTime(System.currentTimeMillis())
        AppLogger.logDebug(BleController.logTagName, "收到F1、F8数据分包长度 : ${data?.size ?: 0}")
        // A null payload is only logged, as size 0, and never reaches the chunk handler.
        data?.let {
            OnDatInChunksClientHandler.onBytesReceived(it)
        }
    }

    override fun onNotifySuccess() {
        AppLogger.logWarn(BleController.logTagName, "分包通道订阅成功")
        continuation?.let {
            try {
                // The isActive check stops a second resume of an already completed or cancelled
                // continuation.
                if (it.isActive) {
                    it.resume(true)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

    override fun onNotifyFailure(exception: BleException?) {
        AppLogger.logInfo(BleController.logTagName, "分包通道订阅失败 $exception")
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
