package com.evnofen.aimusic.utils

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
     * Returns false without touching disk when the content is blank. An existing file of the same
     * name is overwritten, not appended to.
     */
    fun writeFile(
        jsonContent: String,
        directory: File,
        fileName: String
    ): Boolean {
        if (jsonContent.isBlank()) return false
        // False when the directory is absent and mkdirs cannot create it.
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
        val file = File(directory, fileName)
        // A missing or unreadable file and a read error both yield null, so callers cannot tell
        // them apart.
        if (!file.exists() || !file.canRead()) return null

        return try {
            FileInputStream(file).use { fis ->
                InputStreamReader(
                    fis,
                    StandardCharsets.UTF_8
                ).use { reader ->
                    BufferedReader(reader).use { bufferedReader ->
                        val stringBuilder = StringBuilder()
                        var line: String?
                        while (bufferedReader.readLine().also { line = it } != null) {
                            // readLine drops line terminators, so lines are appended with no
                            // separator between them.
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
}
