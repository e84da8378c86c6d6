/*
 * Handles AI-resource requests that arrive over BLE. It maps the command code through
 * BLEServiceRequestHandler.aiResMap, decodes the protobuf body and posts an EventBus event. For
 * delete and cancel, it also sends an empty response tagged with the incoming sequence id.
 * Download-state reports are decoded on the IO context, posted as an update event, logged and
 * forwarded raw to the Flutter channel. handleCommand returns true for a recognized command and
 * false for an unknown code or a synchronous decode exception; replies and download-state work run
 * in launched coroutines the result does not wait for.
 */
package com.evnofen.aimusic.ble.client.receive

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.flutter.flutterChannel.ReceiveBluetoothCommnad
import com.evnofen.aimusic.proto.aires.CancelResReq
import com.evnofen.aimusic.proto.aires.CancelResRsp
import com.evnofen.aimusic.proto.aires.CheckDownloadStateReq
import com.evnofen.aimusic.proto.aires.DeleteResReq
import com.evnofen.aimusic.proto.aires.DeleteResRsp
import com.evnofen.aimusic.proto.cmd.AiResEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import events.AiResDeleteEvent
import events.AiResUpdateEvent
import events.CancelResEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.resume

object OnAiResReqHandler: CommandHandler {
    /**
     * Of the parameters, only body, headerCmdIntLittleEndian and mSeqId are read. The result is
     * computed synchronously inside the builder block, then resumed.
     */
    override suspend fun handleCommand(
        headerCmd: ByteArray,
        body: ByteArray,
        data: ByteArray,
        headerCmdIntLittleEndian: Int,
        bigCmd: Byte,
        isReq: Boolean,
        mSeqId: Int?,
        characteristicType: CharacteristicType?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        // 使用try-catch块来捕获fromByteArray方法可能抛出的异常
        val result = try {
            Logger.log("OnAiResReqHandler","handlerRequest")
            // A code missing from aiResMap gives null, and any mapped value other than the three
            // below also gives false.
            when(BLEServiceRequestHandler.aiResMap[headerCmdIntLittleEndian]) {
                AiResEnum.DeleteResReqCmd ->{
                    // 通过.fromByteArray方法将二进制数据转换成Protobuf对象
                    val deleteResReq = DeleteResReq()
                    deleteResReq.fromByteArray(body)
                    // 从Protobuf对象中取出itemIds字段的值
                    val itemIds = deleteResReq.itemIds
                    // 如果有值的话
                    if (itemIds != null) {
                        // A null itemIds skips the event, but the response below is still sent.
                        EventBus.getDefault().post(AiResDeleteEvent(itemIds))
                    }
                    // 下位机的回包在主线程中进行
                    ScopeLauncher.launchMain {
                        // 创建一个DeleteResRsp对象作为回复
                        val deleteResRsp = DeleteResRsp()
                        // This runs in a launched coroutine, so a failure while sending does not
                        // reach the catch below and does not change the returned true.
                        SendDataInChunksHelper.sendRequest(deleteResRsp, withoutRsp = true, seqId = mSeqId)
                    }
                    true
                }
                AiResEnum.CancelResReqCmd ->{
                    val cancelResReq = CancelResReq()
                    cancelResReq.fromByteArray(body)
                    val itemIds = cancelResReq.itemIds
                    if (itemIds != null) {
                        EventBus.getDefault().post(CancelResEvent(itemIds))
                    }
                    ScopeLauncher.launchMain {
                        val cancelResRsp = CancelResRsp()
                        SendDataInChunksHelper.sendRequest(cancelResRsp, withoutRsp = true, seqId = mSeqId)
                    }
                    true
                }
                AiResEnum.CheckDownloadStateReqCmd ->{
                    ScopeLauncher.launchMain {
                        ScopeLauncher.withMainContext {
                            // A parse exception here is thrown inside the launched coroutine, not
                            // caught by the outer try.
                            val checkDownloadStateReq = ScopeLauncher.withIoContext {
                                val req = CheckDownloadStateReq()
                                req.fromByteArray(body)
                                req
                            }
                            // Missing numeric fields default to 0 and a missing itemId to an empty
                            // string; errorCode is passed on unchanged.
                            val process = checkDownloadStateReq.progress?:0
                            val status = checkDownloadStateReq.state?:0
                            val itemId = checkDownloadStateReq.itemId ?:""
                            val throughputRate = checkDownloadStateReq.throughputRate ?: 0
                            val curProgresSize = checkDownloadStateReq.curProgresSize ?: 0
                            val errorCode = checkDownloadStateReq.errorCode
                            EventBus.getDefault().post(
                                AiResUpdateEvent(itemId,status,process,curProgresSize,throughputRate, errorCode)
                            )
                            Logger.log("OnAiResReqHandler","CheckDownloadStateReqCmd itemId:${itemId} status:${status} process:${process} curProgresSize:${curProgresSize} throughputRate:${throughputRate} errorCode:${errorCode}")
                            // 将数据发送到Flutter端
                            FlutterChannelHolder.getChannel()?.onReceiveBluetoothData(
                                bluetoothByteData = body,
                                mReceiveBluetoothCommnad = ReceiveBluetoothCommnad.REVEICEAISONGDOWNLOADSTATE
                            ) {
                            }
                        }
                    }
                    // True is returned as soon as the coroutine is launched, before the body is
                    // parsed.
                    true
                }
                null -> false
                else -> { false }
            }
        }catch (e: Exception) {
            // 异常的话
            false
        }
        // The continuation is resumed only while the caller is still active, and any exception
        // from resuming is swallowed.
        try {
            if (continuation.isActive) {
                continuation.resume(result)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
