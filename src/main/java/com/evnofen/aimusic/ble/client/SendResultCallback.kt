/*
 * Completes a suspended BLE request. It writes the message, result code and response size into the
 * shared params map, and ends the APM receive event as successful only for
 * ResponseResultCodeEnum.Success. It then passes a ResponseWrap of all five values, with the
 * request, to continuation.handleResponse.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.service.CmdInfo
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.toCmdName
import kotlin.jvm.functions.Function5
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * params and cmdInfo are Ref.ObjectRef holders, so the callback reads whatever element they hold
 * when it fires.
 */
class SendResultCallback(
    private val params: Ref.ObjectRef<MutableMap<String, String>>,
    private val cmdInfo: Ref.ObjectRef<CmdInfo>,
    private val request: CommonProtoBase,
    private val continuation: CancellableContinuation<ResponseWrap?>,
) :
    Function5<ByteArray?, ByteArray?, ResponseResultCodeEnum?, String?, ErrorCodeEnum?, Unit> {
    override fun invoke(
        result: ByteArray?,
        body: ByteArray?,
        errCode: ResponseResultCodeEnum?,
        errMsg: String?,
        code: ErrorCodeEnum?
    ) {
        errMsg?.let { params.element.put("msg", it) }
        errCode?.let {
            params.element.put("code", it.toString())
        }

        // rspsize uses result's length, else body's, else an empty string; a null result with a
        // 12-byte body gives "12".
        params.element.put(
            "rspsize",
            result?.size?.toString() ?: (body?.size?.toString() ?: ""),
        )
        ApmReporter.endEvent(
            ApmEventNames.bluetoothTransferPackageReceiveEvent,
            errCode == ResponseResultCodeEnum.Success, errMsg ?: "", params.element
        )

        if (errCode != ResponseResultCodeEnum.Success) {
            // The failure message is assembled here but not written anywhere.
            val tag = BleController.logTagName
            val message = "请求失败:${cmdInfo.element.desc}-${request.cmd.toCmdName()} ${errCode?.name} ${errMsg ?: ""}"
        }

        continuation.handleResponse(ResponseWrap(result, body, errCode, errMsg, code),
            request
        )
    }

}
