/*
 * Builds the path string of an aiMusicTempPath subfolder inside the app cache directory, without
 * creating the folder.
 */
package com.evnofen.aimusic.main.voice

import com.evnofen.aimusic.AppManager
import java.io.File

/**
 * Audio temp cache dir.
 */
object AudioCacheDir {
    fun tempPath(): String {
        val cacheDir = AppManager.getContext().cacheDir
        return cacheDir?.absolutePath + File.separator + "aiMusicTempPath"
    }

}
