/*
 * Favorite-info response that sends a one-byte status and reads only a sequence id. toByteArray
 * emits isSuccessByte alone, while fromByteArray ignores any status in the incoming frame and only
 * updates seqId when enough bytes are present.
 */
package com.evnofen.aimusic.proto.favorite.bean

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.FavoriteCmdEnum

/**
 * 响应帧数据内容结构体
 */
class FavoriteWifiRsp : CommonProtoBase() {
    val TAG = "FavoriteWifiRsp"

    /** 响应状态码（1字节），默认1 */
    var isSuccessByte: Byte = 1

    override fun getCmd(): ByteArray {
        return FavoriteCmdEnum.FavoriteInfoRspCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.size >= 8) {
            // Bytes 4 through 7 become seqId; payloads under 8 bytes leave seqId unchanged.
            seqId = ByteUtils.bytesToInt(byteArray.sliceArray(4..7))
        }
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf(isSuccessByte)
    }
}
