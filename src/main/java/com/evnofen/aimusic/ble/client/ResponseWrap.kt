/*
 * Carries a response's raw bytes, body and two optional status codes, with helpers that reduce
 * them to one code string and a non-null message.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import logging.Logger

data class ResponseWrap(
    val rspByteArray: ByteArray?,
    val body: ByteArray?,
    val errCode: ResponseResultCodeEnum?,
    val errMsg: String?,
    val resultCode: ErrorCodeEnum?
) {
    @Transient
    private val TAG = "ResponseWrap"
    /**
     * Returns "0" if either code is Success. Otherwise it returns resultCode's number, falling
     * back to errCode's, then to 0. For example, both codes null gives "0".
     */
    fun getRealCode() : String {
        // resultCode 不为空时优先于 errCode
        val code = if (errCode != ResponseResultCodeEnum.Success && resultCode != ErrorCodeEnum.Success) {
             resultCode?.code ?: errCode?.errCode ?:0
        } else {
            0
        }
        Logger.log(TAG,"getRealCode $code")
        return "$code"
    }
    fun getRealErrorMsg() : String {
        // A null message becomes an empty string.
        val msg = errMsg ?: ""
        Logger.log(TAG,"getRealErrorMsg $msg")
        return msg
    }
}
