/*
 * Serves as an error-only response whose command bytes come from the settable rspCmde. Decoding
 * does nothing and encoding yields no bytes.
 */
package com.evnofen.aimusic.proto.base

import kotlin.jvm.Transient

/**
 * 通用类
 * 注意 只用于错误 统一的
 */
class CommonProtoErrorRsp : CommonProtoBase() {
    override fun fromByteArray(byteArray: ByteArray) {

    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray = rspCmde

    @Transient
    val TAG = "CommonProtoRsp"

    var rspCmde = ByteArray(0)
}
