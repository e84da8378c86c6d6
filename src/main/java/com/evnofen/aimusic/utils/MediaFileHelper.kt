/*
 * Helpers for media files: measuring an audio file's mean volume from FFmpeg's log output, finding
 * a URI's file extension, reading provider and retriever metadata, making temp files, copying URI
 * content into them and opening the system document picker. The volume check suspends the caller
 * until FFmpeg's log callback reports a mean volume or a fallback resumes with 0.0. A temp file
 * from createTempFileFromUri takes its suffix from getFileExtension and stays empty until
 * copyUriToFile fills it, so that pair is called in that order.
 */
package com.evnofen.aimusic.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.Level
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.LogCallback
import com.arthenica.mobileffmpeg.LogMessage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import logging.Logger

object MediaFileHelper {
    val TAG = "FileSelectHelper"

    /**
     * Listens to FFmpeg log lines at info level, parses the number after "mean_volume:", stores it
     * in the shared ref and resumes the waiting coroutine with it.
     */
    private class VolumeLogListener(
        private val avgVolume: Ref.DoubleRef,
        private val filePath: String,
        private val continuation: CancellableContinuation<Double>
    ) : LogCallback {
        override fun apply(logMessage: LogMessage) {
            if (logMessage.level == Level.AV_LOG_INFO) {
                val logMessageStr = logMessage.text
                if (logMessageStr.contains("mean_volume:")) {
                    // For example, "mean_volume: -23.5 dB" splits to " -23.5 dB", trims to "-23.5
                    // dB" and cuts at the first space, giving "-23.5".
                    val meanVolumePart =
                        logMessageStr.split("mean_volume:")[1].trim().split(" ")[0]
                    // FFmpeg writes a silent file's mean volume as "-inf"; toDouble accepts only "-Infinity".
                    avgVolume.element = meanVolumePart.replace("inf", "Infinity").toDouble()
                    Logger.log(
                        TAG,
                        "isSilentAudioFile filePath $filePath avgVolume ${avgVolume.element}"
                    )
                    try {
                        // The callback and the fallback in isSilentAudioFile can both reach a
                        // resume, and resuming a continuation twice throws, so each checks
                        // isActive first.
                        if (continuation.isActive) {
                            continuation.resume(avgVolume.element)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        }
    }

    /**
     * Returns the mean volume in dB parsed from FFmpeg's log, or 0.0 when the run fails or logs no
     * mean volume. endDuration is placed in the command as a string.
     */
    suspend fun isSilentAudioFile(
        filePath: String,
        endDuration: Int = 480
    ): Double {
        // FFmpeg.execute runs synchronously on the calling thread, so the continuation is resumed
        // either from the log callback during execute or by the fallback after it returns.
        return kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
            val command =
                arrayOf(
                    "",
                    filePath,
                    "",
                    "",
                    "",
                    endDuration.toString(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "-"
                )

            val avgVolume = Ref.DoubleRef()
            // Starts at negative infinity, so a log written before any parse shows -Infinity.
            avgVolume.element = Double.NEGATIVE_INFINITY

            // 创建回调对象
            val volumeCallback = VolumeLogListener(avgVolume, filePath, continuation)

            // 设置日志回调
            Config.enableLogCallback(volumeCallback)

            val rc = FFmpeg.execute(command)

            // 兜底：FFmpeg 执行失败或输出中没有 mean_volume 时返回 0.0，避免协程一直挂起
            if (rc != 0 || !Config.getLastCommandOutput().contains("mean_volume:")) {
                Logger.log(TAG, "isSilentAudioFile filePath $filePath avgVolume ${avgVolume.element}")
                try {
                    if (continuation.isActive) {
                        continuation.resume(0.0)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    /**
     * Chooses the lookup by URI scheme and returns the extension with a leading dot. For example,
     * a content URI whose display name is "Song.MP3" gives "mp3", then ".mp3". Other schemes, or a
     * name with no extension, give null.
     */
    fun getFileExtension(
        context: Context,
        uri: Uri
    ): String? {
        val extension: String? = when (uri.scheme) {
            "file" -> {
                getExtensionFromPath(uri)
            }

            "content" -> {
                getExtensionFromDisplayName(context, uri)
            }

            else -> null
        }
        // The leading dot lets the result serve directly as the suffix of File.createTempFile,
        // where a null suffix means ".tmp".
        return extension?.let { ".$it" }
    }

    /**
     * Extract extension from the Content Provider Display Name.
     * **/
    fun getExtensionFromDisplayName(
        context: Context,
        uri: Uri
    ): String? {
        var displayName: String? = null
        try {
            val cursor = context.contentResolver.query(uri, null, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex != -1) {
                        val name = it.getString(nameIndex)
                        val dotIndex = name.lastIndexOf('.')
                        // dotIndex > 0 rejects names with no dot (-1) and names whose only dot
                        // comes first, such as ".nomedia". For example, "track.flac" has its dot
                        // at index 5 and gives "flac".
                        if (dotIndex > 0) {
                            return name.substring(dotIndex + 1).lowercase()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when there is no row, no display-name column or no usable extension, or when the
        // query threw; the result is then null.
        return displayName
    }

    /**
     * Extract extension from the file path.
     * **/
    fun getExtensionFromPath(uri: Uri): String? {
        val path = uri.path ?: return null
        val lowerPath = path.lowercase()
        val dotIndex = lowerPath.lastIndexOf('.')
        val slashIndex = lowerPath.lastIndexOf('/')
        // The dot must come after the last slash to be part of the final segment. For example,
        // "/a.b/file" has its dot at 2 and its slash at 4, giving null, while "/music/x.ogg" gives
        // "ogg". With neither a dot nor a slash, -1 > -1 is false.
        if (dotIndex > slashIndex) {
            return lowerPath.substring(dotIndex + 1)
        }
        return null
    }

    @SuppressLint("Range")
    fun getFileMetadata(
        context: Context,
        uri: Uri
    ): FileInfo {
        val projection =
            arrayOf(
                OpenableColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                OpenableColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE
            )
        val fileInfo = FileInfo()
        // The query can return a null cursor, and use closes the cursor on every path.
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                try {
                    // getColumnIndexOrThrow throws for a missing column, and the catch logs it.
                    // Fields set before the failure keep their values, and the rest stay at
                    // FileInfo's defaults.
                    fileInfo.fileName = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                    fileInfo.filePath = it.getString(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED))
                    fileInfo.fileSize = it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
                    fileInfo.mimeType = it.getString(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
                } catch (e: Exception) {
                    Logger.logException(TAG, e)
                }
            }
        }
        return fileInfo
    }

    /**
     * The duration string is in milliseconds. A missing or non-numeric value becomes 0. Exceptions
     * from setDataSource are printed, and the MediaInfo filled so far is returned.
     */
    @Throws(IOException::class)
    fun getAudioMetadata(filePath: String): MediaInfo {
        val retriever = MediaMetadataRetriever()
        var mediaInfo = MediaInfo()
        try {
            retriever.setDataSource(filePath)

            val mediaDuration =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            mediaInfo.mediaDuration = mediaDuration ?: 0

            mediaInfo.mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Releasing in finally frees the retriever's native resources on both the success and
            // the failure path.
            retriever.release()
        }

        return mediaInfo
    }

    @Throws(IOException::class)
    fun createTempFileFromUri(
        context: Context,
        uri: Uri,
        prefix: String,
        tempDir: File
    ): File {
        val extension = getFileExtension(context, uri)
        // Creates an empty file named from the prefix, a random part and the extension in tempDir.
        // File.createTempFile throws IllegalArgumentException for a prefix shorter than three
        // characters.
        val tempFile = File.createTempFile(prefix, extension, tempDir)
        tempFile.deleteOnExit()
        return tempFile
    }

    /**
     * Does nothing when activity is null. The codes select MIME types: 0 is audio and video, 1 is
     * image, 2 is video, 3 is audio, and any other code sends an empty list. The result arrives in
     * the activity's onActivityResult with reqCode.
     */
    fun openFilePicker(
        activity: Activity?,
        selectMimeType: Int,
        reqCode: Int
    ) {
        activity?.let {
            val mimeTypes = mutableListOf<String>()

            // Map selectMimeType to MIME types
            when (selectMimeType) {
                0 -> {
                    // Add both audio and video MIME types for the intent filter
                    mimeTypes.add("audio/*")
                    mimeTypes.add("video/*")
                }

                1 -> {
                    mimeTypes.add("image/*")
                }

                2 -> {
                    mimeTypes.add("video/*")
                }

                3 -> {
                    mimeTypes.add("audio/*")
                }

                else -> {
                }
            }

            // Let the user pick a file
            val intent =
                Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*" // Allow all file types; we filter by extras instead.
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                }
            it.startActivityForResult(intent, reqCode)
        }
    }

    fun copyUriToFile(
        context: Context,
        uri: Uri,
        tempFile: File
    ) {
        try {
            // When openInputStream returns null, the output file is still created or truncated and
            // is left empty. Failures are only logged, so the caller gets no signal of them.
            val inputStream = context.contentResolver.openInputStream(uri)
            tempFile.deleteOnExit()
            val outputStream = FileOutputStream(tempFile)
            // Nesting the use blocks closes both streams, including when copyTo throws.
            outputStream.use { output ->
                inputStream?.use { input ->
                    input.copyTo(output)
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, e)
        }
    }
}
