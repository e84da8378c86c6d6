/*
 * Handles the outcome of one BLE write of a WriteListWrap frame at attempt retryCount. On failure
 * it releases the write lock, notifies the caller, and fails any pending response keyed by
 * rspHeardCmd. It then logs the failure, builds a diagnostics map and reports it to APM on the
 * last attempt. Finally it either restarts service discovery or finishes the write as failed. On
 * success it resets the retry count, completes requests that expect no reply, and logs the frame,
 * decoded through writeList.clazz when possible. It then finishes the write only for requests that
 * wait for a reply.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.CharacteristicException
import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.client.bean.ClientOnDataInChunksRsp
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.formatCmdHex
import com.evnofen.aimusic.proto.base.utils.formatHex
import logging.Logger
import com.clj.fastble.callback.BleWriteCallback

/**
 * The callback receives success, a message and an error code: exception.code (or -2 when the
 * exception is null) on failure, and 0 on success.
 */
class WriteCallback(
    private val writeList: WriteListWrap,
    private val callback: ((isSuccess: Boolean, msg: String, errorCode: Int) -> Unit)?,
    private val retryCount: Int,
) : BleWriteCallback() {
    override fun onWriteFailure(exception: BleException?) {
        Logger.info(
            BleController.logTagName,
            "withrsp onWriteFailure ${System.currentTimeMillis() - BleController.lastWriteTime}ms"
        )
        // The write lock is released first, before the caller's callback, the logging and any
        // follow-up discovery below.
        BleController.releaseWriteLock()
        callback?.invoke(
            false,
            "数据发送失败: ${exception?.description}",
            exception?.code ?: -2
        )

        // Starts as the raw payload of the frame; for business frames it is replaced below by the
        // decoded command so findCmd can name it.
        var pureData = BleController.getPayload(writeList.byteArray)
        
        // 检查是否为分包ACK消息
        val isAckMessage = writeList.byteArray.size >= 4 && 
            writeList.byteArray[0] == 0xF2.toByte() && 
            writeList.byteArray[writeList.byteArray.size - 1] == 0xF9.toByte()
        
        // Stays empty unless writeList.clazz decodes into a CommonProtoBase, in which case it
        // holds that object as JSON.
        var requestParam = ""
        
        if (isAckMessage) {
            AppLogger.logInfo(
                BleController.logTagName,
                "分包应答ack 发送失败 (retryCount:$retryCount) ${ByteUtils.describeAck(writeList.byteArray,SendDataInChunksHelper.ackCache)}:  ${formatHex(writeList.byteArray)}\n  ${exception?.description}"
            )
        }else {

            if (pureData.isNotEmpty()) {
                try {
                    writeList.clazz?.let {
                        // clazz needs a no-argument constructor; a missing one or a decode error
                        // is caught below and only logged, which leaves pureData as the raw
                        // payload and requestParam empty.
                        val instance = it.getDeclaredConstructor().newInstance()
                        if (instance is CommonProtoBase) {
                            instance.fromByteArray(BleController.getPayload(writeList.byteArray))
                            requestParam = Gson().toJson(instance)
                        }
                        if (instance is CommonProtoBase) {
                            pureData = instance.cmd

                        }
                    }
                } catch (exception: Exception) {
                    Logger.error(BleController.logTagName, exception.toString())
                }
            }

            AppLogger.logInfo(
                BleController.logTagName,
                "正常业务 发送失败 (retryCount:$retryCount) ${BLEServiceRequestHandler.findCmd(pureData).desc} 发送失败:${exception?.description}\t $requestParam"
            )
        }



        // Only requests that registered an expected response header have a waiting entry; it is
        // completed with WriteFailure so its waiter gets the failure instead of a reply.
        writeList.rspHeardCmd?.let {
            BleRequestQueueHandler.completeResponse(
                ByteUtils.toKey(it),
                ResponseResultCodeEnum.WriteFailure,
                "数据发送失败: ${exception?.description}"
            )
        }

        val parm = mutableMapOf<String, String>()
        parm["reqsize"] = writeList.byteArray.size.toString()
        parm["msg"] = exception?.description.toString()
        parm["connectStatus"] = BleController.connectStatus.name
        // The attempt is recorded one higher here, so with maxRetryCount 3 the final attempt
        // (retryCount 2) is reported as 3 of 3.
        parm["retryCount"] = (retryCount + 1).toString()
        parm["maxRetryCount"] = BleController.maxRetryCount.toString()
        // This is -1 when the exception is null, unlike the -2 passed to the callback above.
        parm["errorCode"] = (exception?.code ?: -1).toString()
        
        // 添加分包ACK特定信息
        if (isAckMessage) {
            parm["failureType"] = "ACK_FAILURE"
            parm["ackInfo"] = ByteUtils.describeAck(writeList.byteArray,SendDataInChunksHelper.ackCache)
            
            // 尝试解析ACK具体信息
            try {
                // Bytes 4..5 hold the sequence id used to look up the original command in
                // ackCache, bytes 1..2 the received package count, and byte 3 a status where 0
                // means success.
                if (writeList.byteArray.size >= 6) {
                    val originalSeqId = ByteUtils.bytesToInt(writeList.byteArray.sliceArray(4..5)).toInt()
                    val originalCommand = SendDataInChunksHelper.ackCache.get(originalSeqId) ?: "未知命令"
                    parm["originalCommand"] = originalCommand
                    parm["ackSeqId"] = originalSeqId.toString()
                }
                if (writeList.byteArray.size >= 3) {
                    val receivedPackages = ByteUtils.bytesToInt(writeList.byteArray.sliceArray(1..2))
                    parm["receivedPackages"] = receivedPackages.toString()
                }
                if (writeList.byteArray.size >= 4) {
                    val ackStatus = writeList.byteArray[3]
                    parm["ackStatus"] = if (ackStatus == 0x00.toByte()) "SUCCESS" else "FAILED"
                }
            } catch (e: Exception) {
                // A parse error is recorded in the map instead of stopping the failure handling.
                parm["ackParseError"] = e.message ?: "Unknown error"
            }
        } else {
            parm["failureType"] = "BUSINESS_FAILURE"
            if (pureData.isNotEmpty()) {
                parm["command"] = BLEServiceRequestHandler.findCmd(pureData).desc
                parm["cmdHex"] = formatCmdHex(pureData)
                // The decoded JSON is preferred; the frame hex is used when decoding produced
                // nothing.
                parm["requestData"] = requestParam.ifEmpty { formatHex(writeList.byteArray) }
            } else {
                parm["command"] = "未知命令"
                parm["requestData"] = formatHex(writeList.byteArray)
            }
        }

        // The event is reported once per request, on the final attempt: with maxRetryCount 3 that
        // is retryCount 2. Ack frames are never reported.
        if (BleController.maxRetryCount -1 == retryCount && !isAckMessage) {
            ApmReporter.reportEvent(
                ApmEventNames.bluetoothTransferError,
                exception?.description.toString(),
                parm
            )

        }

        // A CharacteristicException triggers service rediscovery with a fresh discovery timestamp
        // instead of finishWrite; every other failure ends the write as failed.
        if (exception is CharacteristicException) {
            // 特征值异常时重新发现服务
            BleController.setServiceDiscovering(true)
            BleController.setLastDiscoverTime(System.currentTimeMillis())
            BleController.discoverServices()
        }else{
            BleController.finishWrite(false, null)
        }
    }

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        Logger.info(
            BleController.logTagName,
            "withrsp onWriteSuccess ${System.currentTimeMillis() - BleController.lastWriteTime}ms"
        )
        // A successful write resets the shared retry counter, so the next request starts again
        // from zero attempts.
        BleController.setRetryCount(0)
        // 无需回包的请求，写入成功即视为完成
        if (writeList.withoutRsp) {
            // reqcmd is keyed with ByteUtils.toKey, the same key form the failure path uses for
            // rspHeardCmd.
            writeList.reqcmd?.let {
                BleRequestQueueHandler.completeRequest(ByteUtils.toKey(it))
            }

        }
        callback?.invoke(true, "数据发送成功", 0)
        
        // 检查是否为分包ACK消息，如果是，特殊处理日志记录
        if (writeList.byteArray.size >= 4 && 
            writeList.byteArray[0] == 0xF2.toByte() && 
            writeList.byteArray[writeList.byteArray.size - 1] == 0xF9.toByte()) {
            AppLogger.logWarn(
                BleController.logTagName,
                "分包应答ack 发送成功 ${ByteUtils.describeAck(writeList.byteArray,SendDataInChunksHelper.ackCache)}:  ${formatHex(writeList.byteArray)}  ${
                    Gson().toJson(
                        ClientOnDataInChunksRsp().apply {
                            fromByteArray(writeList.byteArray)
                        }
                    )
                }"
            )
        } else {
            // The same decoding as the failure path: pureData is the raw payload, replaced by
            // instance.cmd when clazz decodes.
            var pureData = BleController.getPayload(writeList.byteArray)
            var requestParam = ""
            if (pureData.isNotEmpty()) {
                try {
                    writeList.clazz?.let {
                        val instance = it.getDeclaredConstructor().newInstance()
                        if (instance is CommonProtoBase) {
                            // This path decodes only getPayload of the frame, as the failure
                            // path does.
                            instance.fromByteArray(BleController.getPayload(writeList.byteArray))
                            requestParam = Gson().toJson(instance)
                        }
                        if (instance is CommonProtoBase) {
                            pureData = instance.cmd
                        }
                    }
                } catch (exception: Exception) {
                    Logger.error(BleController.logTagName, exception.toString())
                }
            }
            // findCmd resolves the description from the decoded cmd or, if decoding failed, from
            // the raw payload.
            val desc = BLEServiceRequestHandler.findCmd(pureData)

            AppLogger.logWarn(
                BleController.logTagName,
                "发送指令:${desc.desc}(${formatCmdHex(desc.cmd)}) 发送成功: ${formatHex(writeList.byteArray)}"
            )
            // The decoded body is logged at debug level only when clazz produced JSON.
            if (requestParam.isNotEmpty()) {
                AppLogger.logDebug(
                    BleController.logTagName,
                    "${desc.desc}(${
                        formatCmdHex(desc.cmd)
                    }) 发送的内容: ${requestParam}"
                )
            }
        }


        // Requests with withoutRsp were already completed by completeRequest above, so only
        // requests that wait for a reply call finishWrite here.
        if(!writeList.withoutRsp) {
            BleController.finishWrite(true, null)
        }
    }
}
