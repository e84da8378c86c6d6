/*
 * Keeps the app's cache folders under the external files directory, falling back to the internal
 * filesDir, and packs score lists for the instrument. generateMusicsPack turns the list into
 * data.json with Gson inside a new folder named by System.nanoTime(), then zips only that file
 * into musics.zip in the same folder and returns the zip's path. The folder itself is not removed
 * here.
 */
package com.evnofen.aimusic.cache

import com.google.gson.Gson
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.utils.FileUtils
import com.evnofen.aimusic.utils.ZipWriter
import context.AppContext
import logging.Logger
import java.io.File

object MusicCacheManager {
    val logTag = "MusicCacheManager"
    private val jsonFileName = "data.json"
    private fun getBaseDir(): String {
        val context = AppContext.getContext()
        // getExternalFilesDir can return null when shared storage is unavailable, so the internal
        // files dir is used instead. Each directory getter resolves this again on every call.
        return context.getExternalFilesDir("")?.absolutePath ?: context.filesDir.absolutePath
    }
    /** 设备端收到的乐谱包目录 */
    fun getChordDeviceDir(): String = "${getBaseDir()}${File.separator}chordDevice"
    fun getMelodyZipCacheName(): String = "melodyZipCache"
    fun getMelodyZipCacheDir(): String = "${getBaseDir()}${File.separator}${getMelodyZipCacheName()}"
    private fun getMusicsPackDir(): String = "${getBaseDir()}${File.separator}musicsPack"

    /**
     * 生成同步到乐器的乐谱包：乐谱列表写成 data.json，压缩成 zip（乐器解压后读取顶层的 data.json）
     * @return zip 文件路径；同步结束后由调用方删除
     */
    fun generateMusicsPack(infos: List<MusicScoreVo>): String {
        // Each pack gets its own folder, so a queued batch never overwrites one still being sent.
        val dir = File(getMusicsPackDir(), System.nanoTime().toString())
        FileUtils.writeFile(Gson().toJson(infos), dir, jsonFileName)
        val zipFile = File(dir, "musics.zip")
        // The returned pair is only logged, and the zip path is returned whatever it holds.
        val zipFilePair = ZipWriter().zipFilesWithProgress(listOf(File(dir, jsonFileName).absolutePath), zipFile.absolutePath)
        Logger.d(logTag, "generateMusicsPack size:${infos.size} $zipFilePair")
        return zipFile.absolutePath
    }
}
