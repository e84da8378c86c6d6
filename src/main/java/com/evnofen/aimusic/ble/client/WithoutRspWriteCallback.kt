/*
 * Handles the result of one BLE write sent without response. On success it clears BleController's
 * write-failure count and reports true to the caller's callback, then logs. It also adds the
 * written byte count to the value kept through setMtuDoneTime and notifies BleController that the
 * command succeeded. On failure it logs by send source, reports to APM only on the last retry,
 * lets BleController handle the failure, then reports false to the callback and through
 * notifySendResult. In both paths the caller's callback runs before notifySendResult.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.utils.toHexString
import logging.Logger
import com.clj.fastble.callback.BleWriteCallback

class WithoutRspWriteCallback(
    private val callback: ((Boolean) -> Unit)?,
    private val command: String?, private val seqId: Int?, private val data: ByteArray,
    private val source: BleController.SendDataWithoutRspsence, private val retryCount: Int
) : BleWriteCallback() {

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        Logger.debug(BleController.logTagName, "without onWriteSuccess ${System.currentTimeMillis() - BleController.lastWriteTime}ms")
        BleController.setWriteFailCount(0)
        callback?.invoke(true)
        AppLogger.logDebug(
            BleController.logTagName,
            "$command seqId:$seqId 分包发送成功: ${data?.toHexString()}"
        )
        justWrite?.let {
            // A null justWrite leaves that value unchanged.
            BleController.setMtuDoneTime(BleController.getMtuDoneTime() + it.size)
        }
        BleController.notifySendResult(true,command)
    }

    override fun onWriteFailure(exception: BleException?) {
        // A null exception falls back to code -1 and message Unknown, though the APM msg tag then
        // holds the text null.
        val errorCode = exception?.code ?: -1
        val errorMsg = exception?.description ?: "Unknown"
        
        // 打印发送失败的日志 - 这是关键的错误信息
        when (source) {
            BleController.SendDataWithoutRspsence.handlerReSend -> {
                AppLogger.logWarn(BleController.logTagName, "🔄 [重传失败] $command seqId:$seqId 来源:${source.name} 错误码:$errorCode 描述:$errorMsg 数据大小:${data.size}字节 当前状态=${BleController.getConnectStatus().name} retryCount:$retryCount")
            }
            BleController.SendDataWithoutRspsence.normal -> {
                AppLogger.logWarn(BleController.logTagName, "📤 [正常发送失败] $command seqId:$seqId 来源:${source.name} 错误码:$errorCode 描述:$errorMsg 数据大小:${data.size}字节 当前状态=${BleController.getConnectStatus().name} retryCount:$retryCount")
            }
            else -> {
                // Covers any other source value; unlike the two branches above, it omits the data
                // size and logs through Logger.
                Logger.warn(BleController.logTagName, "❓ [未知来源失败] $command seqId:$seqId 来源:${source.name} 错误码:$errorCode 描述:$errorMsg 当前状态=${BleController.getConnectStatus().name} retryCount:$retryCount")
            }
        }
        
        val apmTags = mutableMapOf<String, String>().apply {
            this["reqsize"] = "${data.size}"
            this["command"] = "${command ?: ""}"
            this["seqId"] = "$seqId"
            this["msg"] = "${exception?.description}"
            this["connectStatus"] = BleController.getConnectStatus().name
            this["callSource"] = source.name
            this["errorCode"] = errorCode.toString()
            this["retryCount"] = retryCount.toString()
        }
        // With getMaxRetryCount at 3, only the failure carrying retryCount 2 goes to APM; earlier
        // attempts are only logged.
        if (BleController.getMaxRetryCount() - 1 == retryCount) {
            com.evnofen.aimusic.apm.ApmReporter.ApmTracker.reportException(
                com.evnofen.aimusic.apm.ApmEventNames.bluetoothTransferPackageError,
                "${exception?.description}",
                apmTags
            )
        }
        BleController.handleWriteFailure()
        callback?.invoke(false)
        BleController.notifySendResult(false,command)
    }
}
