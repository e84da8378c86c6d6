/*
 * Copies a local audio file into the shared MediaStore audio collection and returns the new item's
 * content URI, or null on failure. copyToMediaStore opens the source and inserts a row with a name
 * and MIME type. It then streams the bytes through the content resolver, and afterwards either
 * deletes the row or clears its pending flag. Exceptions thrown outside the inner try are logged
 * and sent to ApmReporter through logError.
 */
package com.evnofen.aimusic.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.apm.ErrorKeys
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream

object MediaStoreSaver {

    /**
     * The display name is the last path segment, e.g. /data/x/song.mp3 gives song.mp3. An empty
     * folderName sets no relative path.
     */
    fun copyToMediaStore(context: Context, sourceFilePath: String, folderName: String): Uri? {
        runCatching {
            val inputStream = try {
                FileInputStream(sourceFilePath)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // A missing source returns null before any MediaStore row exists.
                return null
            }

            val contentValues = ContentValues().apply {
                put(MediaStore.Audio.Media.DISPLAY_NAME, getFileName(sourceFilePath))
                // The MIME type is always audio/mpeg, whatever the source file's extension.
                put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
                if (folderName.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_MUSIC + "/" + folderName
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and later the row starts pending, so other apps don't see a partly
                    // written file until IS_PENDING is set back to 0 below.
                    put(MediaStore.Audio.Media.IS_PENDING, 1)
                }
            }

            // Q and later name the primary external volume explicitly, and older versions use the
            // legacy external audio URI.
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }

            var uri: Uri? = null
            var success = false
            var outputStream: OutputStream? = null

            try {
                uri = context.contentResolver.insert(collection, contentValues)
                if (uri == null) {
                    throw IOException("Failed to create new MediaStore record.")
                }

                outputStream = context.contentResolver.openOutputStream(uri)
                // If openOutputStream returns null, the !! throws. The catch treats that like any
                // other copy failure, so success stays false and the row is deleted.
                inputStream.copyTo(outputStream!!)
                success = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Both streams are closed whether or not the copy worked. outputStream is still
                // null if insert or open failed.
                inputStream.close()
                outputStream?.close()
            }

            // Deletes the inserted row after a failed copy; otherwise clears the pending flag.
            if (!success) {
                uri?.let {
                    context.contentResolver.delete(it, null, null)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear()
                contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0)
                uri?.let {
                    context.contentResolver.update(uri, contentValues, null, null)
                }
            }

            // After a failed copy callers get null.
            return if (success) uri else null
        }.onFailure {
            it.logError()
            return null
        }
        return null
    }

    private fun Throwable.getStackTraceText(): String {
        // Returns an empty string if building the trace text itself throws, so logging never
        // fails.
        return kotlin.runCatching {
            stackTraceToString()
        }.getOrElse {
            ""
        }
    }

    private fun getFileName(filePath: String): String {
        // A path with no '/' is returned whole.
        return filePath.substringAfterLast('/')
    }

    private fun Throwable.logError() {
        this.printStackTrace()
        // Prints the trace locally, then sends the same text to ApmReporter under the save-error
        // key.
        ApmReporter.v(ErrorKeys.saveErrorKey, this.getStackTraceText())
    }

}
