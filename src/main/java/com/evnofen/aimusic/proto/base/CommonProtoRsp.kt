/*
 * Acts as an open no-op response: decoding ignores its input, and encoding and the command both
 * return empty arrays.
 */
package com.evnofen.aimusic.proto.base

import kotlin.jvm.Transient

/**
 * 通用类
 */
open class CommonProtoRsp : CommonProtoBase() {
    override fun fromByteArray(byteArray: ByteArray) {
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray = byteArrayOf()

    @Transient
    open val TAG = "CommonProtoRsp"
}
