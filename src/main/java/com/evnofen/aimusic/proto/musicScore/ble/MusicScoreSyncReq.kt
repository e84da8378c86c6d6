/*
 * Sends a score package read from the file at dataPath, and treats received bytes as a zip archive
 * of scores. The archive is written to sss.zip in the chord device directory and unzipped there
 * into unzip. Its data.json is then parsed into MusicScoreVo items. Their ids are merged into the
 * id list stored under MUSIC_SCORE_INFO on an IO coroutine. The command code depends on whether
 * MusicScoreManager reports its feature as enabled.
 */
package com.evnofen.aimusic.proto.musicScore.ble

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

class MusicScoreSyncReq : CommonProtoBase() {
    val TAG = "MusicScoreSyncReq"
    /**
     * Path of the file whose bytes form the outgoing payload. Set it before calling toByteArray or
     * calculateTotalSizeInBytes.
     */
    var dataPath: String? = null

    fun calculateTotalSizeInBytes(): String {

        var theSize = toByteArray().size
        val totalSizeInKB = theSize / 1024.0
        val totalSizeInKBFormatted = "%.2f".format(totalSizeInKB)
        return totalSizeInKBFormatted + "kb"
    }

    override fun fromByteArray(byteArray: ByteArray) {

        var text = String(byteArray)
        AppLogger.logWarn(TAG, "fromByteArray:$text")
        val zipFile = File(MusicCacheManager.getChordDeviceDir())
        if (!zipFile.exists())
            zipFile.mkdirs()
        val zipPath = MusicCacheManager.getChordDeviceDir() + File.separator + "sss.zip"
        // Each call overwrites the same sss.zip. The file is written and closed here before
        // unzipAsync reads it.
        FileOutputStream(zipPath).use {
            it.write(byteArray)
            it.flush()
        }
        val unZipPath = MusicCacheManager.getChordDeviceDir() + File.separator + "unzip"
        val unZipDir = File(unZipPath)
        if (!unZipDir.exists()) {
            unZipDir.mkdirs()
        }

        ZipUtils.unzipAsync(
            zipPath,
            unZipPath,
            object : ZipUtils.UnzipCallback {
                override fun onError(exception: Exception?) {}

                override fun onSuccess(
                    zipFilePath: String?,
                    unZipFilePaths: MutableList<String>?
                ) {
                    // Expects data.json at the top level of the archive.
                    val jsonContent =
                        File(unZipPath + File.separator + "data.json").readText()
                    val songVoList = Gson().fromJson<List<MusicScoreVo>>(
                        jsonContent,
                        object : TypeToken<List<MusicScoreVo>>() {}.type
                    )
                    val newScoreIdList = mutableListOf<String>()
                    // Items without an id are dropped.
                    songVoList.forEach { item ->
                        item.musicScoreItemId?.let { newScoreIdList.add(it) }
                    }
                    AppLogger.logWarn(TAG, "歌曲ID列表: " + newScoreIdList)

                    ScopeLauncher.launchIo {
                        val dataStore = DatastoreHelper.getInstance()
                        val musicScoreInfo =
                            dataStore.getString(DataStoreEnum.MUSIC_SCORE_INFO)
                        // When no list is stored yet, the new ids are saved in archive order.
                        if (musicScoreInfo.isNullOrEmpty().not()) {
                            kotlin.runCatching {
                                val scoreIdList = Gson().fromJson<MutableList<String>>(
                                    musicScoreInfo,
                                    object : TypeToken<MutableList<String>>() {}.type
                                )
                                scoreIdList.addAll(newScoreIdList)
                                // New ids are appended and distinct keeps first occurrences, so
                                // the stored order wins: [a,b] plus [b,c] gives [a,b,c].
                                val result = scoreIdList.distinct().toMutableList()
                                val sortStr = com.google.gson.Gson().toJson(result)
                                dataStore.saveString(DataStoreEnum.MUSIC_SCORE_INFO,sortStr)
                            }
                        } else {
                            val sortStr = com.google.gson.Gson().toJson(newScoreIdList)
                            dataStore.saveString(DataStoreEnum.MUSIC_SCORE_INFO, sortStr)
                        }
                    }
                }
            })
    }

    override fun getCmd(): ByteArray {
        // The V2 code is used only while MusicScoreManager.isFeatureEnabled returns true.
        if (isV2()) {
            return MusicScoreCmdEnum.MusicScoreSyncReqCMDV2.cmd
        }
        return MusicScoreCmdEnum.MusicScoreSyncReqCMD.cmd
    }

    fun isV2(): Boolean {
        return MusicScoreManager.isFeatureEnabled()
    }

    override fun toByteArray(): ByteArray {
        val file = File(dataPath)
        // An empty body is sent when readBytesOrNull yields null.
        return file.readBytesOrNull() ?: ByteArray(0)
    }
}
