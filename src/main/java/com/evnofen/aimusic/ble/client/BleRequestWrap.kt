/*
 * Holds a request's start time, optional timeout and optional sequence id, plus a nullable
 * callback that takes both byte arrays and the result codes.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.proto.base.ErrorCodeEnum

data class BleRequestWrap(
    val requestTime: Long,
    val timeoutMs: Long?,
    val seqId: Int?,
    val callback: ((
    reqByteArray: ByteArray?,
    rspByteArray: ByteArray?,
    errCode: ResponseResultCodeEnum,
    errMsg: String?,
    resultCode: ErrorCodeEnum?) -> Unit)?
) {
}
