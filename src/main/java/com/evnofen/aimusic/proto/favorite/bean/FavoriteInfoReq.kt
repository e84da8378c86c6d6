/*
 * Carries a song list as a JSON array in both directions. Outgoing, toByteArray serializes datas.
 * Incoming, fromByteArray decodes the bytes and, on the main scope, parses them into SongInfo
 * items and shows them in a SongListDialog on the resumed activity. Received songs never update
 * datas.
 */
package com.evnofen.aimusic.proto.favorite.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.FavoriteCmdEnum
import com.evnofen.aimusic.test.SongListDialog
import com.evnofen.aimusic.utils.ScopeLauncher

class FavoriteInfoReq : CommonProtoBase() {
    val TAG = "FavoriteInfoReq"

    fun calculateTotalSizeInBytes(): String {
        // The size is the serialized byte count divided by 1024, so 2560 bytes gives "2.50kb". The
        // decimal separator follows the default locale.
        val size = toByteArray().size/1024.0
        val formattedSize = String.format("%.2f", size)
        return "${formattedSize}kb"
    }

    override fun getCmd(): ByteArray {
        return FavoriteCmdEnum.FavoriteInfoReqCMD.cmd
    }

    private val gson = Gson()
    var datas: List<SongInfo> = mutableListOf()
    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray suze:${byteArray.size}")
        val json = byteArray.decodeToString()
        ScopeLauncher.launchMain {
            // The dialog is built outside the try, so a failure there is not swallowed. It is
            // shown only after parsing succeeds.
            val dialog = SongListDialog(AppManager.getResumedActivity())
            val type = object : TypeToken<List<SongInfo>>() {}.type

            try {
                val songs: List<SongInfo> = Gson().fromJson(json, type)
                dialog.show()
                dialog.setSongs(songs)
            } catch (t: Throwable) {
                // 解析或显示失败时忽略
            }
        }
    }

    override fun toByteArray(): ByteArray {
       return gson.toJson(datas).toByteArray()
    }
}
