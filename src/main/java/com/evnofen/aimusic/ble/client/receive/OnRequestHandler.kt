/*
 * Routes each incoming device request to a per-command handler chosen by its main command byte,
 * and sends an error response when no handler accepts it. handleCommand suspends the caller while
 * the work runs in a launchIo block, and resumes with true only if the chosen handler returned
 * true. When the result is false, or no handler matches, it builds a CommonProtoErrorRsp that
 * echoes the request header and sends it whole or in chunks, depending on the characteristic the
 * request arrived on. Failures while handling or replying are reported to ApmReporter and resume
 * the caller with false.
 */
package com.evnofen.aimusic.ble.client.receive

import com.google.gson.Gson
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoErrorRsp
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.formatBytes
import com.evnofen.aimusic.proto.cmd.MainCmd
import com.evnofen.aimusic.utils.launchIo
import logging.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Only one instance exists; it is built on the first getInstance call, and the default
 * synchronized lazy mode keeps concurrent first calls from creating two.
 */
class OnRequestHandler private constructor() : CommandHandler {
    val tag = "MessageReceiveHandler"
    var gson: Gson = Gson()

    companion object {
        private val instanceLazy = lazy { OnRequestHandler() }

        fun getInstance(): OnRequestHandler {
            return instanceLazy.value
        }
    }

    /**
     * Dispatches a received request to the handler of its main command and replies with an
     * error code when no handler accepted it.
     */
    override suspend fun handleCommand(
        headCMD: ByteArray,
        body: ByteArray,
        data: ByteArray,
        headerCmdIntLittleEndian: Int,
        bigCmd: Byte,
        isReq: Boolean,
        mSeqId: Int?,
        characteristicType: CharacteristicType?
    ): Boolean = suspendCancellableCoroutine {
        // The dispatch runs in a launchIo block while this coroutine stays suspended; every exit
        // path resumes it at most once, so the caller gets its answer only after any error reply
        // has been handed to the sender.
        launchIo {
            try {
                AppLogger.logWarn(tag, "---APP收到乐器数据：headCMD:${formatBytes(headCMD)} ," +
                        "string body:${body.decodeToString()}")

                // Byte values not listed here leave handler null, which the check below treats the
                // same as a handler that returned false.
                val handler: CommandHandler? = when(bigCmd){
                    MainCmd.deviceManager_0x00.byte ->{  OnDeviceConfigReqHandler.instance }

                    MainCmd.wifisetting_0x01.byte ->{
                        OnWifiSettingReqHandler
                    }

                    3.toByte() ->{
                        OnMusicScoreReqHandler.getInstance()
                    }

                    4.toByte() ->{
                        OnChordReqHandler.instance
                    }

                    5.toByte() ->{
                        OnAppInfoReqHandler.getInstance()
                    }

                    7.toByte() ->{
                        OnUpgradeReqHandler.getInstance()
                    }

                    8.toByte() ->{
                        OnAiCreationReqHandler.instance
                    }

                    MainCmd.aiRes_0x0A.byte ->{
                        OnAiResReqHandler
                    }

                    MainCmd.aiPlay_0x0B.byte ->{ OnAiPlayReqHandler }

                    MainCmd.pressureConfig_0x0D.byte ->{ PressureConfigCommandHandler }
                    MainCmd.exceptionReport_0x09.byte->{ ExceptionReportCommandHandler }

                    MainCmd.castModelPresetManager_0X0F.byte ->{ OnCastModelPresetManager }

                    MainCmd.presetEdit_0x0E.byte ->{ AcknowledgeCommandHandler }

                    else ->{  null }
                }
                // With no handler the safe call yields null, so result is true only when a handler
                // explicitly accepted the command.
                val result = handler?.handleCommand(headCMD, body, data, headerCmdIntLittleEndian, bigCmd,
                    isReq, mSeqId, characteristicType)
                // The reply command keeps the first three header bytes and sets the fourth to 1,
                // so a header a b c d gives a b c 01; a header shorter than three bytes makes
                // sliceArray throw, which ends in the outer catch.
                if (result != true) {
                    //回复错误码
                    val rspCmde =
                        headCMD.sliceArray(IntRange(0, 2)) + 1.toByte()
                    // The code stays Success unless the header, read as an int by
                    // ByteUtils.bytesToInt, is missing from BLEServiceRequestHandler.cmdList; only
                    // that case is also reported to APM as an unrecognized command.
                    var codeResult = ErrorCodeEnum.Success
                    if (!BLEServiceRequestHandler.cmdList.contains(ByteUtils.bytesToInt(headCMD))) {
                        codeResult = ErrorCodeEnum.CMDError
                        val errParamsMap = LinkedHashMap<String, String>()
                        errParamsMap["command"] = formatBytes(headCMD)
                        errParamsMap["characteristicType"] = characteristicType?.desc ?: ""
                        ApmReporter.report(
                            ApmEventNames.bluetoothReceiveCmdError, "接收到未识别命令号",
                            errParamsMap
                        )
                    }
                    Logger.info(
                        tag,
                        "rspCmde:${rspCmde} codeResult:${codeResult}"
                    )
                    val errData = CommonProtoErrorRsp().also {
                        it.rspCmde = rspCmde
                        it.code = codeResult
                        // seqId is copied only when the request carried one; otherwise the
                        // response keeps its default.
                        mSeqId?.let { seq-> it.seqId = seq }
                    }
                    // Requests that arrived on WriteWithRsp are answered with one whole packet;
                    // every other characteristic type, including null, goes through the chunked
                    // sender with the same seqId.
                    if (characteristicType == CharacteristicType.WriteWithRsp) {
                        SendDataWholeHelper.sendRequest(
                            req = errData, withoutRsp = true
                        )
                    } else {
                        SendDataInChunksHelper.sendRequest(
                            bleBaseReq = errData, withoutRsp = true, seqId = mSeqId
                        )
                    }
                }
                try {
                    // isActive is false once the caller has been cancelled, so resuming is
                    // skipped, and the catch absorbs a resume that races with completion.
                    if (it.isActive) {
                        it.resume(result == true)
                    }
                } catch (ignored: Exception) {
                    // the continuation may already be completed
                }
            } catch (e: Exception) {
                // Any exception above, from a handler, from building the reply or from sending it,
                // lands here; it is reported with the raw header and body, and no error reply is
                // sent on this path.
                val params = LinkedHashMap<String, String>()
                params["command"] = formatBytes(headCMD)
                params["body"] = formatBytes(body)
                params["characteristicType"] = characteristicType?.desc ?: ""
                ApmReporter.report(
                    ApmEventNames.bluetoothReceiveBaseReadError, "内容解析异常",
                    params
                )
                try {
                    if (it.isActive) {
                        it.resume(false)
                    }
                } catch (ignored: Exception) {
                    // the continuation may already be completed
                }
            }
        }
    }
}
