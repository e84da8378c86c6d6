/*
 * Carries score ids to delete. Outgoing, the ids are sent as a UTF-8 JSON string array. Incoming,
 * that array is parsed and those ids are removed from the id list stored under MUSIC_SCORE_INFO.
 */
package com.evnofen.aimusic.proto.musicScore.ble

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher

class MusicScoreDeleteReq : CommonProtoBase() {
    val TAG="MusicScoreDeleteReq"
    var deleteIds = mutableListOf<String>()
    override fun getCmd(): ByteArray {
        return MusicScoreCmdEnum.MusicScoreDeletedReqCMD.cmd
    }
    private val gson = Gson()
    /**
     * Gives the encoded body size in kilobytes with two decimals, so a 2048-byte body gives
     * "2.00kb".
     */
    fun calculateTotalSizeInBytes():String {
        return String.format("%.2f", toByteArray().size / 1024.0)+"kb"
    }

    override fun toByteArray(): ByteArray {
       val json = gson.toJson(deleteIds)
       return json.toByteArray(Charsets.UTF_8)
    }


    /**
     * Returns once the background store update is launched, not when it finishes; a malformed or
     * null body is caught by the outer runCatching and changes nothing.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG,"fromByteArray suze:${byteArray.size}")
        val json = String(byteArray)
        runCatching {
            val type = object : TypeToken<List<String>>() {}.type
            val ids: List<String> = Gson().fromJson(json, type)

            ScopeLauncher.launchIo {
                val json =  DatastoreHelper.instance.getString(DataStoreEnum.MUSIC_SCORE_INFO)
                // With nothing stored there is nothing to remove, so nothing is written back.
                if (!json.isNullOrEmpty()) {
                   runCatching {
                       val type = object : TypeToken<List<String>>() {}.type
                       val idList = Gson().fromJson<List<String?>>(json, type).filterNotNull().toMutableList()
                       // A stored ["a","b","c"] with deleted ["b"] is saved back as ["a","c"];
                       // null entries were already dropped above.
                       idList.removeAll { it in ids}
                       //清除其中的值
                      AppLogger.logWarn(TAG,"-----ids:$json-----idList:$idList---deletedIds:$ids")
                       val jsonStr = Gson().toJson(idList)
                      DatastoreHelper.instance.saveString(DataStoreEnum.MUSIC_SCORE_INFO,jsonStr)
                   }.onFailure {
                       AppLogger.logWarn(TAG,"---失败--ids:$json---")
                   }
                }
            }
        }
    }


}
