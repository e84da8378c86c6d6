/*
 * Writes a packet over BLE and retries while the link stays connected and the write keeps failing
 * with a code other than 0, 100 or 103. It then marks communication not ready, builds report
 * fields and resumes the waiting coroutine with the write's success flag. retryCount is shared
 * with the caller through Ref.IntRef, so its final value includes every retry made here. Only
 * packets outside the 0xF2…0xF9 frame are decoded and reported to ApmReporter.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.bluetooth.EmunWriteType
import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.cmdName
import com.evnofen.aimusic.proto.base.utils.cmdToString
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import logging.Logger
import com.clj.fastble.data.WriteResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

// 发送数据，失败时重试，并上报结果
internal suspend fun supSendDataRetry(data: WriteListWrap, retryCount: Ref.IntRef, suspendCoroutine: CancellableContinuation<Boolean>) {
    // The first attempt passes index 0, and each retry passes the incremented count.
    var writeResult: WriteResult = BleController.writeWithRetry(data, EmunWriteType.Default, 0)
    // With retryCount starting at 0 and maxRetryCount 3, at most four writes happen; the loop also
    // stops at once on success or disconnection.
    while (BleController.connectStatus == ConnectStatusEnum.Connected
        && writeResult.code != 0
        && !writeResult.success
        && writeResult.code != 100
        && writeResult.code != 103
        && retryCount.element < BleController.maxRetryCount
    ) {
        retryCount.element++
        writeResult = BleController.writeWithRetry(data, EmunWriteType.Default, retryCount.element)
    }
    BleController.setCommReady(false)
    val extMap: MutableMap<String, String> = LinkedHashMap()
    var packetInfo: String
    extMap["errCode"] = writeResult.code.toString()
    extMap["code"] = writeResult.code.toString()
    extMap["size"] = data.byteArray.size.toString()
    packetInfo = if (data.rspHeardCmd != null) BLEServiceRequestHandler.findCmd(data.rspHeardCmd).desc else ""
    if (writeResult.message != null) {
        extMap["msg"] = writeResult.message!!
    }
    // command is the descriptor's desc followed by cmdName. Each part is empty when rspHeardCmd is
    // null, and a null cmdName adds nothing.
    packetInfo += if (data.rspHeardCmd != null) cmdName(data.rspHeardCmd) ?: "" else ""
    extMap["command"] = packetInfo
    // Retries divided by total writes: 2 retries gives 2/3 ≈ 0.6666667, and no retries gives 0.0.
    extMap["lost"] = (retryCount.element.toFloat() / (1 + retryCount.element)).toString()
    extMap["connectStatus"] = BleController.connectStatus.name

    // Packets of at least four bytes that start with 0xF2 and end with 0xF9 only build a log
    // string and are not reported.
    if (data.byteArray.size >= 4 && data.byteArray[0] == 0xF2.toByte() && data.byteArray[data.byteArray.size - 1] == 0xF9.toByte()) {
        BleController.logTagName
        val hexInfo = ByteUtils.toHexString(data.byteArray)
        val cmdInfo = cmdToString(data.byteArray)
        "supSendData \u6574\u5305\u53d1\u9001 \u5206\u5305\u5e94\u7b54ack \u53d1\u9001 (retryCount:${retryCount.element}) $hexInfo:  $cmdInfo\n"
    } else {
        var packetCmd = ByteArray(0)
        try {
            packetCmd = ByteUtils.decodeBytes(data.byteArray)
            // When a clazz is given, it is built with its no-arg constructor; if it is a
            // CommonProtoBase, it is filled from the raw bytes and its own cmd replaces the
            // decoded one.
            if (packetCmd.size > 0 && data.clazz != null) {
                val req = data.clazz.getDeclaredConstructor().newInstance()
                if (req is CommonProtoBase) {
                    req.fromByteArray(data.byteArray)
                    Gson().toJson(req)
                }
                if (req is CommonProtoBase) {
                    packetCmd = req.cmd
                }
            }
        } catch (e: Exception) {
            // Decode or reflection failures are only logged. packetCmd keeps its last value, which
            // is empty if decodeBytes threw.
            Logger.d(BleController.logTagName, e.toString())
        }
        val requestCmd = BLEServiceRequestHandler.findCmd(packetCmd)
        BleController.logTagName
        val packetDesc = requestCmd.desc
        val packetName = cmdName(requestCmd.cmd)
        val success = writeResult.success
        "supSendData \u6574\u5305\u53d1\u9001 \u6b63\u5e38\u4e1a\u52a1  (retryCount:${retryCount.element}) $packetDesc($packetName) $success"
        ApmReporter.report(
            ApmEventNames.bluetoothTransferEvent,
            writeResult.success,
            writeResult.message,
            extMap
        )
    }
    // Resuming only while the continuation is active skips continuations that were cancelled. Any
    // exception from resume is swallowed, so this function does not throw at this point.
    try {
        if (suspendCoroutine.isActive) {
            suspendCoroutine.resume(writeResult.success)
        }
    } catch (e: Exception) {
        e.message
    }
}
