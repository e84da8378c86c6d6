/*
 * Carries a map from score item id to target position as JSON, and applies a received map to the
 * ordered id list stored under MUSIC_SCORE_INFO. On receipt the map is parsed, then an IO
 * coroutine loads the stored list, moves each listed id to its position and saves the list back.
 * Outgoing bytes come from sorts, which callers fill before calling toByteArray or the size
 * helper.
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

class MusicScoreSortsReq : CommonProtoBase() {
    val TAG = "MusicScoreSortsReq"
    private val gson = Gson()
    /**
     * Keys are score item ids and values are zero-based target indexes in the stored list.
     */
    var sorts =  mutableMapOf<String, Int>()

    fun calculateTotalSizeInBytes(): String {

        var theSize = toByteArray().size
        // Reports the encoded JSON size in kilobytes, so 2048 bytes gives 2.00kb.
        val totalSizeInKB = theSize / 1024.0
        val totalSizeInKBFormatted = "%.2f".format(totalSizeInKB)
        return totalSizeInKBFormatted + "kb"
    }
    override fun fromByteArray(byteArray: ByteArray) {
        var json = String(byteArray)
        AppLogger.logWarn(TAG, "fromByteArray:$json")
        // Only the parse is guarded here, because the coroutine body runs after this block has
        // returned.
        kotlin.runCatching {
            val sortsMap =
                com.google.gson.Gson().fromJson<Map<String, Int>>(
                    json,
                    object :
                        TypeToken<Map<String, Int>>() {}.type
                )
            ScopeLauncher.launchIo {
                val dataStore = DatastoreHelper.getInstance()
                val musicScoreInfo =
                    dataStore.getString(DataStoreEnum.MUSIC_SCORE_INFO)
                if (musicScoreInfo.isNullOrEmpty().not()) {
                    var idList = Gson().fromJson<MutableList<String>>(
                        musicScoreInfo, object :
                            TypeToken<MutableList<String>>() {}.type
                    )
                    // Move each listed id to its requested index, largest index first
                    sortsMap.entries.sortedWith(com.evnofen.aimusic.proto.musicScore.ble.ValueDescComparator())
                        .forEach { (musicScoreItemId, sort) ->
                            var oldIdx = idList?.indexOf(musicScoreItemId)
                            // Ids absent from the stored list, or with an index outside 0 until
                            // the list size, stay where they are.
                            if (oldIdx == -1) {
                                return@forEach
                            }
                            if (sort < 0) {
                                return@forEach
                            }
                            if (sort >= (idList?.size ?: 0)) {
                                return@forEach
                            }
                            // The size is checked before removal, so after the id is removed the
                            // index is at most the new size and insertion stays in range. For
                            // example, [a,b,c,d] with {a:2, d:0} becomes [b,c,a,d] and then
                            // [d,b,c,a].
                            val tempId = idList?.removeAt(oldIdx?:0)
                            if (tempId != null) {
                                idList?.add(sort.coerceIn(0,idList?.size?:0),tempId)
                            }
                        }
                    val sortStr = com.google.gson.Gson().toJson(idList)
                    dataStore.saveString(DataStoreEnum.MUSIC_SCORE_INFO, sortStr)
                }
            }
        }
    }

    override fun getCmd(): ByteArray {
        return MusicScoreCmdEnum.MusicScoreSortsReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return gson.toJson(sorts).toByteArray()
    }

}
