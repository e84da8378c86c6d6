/*
 * Forms the base for protocol messages. Subclasses supply encoding, decoding and the command
 * bytes, while this class tracks the result code, local send error, sequence id and error text.
 * fromResponseWrap decodes a response and derives the result. The F0F7 and F1F8 helpers write that
 * result back out as bytes. Each instance takes the next sequence id from WifiClientHelper unless
 * setSeqIdFromReq replaces it.
 */
package com.evnofen.aimusic.proto.base

import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import kotlin.jvm.Transient

abstract class CommonProtoBase {

    abstract fun toByteArray(): ByteArray
    abstract fun fromByteArray(byteArray: ByteArray)

    /**
     * json格式流数据==特殊情况使用
     */
    open fun fromByteArrayJsonType(byteArray: ByteArray) {
    }

    /**
     * 二进制格式流数据
     */
    open fun fromByteArrayByteType(byteArray: ByteArray) {

    }

    abstract fun getCmd(): ByteArray

    val cmd: ByteArray
        @JvmName("cmd") get() = getCmd()


    /**
     * 可空参数
     */
    @Transient
    var localSendErrorCode: ResponseResultCodeEnum? = null

    @Transient
    var code: ErrorCodeEnum = ErrorCodeEnum.Success
    val codeByte: Byte
        get() = ByteUtils.lowByte(code.code)

    @Transient
    var seqId = WifiClientHelper.nextSeqId()

    var msg: String = ""


    open fun fromResponseWrap(responseWrap: ResponseWrap?) {
        // The body is decoded before the codes are assigned, so fromByteArray still sees the
        // default Success code.
        fromByteArray(responseWrap?.body ?: ByteArray(0))

        localSendErrorCode = responseWrap?.errCode
        code = responseWrap?.resultCode ?: ErrorCodeEnum.Success

        // 覆盖更高判断
        if (
            localSendErrorCode != null &&
            localSendErrorCode != ResponseResultCodeEnum.Success
        ) {
            // A failed local send overrides any result code the response carried.
            code = ErrorCodeEnum.InnerSendError
        }
        // isSuccess requires localSendErrorCode to equal Success, so a null wrap or a null errCode
        // also counts as failure and loads the error text.
        if (!isSuccess)
            msg = responseWrap?.getRealErrorMsg() ?: ""
    }

    open fun toByteArrayJsonType(): ByteArray {
        return ByteArray(0)
    }

    open fun toByteArrayByteType(): ByteArray {
        return ByteArray(0)
    }

    /**
     * 加F0F7的错误消息及code
     */
    fun getCodeWithMsgF0F7(msg: String): ByteArray {
        val m = if (msg.isNotEmpty()) msg.toByteArray(Charsets.UTF_8) else byteArrayOf()
        val mLen = ByteUtils.toLe2Bytes(m.size)
        // The layout is the code byte, then the length from toLe2Bytes, then the UTF-8 text.
        return byteArrayOf(codeByte) + mLen + m
    }

    /**
     * 加F1F8的错误消息及code
     */
    fun getCodeWithMsgF1F8(msg: String): ByteArray {
        var msg = msg
        // 错误消息，F1F8没有长度
        if (code == ErrorCodeEnum.Success)
            // A Success code produces no bytes at all, and the test code replaces the message with
            // its own description.
            return byteArrayOf()
        if (code == ErrorCodeEnum.test)
            msg = code.desc
        val m = if (msg.isNotEmpty()) msg.toByteArray(Charsets.UTF_8) else byteArrayOf()
        return byteArrayOf(codeByte) + m
    }


    /**
     * 取第5位到倒数第2位的数据
     */
    fun getDeviceProtoBody(byteArray: ByteArray): ByteArray {
        if (byteArray.size > 5)
            // For a 10-byte array this keeps indices 5 through 8, dropping the first five bytes
            // and the last byte.
            return byteArray.slice(5..byteArray.size - 2).toByteArray()
        return ByteArray(0)
    }

    val isSuccess: Boolean
        get() = localSendErrorCode == ResponseResultCodeEnum.Success && code == ErrorCodeEnum.Success

    /**
     * 解析seqId的通用方法
     */
    fun setSeqIdFromReq(byteArray: ByteArray) {
        // Reads bytes 4 to 7 as a little-endian int, so the array must hold at least eight bytes.
        seqId = ByteUtils.parseInt32Le(byteArray.slice(4..7).toByteArray())
    }

}
