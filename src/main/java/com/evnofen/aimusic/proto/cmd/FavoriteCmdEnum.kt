/*
 * A single request/response pair, 0x02 0x01; neither entry names a class, so clazz stays null for
 * both.
 */
package com.evnofen.aimusic.proto.cmd

/***
收藏的协议
 */
enum class FavoriteCmdEnum(val cmd: ByteArray, val desc: String, val clazz: Class<*>? = null, val minVersionSupport: Int = 0x00) {
    FavoriteInfoReqCMD(byteArrayOf(0x02, 0x01, 0x00, 0x00), ""),//收藏的歌曲瞄点
    FavoriteInfoRspCMD(byteArrayOf(0x02, 0x01, 0x00, 0x01), "接收同步歌单结果"),//收藏的歌曲瞄点
}
