/*
 * Wraps java.io and the content resolver in small helpers: reading and writing UTF-8 text files,
 * creating, checking, sizing, deleting and moving paths, and turning a picked document Uri into a
 * name, size and local copy. The methods share no state. IO errors caught in writeFile, readFile,
 * createFile, moveFile and getLocalFilePathFromUri are printed and turned into false or null,
 * though createFile still returns its File. checkFile is the one that throws on purpose.
 * getLocalFilePathFromUri asks getFileInfoFromUri for a display name, then copies the stream into
 * the cache folder under that name.
 */
package com.evnofen.aimusic.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

/**
 * 文件读取与写入工具类
 */
object FileUtils {
    /**
     * Writes jsonContent as UTF-8 to directory/fileName, replacing any earlier content, and
     * returns true only when the write finished without an exception.
     */
    fun writeFile(
        jsonContent: String,
        directory: File,
        fileName: String
    ): Boolean {
        // Blank text is refused before any folder or file is touched.
        if (jsonContent.isBlank()) return false
        // mkdirs can fail, for example without permission or with a regular file in the way; then
        // nothing is written and the result is false.
        if (!directory.exists() && !directory.mkdirs()) return false
        val file = File(directory, fileName)
        return try {
            FileOutputStream(file).use { fos ->
                OutputStreamWriter(
                    fos,
                    StandardCharsets.UTF_8
                ).use { writer ->
                    writer.write(jsonContent)
                    writer.flush()
                }
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 读取文件内容
     */
    fun readFile(directory: File, fileName: String): String? {
        // Missing or unreadable files give null at once, without opening a stream.
        val file = File(directory, fileName)
        if (!file.exists() || !file.canRead()) return null

        return try {
            FileInputStream(file).use { fis ->
                InputStreamReader(
                    fis,
                    StandardCharsets.UTF_8
                ).use { reader ->
                    BufferedReader(reader).use { bufferedReader ->
                        val stringBuilder = StringBuilder()
                        // readLine strips each line ending and nothing is appended back, so a file
                        // with lines "a" and "b" comes back as "ab"; text from writeFile only
                        // round-trips unchanged if it had no line breaks.
                        var line: String?
                        while (bufferedReader.readLine().also { line = it } != null) {
                            stringBuilder.append(line)
                        }
                        stringBuilder.toString()
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Creates the file (and its parent folders) when absent; returns it either way. */
    @JvmStatic
    fun createFile(path: String): File {
        val file = File(path)
        if (!file.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, createNewFile
            // throws, the error is only printed, and the returned File may still not exist.
            file.parentFile?.mkdirs()
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    /** Throws FileNotFoundException when the path is no readable file. */
    @JvmStatic
    fun checkFile(path: String?) {
        // A null path becomes an empty path, which is never a readable file, so null also throws;
        // the exception message is the path as given, possibly null.
        val file = File(path ?: "")
        if (!file.isFile || !file.canRead()) throw java.io.FileNotFoundException(path)
    }

    /**
     * True when the path already is a directory or could be created with its parents; null or
     * empty gives false, and so does a path naming an existing regular file.
     */
    @JvmStatic
    fun ensureDir(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    /**
     * Null and empty paths count as absent without touching the file system.
     */
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** Size in bytes; 0 for a missing file. */
    @JvmStatic
    fun getFileSize(path: String?): Long = if (path.isNullOrEmpty()) 0L else File(path).length()

    /**
     * Same result as getFileSize.
     */
    @JvmStatic
    fun fileSize(path: String?): Long = getFileSize(path)

    /** Deletes a file, or a folder with everything in it. */
    @JvmStatic
    fun delete(path: String?): Boolean = !path.isNullOrEmpty() && File(path).deleteRecursively()

    /**
     * Unlike delete, this removes only a file or an empty folder; a folder with contents gives
     * false.
     */
    @JvmStatic
    fun deleteFile(path: String?): Boolean = !path.isNullOrEmpty() && File(path).delete()

    /** Renames src to dstPath, copying then deleting when a rename is not possible. */
    @JvmStatic
    fun moveFile(src: File, dstPath: String): Boolean {
        val dst = File(dstPath)
        if (!src.exists()) return false
        dst.parentFile?.mkdirs()
        // Any file already at dstPath is removed first, so the move replaces it; the copy fallback
        // also overwrites.
        if (dst.exists()) dst.delete()
        // renameTo fails across file systems; then the content is copied and the source removed.
        if (src.renameTo(dst)) return true
        return try {
            src.copyTo(dst, true)
            // The result is whether the source delete worked, so false can mean dst already holds
            // the copy while src is still there.
            src.delete()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /** Name, size and type of a picked document; null when the provider has no row for it. */
    @JvmStatic
    fun getFileInfoFromUri(context: Context, uri: Uri): FileInfo? {
        // file uris are read straight from disk, with the resolver asked only for the type; a uri
        // with no path gives null.
        if (uri.scheme == "file") {
            val file = File(uri.path ?: return null)
            return FileInfo().apply {
                fileName = file.name
                filePath = file.absolutePath
                fileSize = file.length()
                mimeType = context.contentResolver.getType(uri)
            }
        }
        // Other uris query the provider; a null or empty cursor gives null. A missing name column
        // falls back to the uri's last segment and a missing size column to 0. filePath is left
        // unset on this path.
        return context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            FileInfo().apply {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                fileName = if (nameIndex >= 0) cursor.getString(nameIndex) else uri.lastPathSegment
                fileSize = if (sizeIndex >= 0) cursor.getLong(sizeIndex) else 0L
                mimeType = context.contentResolver.getType(uri)
            }
        }
    }

    /** A local path for the uri: a file uri's own path, else a copy in the cache folder. */
    @JvmStatic
    fun getLocalFilePathFromUri(context: Context, uri: Uri): String? {
        // A file uri already names a local path, so no copy is made.
        if (uri.scheme == "file") return uri.path
        // The name comes from the provider's display name, then the last path segment; with
        // neither there is no target name and the result is null.
        val name = getFileInfoFromUri(context, uri)?.fileName ?: uri.lastPathSegment ?: return null
        // File(name).name keeps only the final segment, so "a/b.mp3" lands as picked/b.mp3 in the
        // cache folder; picking another document with the same name overwrites the earlier copy.
        val target = File(File(context.cacheDir, "picked"), File(name).name)
        target.parentFile?.mkdirs()
        return try {
            // A null stream from openInputStream makes the whole result null.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
                target.absolutePath
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
