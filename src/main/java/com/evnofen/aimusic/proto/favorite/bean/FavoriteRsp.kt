/*
 * Favorite-info response with no payload handling: incoming bytes are ignored, and each call to
 * toByteArray returns a new two-byte array filled with zeros.
 */
package com.evnofen.aimusic.proto.favorite.bean

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.FavoriteCmdEnum

class FavoriteRsp : CommonProtoBase() {
    override fun getCmd(): ByteArray {
        return FavoriteCmdEnum.FavoriteInfoRspCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {}

    override fun toByteArray(): ByteArray {
        val result = ByteArray(2)
        return result
    }
}
