/*
 * Starts downloading the current song's melody zip into the melody cache, at <cache
 * dir>/<itemId>/<itemId>.zip. If there is no current song, nothing happens.
 */
package com.evnofen.aimusic.main

import app.download.DownloadManager
import song.CurrentSongRepository
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.cache.MusicCacheManager
import java.io.File

/**
 * 预下载当前要播放的音符
 */
suspend fun initMusicScoreList1() {
    CurrentSongRepository.getCurrent()?.let {
        DownloadManager.download(
            it.melodyZipUrl,
            MusicCacheManager.getMelodyZipCacheDir() + File.separator + it.musicScoreItemId + File.separator + it.musicScoreItemId + ".zip",
            MelodyDownloadListener()
        )
    }
}
