/*
 * Handles notifications on the write-with-response channel. Chunk acknowledgements are passed to
 * SendDataInChunksHelper and stop there. Any other valid frame is split into command header and
 * payload and sorted into request or response by the header's fourth byte. A response payload also
 * loses its leading error-code byte and, on failure, its error text. For logging, the payload is
 * decoded into the command's proto class as JSON. Requests go to OnRequestHandler on an IO
 * coroutine, and responses go to BleRequestQueueHandler and SendDataInChunksHelper. The
 * subscription outcome resumes continuation with true or false.
 */
package com.evnofen.aimusic.ble.client.notify

import com.clj.fastble.exception.BleException
import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.BleRequestQueueHandler
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.client.receive.OnRequestHandler
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.toHexString
import com.evnofen.aimusic.proto.base.utils.toHexStringPacked
import com.evnofen.aimusic.utils.launchIo
import com.evnofen.aimusic.ble.client.appendLog
import com.evnofen.aimusic.proto.base.CommonProtoBase
import logging.Logger
import kotlinx.coroutines.CancellableContinuation
import com.clj.fastble.callback.BleNotifyCallback
import kotlin.coroutines.resume

object WithResponseNotifyCallback : BleNotifyCallback() {

    /**
     * Public view of the private TAG, used by the log call inside the launched request coroutine.
     */
    val tag: String
        get() {
            return TAG
        }

    /**
     * Resumed once with the subscription result, so it must be set before subscribing.
     */
    var continuation: CancellableContinuation<in Boolean>? = null

    private const val TAG = "BleController WithResponseNotifyCallback"

    override fun onCharacteristicChanged(data: ByteArray?) {
        BleController.writeTimeoutTask?.cancel()
        BleController.setLastReceiveTime(System.currentTimeMillis())
        data?.let {
            Logger.logDebug(TAG, "onCharacteristicChanged:${it.toHexString()}")
        }
        // Null data skips parsing but still reaches the check-mode log at the end.
        if (data != null && !SendDataInChunksHelper.handleChunkAck(data)) {
            kotlin.runCatching {
                // Invalid frames are dropped here. This return only leaves the runCatching block,
                // so the check-mode log below still runs.
                if (!BleRequestQueueHandler.isValidFrame(data)) {
                    return@runCatching
                }

                val headerCmd = ByteUtils.getCmdBytes(data)

                // Defaults to request. A header shorter than four bytes is therefore always
                // treated as a request.
                var isCmdInfo = true

                // 第 4 个字节为 1 时是应答数据
                if (headerCmd.size > 3) {
                    if (headerCmd[3] == 1.toByte()) {
                        isCmdInfo = false
                    }
                }

                var errorCode = ErrorCodeEnum.Success
                var errorMsg: String? = null
                var contentBytes = BleController.getPayload(data)
                var resultStr = ""
                // In a response, byte 0 is the error code. If it parses to Success, the rest
                // becomes the body, e.g. [code, 0A, 0B] leaves contentBytes [0A, 0B]. Otherwise
                // the rest is parsed as error text and contentBytes is emptied, so response
                // handlers receive no body.
                if (!isCmdInfo && contentBytes.isNotEmpty()) {
                    errorCode = BleController.parseErrorCode(contentBytes[0])
                    resultStr = "code结果：${errorCode.code};"
                    val strByteArrayForStr =
                        if (contentBytes.size > 1) contentBytes.sliceArray(1..<contentBytes.size) else byteArrayOf()
                    if (errorCode != ErrorCodeEnum.Success) {
                        errorMsg = parseWholePacketErrorMsg(strByteArrayForStr)
                        contentBytes = byteArrayOf()
                    } else {
                        contentBytes = strByteArrayForStr
                    }
                }

                var cmd = byteArrayOf()
                var cmdDesc = ""
                var jsonStr = ""

                // A failed lookup or decode only leaves the description and JSON empty in the
                // logs. Routing below still uses headerCmd and contentBytes.
                try {
                    val cmdInfo = BLEServiceRequestHandler.findCmd(headerCmd)
                    cmdDesc = cmdInfo.desc
                    cmd = cmdInfo.cmd
                    val messageClass = cmdInfo.clazz
                    messageClass?.let {
                        // Needs a public no-argument constructor. A reflection or decode failure
                        // is caught below and leaves only the log fields empty.
                        var message = messageClass.getDeclaredConstructor().newInstance()
                        if (message is CommonProtoBase) {
                            message.fromByteArray(contentBytes)
                            jsonStr = Gson().toJson(message)
                        }
                    }
                } catch (e: Exception) {
                    e.toString()
                }

                AppLogger.logWarn(
                    TAG, "收到指令:${cmdDesc}(${cmd.toHexString()}) ${resultStr}${data.toHexStringPacked()} "
                )
                AppLogger.logWarn(
                    TAG,
                    "收到指令内容解析:${cmdDesc}(${cmd.toHexString()}) ${resultStr}${jsonStr} "
                )

                // Requests are handled off the notify callback on an IO coroutine. Exceptions
                // there are logged, not reported to APM or rethrown.
                if (isCmdInfo) {
                    launchIo {
                        try {
                            OnRequestHandler.getInstance().handleCommand(
                                headerCmd, contentBytes, data, ByteUtils.cmdKey(headerCmd), headerCmd[0], true, null,
                                CharacteristicType.WriteWithRsp
                            )
                        } catch (e: Exception) {
                            AppLogger.logInfo(tag, e.toString())
                        }
                    }
                } else {
                    // All three response handlers get the same errorCode and errorMsg. The queue
                    // and chunk helpers look up their pending work by cmdKey(headerCmd).
                    BleRequestQueueHandler.handleWifiSettingRsp(headerCmd, data, contentBytes, errorCode)

                    BleRequestQueueHandler.completeResponseBytes(ByteUtils.cmdKey(headerCmd), data, contentBytes, errorCode, errorMsg)
                    SendDataInChunksHelper.handlerSuccess(headerCmd, ByteUtils.cmdKey(headerCmd), data, contentBytes, errorCode, null, errorMsg)
                }
            }.getOrElse {
                // An exception from parsing or routing is reported with a hex dump and then
                // rethrown out of the callback. That also skips the check-mode log below.
                ApmReporter.reportWarn(event = ApmEventNames.bluetoothReceiveBaseReadError, message = "接收到的数据解析异常", extra = mutableMapOf<String, String>().apply {
                    put("data", "${data.toHexStringPacked()}")
                })
                throw it
            }
        }

        // Only when checking is enabled is every received packet appended, in hex, to the device
        // log flow.
        if (BleController.isCheckEnabled) {
            BleController.deviceNameFlow.appendLog("收到数据:  ${data?.toHexStringPacked()}")
        }
    }

    override fun onNotifySuccess() {
        AppLogger.logWarn(TAG, "整包通道订阅成功")
        continuation?.let {
            try {
                if (it.isActive) {
                    it.resume(true)
                }
            } catch (e: Exception) {
                e.message
            }
        }

    }

    override fun onNotifyFailure(exception: BleException?) {
        AppLogger.logInfo(TAG, "整包通道订阅失败:${exception?.toString()}")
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

    /**
     * 解析整包应答中的错误信息
     */
    fun parseWholePacketErrorMsg(payload: ByteArray): String? {
        // Reads a length byte followed by text. It returns null for an empty payload, a declared
        // length of zero or no bytes after the length byte. Example: if getPayloadLength gives 3
        // for [03, 41, 42], only 2 bytes remain, so bytes 1..2 are decoded.
        Logger.logInfo(TAG, "parseWholePacketErrorMsg")
        if (payload.size == 0) {
            return null
        }
        val tlvBytes = payload

        val payloadLength = ByteUtils.getPayloadLength(tlvBytes[0])
        if (payloadLength == 0) {
            return null
        }

        // Zero when the payload holds only the length byte.
        val availablePayloadBytes = tlvBytes.size - 1
        if (availablePayloadBytes <= 0) {
            return null
        }

        // 声明长度可能超过实际数据长度，取两者较小值
        val readLength = minOf(payloadLength, availablePayloadBytes)
        if (payloadLength > availablePayloadBytes) {
            Logger.logWarn(
                TAG,
                "实际数据长度不足，期望长度:$payloadLength 有效长度:$availablePayloadBytes payload:${payload.toHexString()}"
            )
        }

        val strByteArrayForStr = tlvBytes.copyOfRange(1, 1 + readLength)
        // A decode failure yields null rather than throwing into the caller.
        val msg = kotlin.runCatching {
            strByteArrayForStr.decodeToString()
        }.getOrNull()
        Logger.logInfo(TAG, "msg:${msg}")
        return msg
    }
}
