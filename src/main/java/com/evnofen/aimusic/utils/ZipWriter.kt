/*
 * Writes ZIP archives in two ways. zipPathsToFile walks folders recursively through
 * addFolderToZip, which adds an entry ending in '/' for each subfolder and passes each file to
 * addFileToZip. addFileToZip names the file's entry by its path relative to rootDir.
 * zipFilesWithProgress stores a flat list of files under their bare names. It sums their sizes
 * first, so each buffer it writes can report the share done to a ZipProgressListener. Both methods
 * return failure instead of throwing.
 */
package com.evnofen.aimusic.utils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import logging.Logger

class ZipWriter {

    @Throws(IOException::class)
    fun addFolderToZip(zos: ZipOutputStream, folder: File, rootDir: File, parentPath: String) {
        // 获取文件夹中的所有文件和文件夹
        val files = folder.listFiles() ?: emptyArray()

        for (file in files) {
            // 获取当前文件/文件夹的相对路径
            val relativePath = parentPath + file.name

            if (file.isDirectory) {
                // 如果是文件夹，递归地添加其中的内容
                val zipEntry = ZipEntry("$relativePath/")
                zos.putNextEntry(zipEntry)
                zos.closeEntry()
                addFolderToZip(zos, file, rootDir, "$relativePath/")
            } else {
                // 如果是文件，直接压缩
                addFileToZip(zos, file, rootDir)
            }
        }
    }

    @Throws(IOException::class)
    fun addFileToZip(zos: ZipOutputStream, file: File, rootDir: File) {
        // 获取文件的相对路径
        val entryName = rootDir.toURI().relativize(file.toURI()).path

        val zipEntry = ZipEntry(entryName)
        zos.putNextEntry(zipEntry)

        BufferedInputStream(FileInputStream(file)).use { bis ->
            val buffer = ByteArray(1024)
            var bytesRead: Int
            while (bis.read(buffer).also { bytesRead = it } > 0) {
                zos.write(buffer, 0, bytesRead)
            }
        }

        zos.closeEntry()
    }

    /** 将多个文件打包为ZIP，并回调写入进度 */
    fun zipFilesWithProgress(
        filePaths: List<String>,
        outputZipPath: String,
        listener: ZipProgressListener? = null
    ): Pair<Boolean, String> {
        return try {
            if (filePaths.isEmpty() || outputZipPath.isBlank()) {
                return Pair(false, "filePaths.isEmpty() || outputZipPath.isBlank()")
            }

            java.io.FileOutputStream(outputZipPath).use { fos ->
                java.util.zip.ZipOutputStream(java.io.BufferedOutputStream(fos)).use { zos ->
                    // 计算总大小用于进度计算
                    var totalBytes = 0L
                    var processedBytes = 0L

                    // 预计算总大小
                    filePaths.forEach { path ->
                        val file = File(path)
                        if (file.exists()) {
                            totalBytes += file.length()
                        }
                    }

                    filePaths.forEach { path ->
                        val file = File(path)
                        if (!file.exists()) return@forEach

                        // Only the bare name is kept, so folder structure is flattened. Two paths
                        // with the same name give the same entry name, and ZipOutputStream throws
                        // on the second; the catch then returns false.
                        val entryName = file.name
                        java.io.FileInputStream(file).use { fis ->
                            val entry = java.util.zip.ZipEntry(entryName)

                            entry.size = file.length()
                            entry.time = file.lastModified()

                            zos.putNextEntry(entry)

                            // 写入文件内容
                            val buffer = ByteArray(8 * 1024)
                            java.io.BufferedInputStream(fis).use { bis ->
                                var bytesRead: Int
                                while (bis.read(buffer).also { bytesRead = it } != -1) {
                                    zos.write(buffer, 0, bytesRead)

                                    // 更新进度
                                    processedBytes += bytesRead
                                    // Progress is a fraction of the pre-counted total, not a
                                    // percent. If files of 3000 and 5000 bytes are each read in
                                    // one call, it reports 0.375 and then 1.0. An empty file reads
                                    // -1 at once and reports nothing, so a zero total is never
                                    // divided by.
                                    val progress = processedBytes.toFloat() / totalBytes
                                    listener?.onProgress(progress)
                                }
                            }

                            zos.closeEntry()
                        }
                    }
                }
            }
            return Pair(true, "")
        } catch (e: Exception) {
            // The message goes back as the second value, written as "null" when the exception has
            // none.
            Logger.logError("", "", e)
            return Pair(false, ""+e.message)
        }
    }

    fun zipPathsToFile(
        zipFilePath: String,
        filesToZip: List<String>,
        rootDir: File
    ): Boolean {
        if (filesToZip.isEmpty()) return false

        val fileToZip = File(zipFilePath)
        try {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(fileToZip))).use { zos ->
                for (path in filesToZip) {
                    val file = File(path)
                    // 如果是目录，递归地将其内容添加到 zip 文件中
                    if (file.isDirectory) {
                        addFolderToZip(zos, file, rootDir, "")
                    } else {
                        addFileToZip(zos, file, rootDir)
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // A half-written archive is removed, so no caller takes it for a whole one.
            fileToZip.delete()
            return false
        }
    }

    /**
     * Receives a fraction of the total rather than a percent. It is called synchronously on the
     * zipping thread after each buffer is written.
     */
    interface ZipProgressListener {
        fun onProgress(percent: Float)
    }
}
