/*
 * Downloads an mp3 into the app's external files folder and shares local audio through the system
 * chooser. downloadAudio wraps the listener-based DownloadManager in a suspend call. It builds the
 * target path, hands a DownloadCallback to the download, and suspends. The callback then resumes
 * it with (true, path) on success or (false, null) otherwise.
 */
package com.evnofen.aimusic.main.creation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.download.DownloadManager
import com.evnofen.aimusic.AppManager
import logging.Logger
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object AudioFileManager {

    val TAG: String = AudioFileManager::class.java.simpleName

    suspend fun downloadAudio(
        name: String,
        itemId: String,
        url: String
    ): Pair<Boolean, String?> = suspendCancellableCoroutine { continuation ->
        val filetype = "mp3"
        // An empty url ends at once with (false, null) and starts no download.
        if (url.isEmpty()) {
            try {

                // isActive turns false after cancellation or an earlier resume, so this skips a
                // second resume.
                if (continuation.isActive) {
                    continuation.resume(Pair(false, null))
                }
            } catch (e: Exception) {
                e.message
            }
            return@suspendCancellableCoroutine
        }

        val filePath = buildFilePath(name, itemId, filetype)
        val callback = DownloadCallback(continuation)
        DownloadManager.download(url, filePath, callback)
    }

    /**
     * Creates /evnofen/music/ under the external files dir if missing, then repeats that segment
     * before the file name: name "song", itemId "7", filetype "mp3" gives
     * <externalFilesDir>/evnofen/music/evnofen/music/song_7.mp3.
     */
    fun buildFilePath(name: String, itemId: String, filetype: String): String {
        val path = "/evnofen/music/"
        val file = File(AppManager.getContext().getExternalFilesDir(null), path)
        if (file.exists().not()) {
            file.mkdirs()
        }
        var getFile = File(file, path + name + "_" + itemId + "." + filetype)
        return getFile.absolutePath
    }

    /**
     * Turns DownloadManager listener calls into the single result that downloadAudio waits for;
     * progress is only logged.
     */
    private class DownloadCallback(
        private val continuation: kotlinx.coroutines.CancellableContinuation<Pair<Boolean, String?>>
    ) : DownloadManager.DownloadListener {
        override fun onSuccess(url: String?, filePath: String?) {
            Logger.info(TAG, "onCompleted url:$url,filePath:$filePath")
            // A success report without a path counts as a failure.
            if (filePath == null) {
                try {

                    if (continuation.isActive) {
                        continuation.resume(Pair(false, null))
                    }
                } catch (e: Exception) {
                    e.message
                }
                return
            }

            try {

                if (continuation.isActive) {
                    continuation.resume(Pair(true, filePath))
                }
            } catch (e: Exception) {
                e.message
            }
        }

        override fun onError(url: String?, errMsg: String?) {
            try {

                if (continuation.isActive) {
                    continuation.resume(Pair(false, null))
                }
            } catch (e: Exception) {
                e.message
            }
            Logger.error(TAG, "url:$url,errMsg:$errMsg")
        }

        override fun onProgress(url: String?, progress: Int, length: Int) {
            Logger.info(TAG, "onProgress :$url $progress,length:$length")
        }
    }

    /**
     * getUriForFile throws unless the packageName + ".fileprovider" authority names a declared
     * FileProvider whose paths cover the file; the read flag lets the chosen app open the URI.
     */
    fun shareFile(context: Context, file: File) {
        val uri: Uri =
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "audio/mpeg"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, "分享音频文件"))
    }
}
