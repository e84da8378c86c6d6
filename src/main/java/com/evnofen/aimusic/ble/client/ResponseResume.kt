/*
 * Resumes a waiting coroutine with a response. When neither code in that response is Success, it
 * also reports the failed request to analytics with the command, protocol name, device versions
 * and connection state. The resume happens before the report is built, so the caller gets its
 * result even if reporting throws. Any exception is caught and dropped. Nothing happens at all if
 * the continuation is no longer active.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter.ApmTracker
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.formatCmd
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun CancellableContinuation<ResponseWrap>.handleResponse(
    value: ResponseWrap,
    bleBaseReq: CommonProtoBase
) {
    try {
        // Skips continuations that are cancelled or already resumed, since resuming twice throws.
        if (this.isActive) {
            this.resume(
                value = value
            )
            // Either code being Success counts as success, so a response with a failed errCode but
            // a Success resultCode is not reported.
            if (value.errCode == ResponseResultCodeEnum.Success || value.resultCode == ErrorCodeEnum.Success) {
                return
            }
            val protoName = BLEServiceRequestHandler.findCmd(bleBaseReq.cmd).desc
            val reqCmd = formatCmd(bleBaseReq.cmd)
            val errorMsg = value.getRealErrorMsg()
            val deviceVer = DeviceModel.upgradeVersionName
            val deviceProtoVer =  DeviceModel.deviceInfo?.protoVersion
            val connect = BleController.connectStatus.name
            val params = mutableMapOf<String, String>().apply {
                put("command", reqCmd)
                put("protoName", protoName)
                put("device_ver", deviceVer)
                put("device_proto_ver", deviceProtoVer.toString())
                put("connectStatus", connect)
                // Null codes are recorded as InnerError values, so every report carries both keys.
                put("errCode", (value.errCode ?: ResponseResultCodeEnum.InnerError).errCode.toString())
                put("resultCode", (value.resultCode ?: ErrorCodeEnum.InnerError).code.toString())
            }
            // DisConnect and DeviceVersionNotSupport get the fixed codes -1 and -2 with fixed
            // exception text. Every other error uses getRealCode and the response message.
            when(value.errCode) {
                ResponseResultCodeEnum.DisConnect -> {
                    params.put("code", "-1")
                    params.put("msg", errorMsg)

                    ApmTracker.reportException(
                        event = ApmEventNames.bluetoothRequestError,
                        e = "设备未连接",
                        params = params,
                    )
                }
                ResponseResultCodeEnum.DeviceVersionNotSupport -> {
                    params.put("code", "-2")
                    params.put("msg", errorMsg)

                    ApmTracker.reportException(
                        event = ApmEventNames.bluetoothRequestError,
                        e = "固件版本太低不支持",
                        params = params,
                    )
                }
                else -> {
                    // With resultCode null and a failed errCode, this yields the errCode number.
                    params.put("code", value.getRealCode())
                    params.put("msg", errorMsg)

                    ApmTracker.reportException(
                        event = ApmEventNames.bluetoothRequestError,
                        e = errorMsg,
                        params = params,
                    )
                }
            }
        }
    } catch (e: Exception) {
        // Exceptions are swallowed, so a reporting failure never reaches the caller.
        e.message
    }
}
