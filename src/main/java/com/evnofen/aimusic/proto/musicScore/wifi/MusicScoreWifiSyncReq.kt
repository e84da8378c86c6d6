/*
 * Handles a Wi-Fi music score sync request. On receipt, the payload bytes are saved as a zip file
 * in the chord device directory and unzipped asynchronously. The data.json file inside is then
 * parsed into scores, and their item IDs are merged into the ID list stored in the data store. On
 * send, the payload is the raw content of the file named by dataPath. The command ID depends on
 * the MusicScoreManager feature flag.
 */
package com.evnofen.aimusic.proto.musicScore.wifi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.cache.MusicCacheManager
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.ZipUtils
import com.evnofen.aimusic.utils.readBytesOrNull
import unnamed.MusicScoreManager
import java.io.File
import java.io.FileOutputStream

class MusicScoreWifiSyncReq : CommonProtoBase() {
    /**
     * Only toByteArray reads this path. It must be set before sending or calculating size, and
     * fromByteArray does not set it.
     */
    var dataPath: String? = null
    val TAG = MusicScoreWifiSyncReq::class.java.simpleName
    /**
     * Payload size divided by 1024 and formatted to two decimals, e.g. 2048 bytes gives "2.00kb".
     * It reads the file, so the dataPath rule applies.
     */
    fun calculateTotalSizeInBytes(): String {
        return "${String.format("%.2f", toByteArray().size.toDouble() / 1024)}kb"
    }

    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray suze:${byteArray.size}")
        val str = String(byteArray)
        AppLogger.logWarn(TAG, "fromByteArray:${str}")

        //把接收到的数据保存到本地文件
        val dir = File(MusicCacheManager.getChordDeviceDir())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val dataPath =
            MusicCacheManager.getChordDeviceDir() + File.separator + "sss.zip"
        // Each received payload overwrites the same fixed zip file.
        FileOutputStream(dataPath).use { stream ->
            stream.write(byteArray)
            stream.flush()
        }

        val outFilePath =
            MusicCacheManager.getChordDeviceDir() + File.separator + "unzip"
        if (!File(outFilePath).exists()) {
            File(outFilePath).mkdirs()
        }

        // Parsing and merging happen only after extraction succeeds, inside this callback. A
        // failed unzip leaves the stored IDs untouched.
        ZipUtils.unzipAsync(dataPath, outFilePath, object : ZipUtils.UnzipCallback {
            override fun onSuccess(zipFilePath: String?, unZipFilePaths: MutableList<String>?) {
                val json = File(outFilePath + File.separator + "data.json").readText()
                val music:List<MusicScoreVo> = Gson().fromJson(json, object : TypeToken<List<MusicScoreVo>>() {}.type)
                AppLogger.logWarn(TAG,"onFileUnZipped:${music}")
                // 提取所有 musicScoreItemId
                val musicIds = music.mapNotNull { it.musicScoreItemId }

                // 打印结果
                AppLogger.logWarn(TAG, "歌曲ID列表: $musicIds")
                ScopeLauncher.launchIo {
                    val musicScoreInfoString =
                        DatastoreHelper.getInstance()
                            .getStringSuspend(DataStoreEnum.MUSIC_SCORE_INFO)
                    // With nothing stored yet, the incoming IDs are written as a JSON array as
                    // they are, without removing duplicates.
                    if (musicScoreInfoString.isNullOrEmpty()) {
                        DatastoreHelper.getInstance().putString(
                            DataStoreEnum.MUSIC_SCORE_INFO,
                            Gson().toJson(musicIds)
                        )
                    } else {
                        // Malformed stored JSON or a null parse result throws here, and
                        // runCatching swallows it, so the stored list stays as it was.
                        runCatching {
                            val type = object : TypeToken<List<String>>() {}.type
                            val listFromDataStore = Gson().fromJson<MutableList<String>>(musicScoreInfoString, type)
                            // The two lists are merged with duplicates removed and stored order
                            // kept, e.g. stored ["a","b"] plus incoming ["b","c"] gives
                            // ["a","b","c"].
                            listFromDataStore.addAll(musicIds)
                            DatastoreHelper.getInstance().putString(
                                DataStoreEnum.MUSIC_SCORE_INFO,
                                Gson().toJson(listFromDataStore.distinct().toMutableList())
                            )
                        }
                    }
                }
            }

            override fun onError(e: Exception?) {
            }
        })
    }

    override fun getCmd(): ByteArray {
        // The V2 command is chosen only when the feature flag is on at the moment of the call.
        return if (isV2()) {
            MusicScoreCmdEnum.MusicScoreSyncReqCMDV2.cmd
        } else {
            MusicScoreCmdEnum.MusicScoreSyncReqCMD.cmd
        }
    }

    fun isV2(): Boolean {
        return MusicScoreManager.isFeatureEnabled()
    }
    override fun toByteArray(): ByteArray {
        val designFile = File(dataPath!!)
        // If the read yields null, an empty payload is sent instead.
        return designFile.readBytesOrNull() ?: byteArrayOf()
    }

}
