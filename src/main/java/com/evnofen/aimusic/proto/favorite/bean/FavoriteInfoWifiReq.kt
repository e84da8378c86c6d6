/*
 * Exchanges a song list as JSON using the same request command bytes as FavoriteInfoReq. sendData
 * sets the outgoing list that toByteArray serializes. Incoming bytes are parsed on the main scope
 * into SongInfo items and shown in a SongListDialog, without touching datas.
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

class FavoriteInfoWifiReq : CommonProtoBase() {
    val TAG = "FavoriteInfoWifiReq"

    override fun getCmd(): ByteArray {
        return FavoriteCmdEnum.FavoriteInfoReqCMD.cmd
    }

    private val gson = Gson()
    var datas: List<SongInfo> = mutableListOf()

    /**
     * 计算 datas 序列化后的大小
     * @return 以 kb 为单位、保留两位小数的字符串
     */
    fun calculateTotalSizeInBytes(): String {
        // For example, a 1536-byte payload gives "1.50kb", formatted with the default locale.
        val size = toByteArray().size / 1024.0
        val formattedSize = String.format("%.2f", size)
        return "${formattedSize}kb"
    }

    override fun fromByteArray(byteArray: ByteArray) {
        val json = byteArray.decodeToString()
        ScopeLauncher.launchMain {
            // Unlike FavoriteInfoReq, dialog creation is inside the try. Exceptions are logged
            // rather than silently dropped, and non-Exception throwables are not caught here.
            try {
                val dialog = SongListDialog(AppManager.getResumedActivity())
                val type = object : TypeToken<List<SongInfo>>() {}.type
                val songs: List<SongInfo> = Gson().fromJson(json, type)
                dialog.show()
                dialog.setSongs(songs)
            } catch (e: Exception) {
                AppLogger.logInfo(TAG, e.toString())
            }
        }
    }

    override fun toByteArray(): ByteArray {
        return gson.toJson(datas).toByteArray()
    }

    /**
     * Replaces datas. Call this before toByteArray or calculateTotalSizeInBytes so that they
     * reflect the new list.
     */
    fun sendData(infos: List<SongInfo>){
        datas = infos
    }
}
