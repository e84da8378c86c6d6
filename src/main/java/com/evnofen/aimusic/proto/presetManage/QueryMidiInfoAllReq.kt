/*
 * Request with a command code and no body. Decoding ignores its input, and encoding always returns
 * a zero-length byte array, so the command code alone identifies the query.
 */
package com.evnofen.aimusic.proto.presetManage

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PresetManagerEnum

/**
 * 查询可用的音频资源信息列表
 */
class QueryMidiInfoAllReq : CommonProtoBase() {
    @Transient
    val TAG = QueryMidiInfoAllReq::class.java.simpleName

    override fun getCmd(): ByteArray {
        return PresetManagerEnum.QueryMidiInfoAllReqCMD.cmd
    }

    // 解包
    override fun fromByteArray(byteArray: ByteArray) {

    }

    // 封包
    override fun toByteArray(): ByteArray {
        return ByteArray(0)
    }
}
