/*
 * Collects the app's xlog files, packs them into one zip under the external cache directory, and
 * reports the result through a ValueHolder on the main thread. grepCyLogAll clears the cache
 * directory and starts a background thread that runs grepCyLogs. That method flushes the log
 * appender and filters the log directory by name prefix, extension and date. It then zips the
 * matches and sets the holder's value before posting reset() for failure or reload() for success.
 */
package com.evnofen.aimusic.xlog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.utils.FileAndZipUtils
import com.tencent.mars.xlog.Log
import logging.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object AppLocalCyLogManager {
    private val tag = AppLocalCyLogManager::class.java.simpleName

    // 本次打包日志的临时缓存目录
    private val CY_LOG_DIR_NAME = "lup"
    /**
     * Computed once, when the object is first used, from the app context's external cache
     * directory; every zip is written here and clearCacheDir deletes the whole directory.
     */
    private val CY_LOG_CACHE_PATH =
        AppManager.context.externalCacheDir?.absolutePath + File.separator + CY_LOG_DIR_NAME

    /**
     * The clear runs on the caller's thread before the worker thread starts, so earlier zips are
     * gone before a new one is built; the callback gets the zip path, or null on failure.
     */
    fun grepCyLogAll(callback: ((String?) -> Unit)?) {
        // 先清除缓存目录
        clearCacheDir()
        Logger.info(tag, "grepCyLog")
        grepCyLogsAsync(null, null, GrepCallbackAdapter(callback), null)
    }

    /**
     * Maps ValueHolder onto a plain lambda: reset() is used as the failure signal and reload() as
     * success, both reached through postFailed/postSucceeded on the main looper. On failure the
     * lambda always gets null, even when value holds an error text.
     */
    class GrepCallbackAdapter(private val callback: ((String?) -> Unit)?) : ValueHolder<String>() {

        override fun reset() {
            Logger.d(tag, "grepCyLog onFailed")
            callback?.invoke(null)
        }

        @SuppressLint("SimpleDateFormat")
        override fun reload() {
            Logger.info(tag, "grepCyLog onSuccess:$value")
            callback?.invoke(value)
        }
    }

    fun clearCacheDir() {
        FileAndZipUtils.deleteRecursively(CY_LOG_CACHE_PATH)
    }

    /**
     * Blocking; grepCyLogAll calls it from a worker thread. A null endTime becomes an empty
     * string, which acceptLogFile treats as no upper date bound.
     */
    fun grepCyLogs(
        context: Context?,
        stayTime: String?,
        endTime: String?,
        callback: ValueHolder<String>?,
    ) {
        val pathList: MutableList<String> = ArrayList()
        // Left empty, so zipFiles never deletes any source file here.
        val deleteList: List<String> = ArrayList()

        // 默认取一天前
        var startTime = stayTime ?: DaysAgoDateFormatter.formatDaysAgo(1, true)
        val endTimeDef = endTime ?: ""

        // 刷写日志，保证当前日志已写入文件
        Log.appenderFlush()
        val logPath = File(XLogOutputStrategy.getLogDir())
        val logName: String = XLogOutputStrategy.getAppName()

        // 遍历筛选有效日志文件路径
        collectLogFiles(logPath, logName, pathList, startTime, endTimeDef)

        if (pathList.isEmpty()) {
            postFailed(callback)
            return
        } else {
            val outPath = CY_LOG_CACHE_PATH
            val dir = File(outPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // With no current account the prefix is empty, so the name starts with "-"; with ucid
            // "u1" the zip is "u1-<millis>.zip".
            val puid: String = AccountManager.getCurrentAccount()?.ucid ?: ""
            val zipPath = outPath + File.separator + puid + "-" + System.currentTimeMillis() + ".zip"

            // The cap is 1024*1024*20 = 20971520 bytes per file; larger files are skipped, not
            // truncated, and skipped files do not make the zip fail.
            val zipSucceed = zipFiles(
                pathList,
                zipPath,
                1024 * 1024 * 20.toLong(),
                deleteList,
                puid,
                true
            )
            if (!zipSucceed) {
                Logger.info(tag, "zip file failed")
                // The error text is stored before the failure post; GrepCallbackAdapter ignores it
                // and passes null.
                callback?.value = "zip file failed"
                postFailed(callback)
            } else {
                callback?.value = zipPath
                postSucceeded(callback)
            }
        }
    }

    /**
     * Appends absolute paths to pathList in two modes: with both time bounds blank, only the
     * newest matching file plus its newest "(" companion; otherwise every file accepted by
     * acceptLogFile, in listing order.
     */
    private fun collectLogFiles(
        logPath: File?,
        logName: String,
        pathList: MutableList<String>,
        startTime: String,
        endTime: String
    ) {
        val logs: Array<File>? = logPath?.listFiles(FilenameFilter { dir, name ->
            acceptLogFile(logName, startTime, endTime, dir, name)
        })

        if (logs != null && logs.isNotEmpty()) {
            if (isBlank(startTime) && isBlank(endTime)) {
                // Sorted ascending by lastModified, so the last element is the newest file.
                logs.sortWith { lhs, rhs -> lhs.lastModified().compareTo(rhs.lastModified()) }
                val last = logs[logs.size - 1]
                pathList.add(last.absolutePath)
                // 再取文件名包含该日志名加“(”的最新文件
                val lastName = last.name.substring(0, last.name.lastIndexOf(".xlog"))
                val relatedLogs = logPath?.listFiles(FilenameFilter({ dir, name ->
                    matchesFileNamePrefix(lastName, dir, name)
                }))

                if (relatedLogs != null && relatedLogs.isNotEmpty()) {
                    relatedLogs.sortWith { lhs, rhs -> lhs.lastModified().compareTo(rhs.lastModified()) }
                    pathList.add(relatedLogs[relatedLogs.size - 1].absolutePath)
                }
            } else {
                for (log in logs) {
                    pathList.add(log.absolutePath)
                }
            }
        }
    }

    /**
     * Accepts names starting with logName and ending in ".log" or ".xlog". The date text is taken
     * between the first "_" and the extension, or from index 0 when there is no "_", and compared
     * as yyyyMMdd. Bounds are inclusive because before/after are strict. A date that fails to
     * parse is logged and the file is still accepted.
     */
    private fun acceptLogFile(
        logName: String,
        startTime: String,
        endTime: String,
        dir: File?,
        name: String
    ): Boolean {
        if (!name.startsWith(logName)) {
            return false
        }
        if (!name.endsWith(".log") && !name.endsWith(".xlog")) {
            return false
        }

        val targetFormat = SimpleDateFormat("yyyyMMdd")
        val indexOfXLog = name.indexOf(".xlog")
        // ".xlog" is searched first because ".log" also occurs inside ".xlog"; if neither is found
        // the date text runs to the end of the name.
        val indexOfLog = if (indexOfXLog >= 0) indexOfXLog else name.indexOf(".log").takeIf { it >= 0 } ?: name.length
        val string = name.substring(name.indexOf("_") + 1, indexOfLog)

        if (!isBlank(string) && !isBlank(startTime)) {
            try {
                if (targetFormat.parse(string).before(targetFormat.parse(startTime))) {
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!isBlank(string) && !isBlank(endTime)) {
            try {
                if (targetFormat.parse(string).after(targetFormat.parse(endTime))) {
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return true
    }

    // 在主线程通知失败
    fun postFailed(callback: ValueHolder<String>?) {
        // Posting always defers the callback to a later main-loop turn, even when the caller is
        // already on the main thread.
        Handler(Looper.getMainLooper()).post { notifyFailed(callback) }
    }

    fun notifyFailed(callback: ValueHolder<String>?) {
        callback?.reset()
    }

    // 在主线程通知成功
    fun postSucceeded(callback: ValueHolder<String>?) {
        Handler(Looper.getMainLooper()).post { notifySucceeded(callback) }
    }

    // 通知请求成功
    fun notifySucceeded(callback: ValueHolder<String>?) {
        callback?.reload()
    }

    private fun matchesFileNamePrefix(fileName: String, path: File?, name: String): Boolean {
        return name.contains("$fileName(")
    }

    /**
     * Trims characters up to and including ' ' from both ends, then checks for emptiness, so null,
     * "" and "  " are all blank.
     */
    private fun isBlank(str: String?): Boolean {
        if (str == null) {
            return true
        }
        var start = 0
        var end = str.length - 1
        var startFound = false

        // The loop first advances start past leading whitespace, then moves end back past trailing
        // whitespace; with all-whitespace input start passes end and the substring is empty.
        while (start <= end) {
            val index = if (!startFound) start else end
            val match = str[index] <= ' '

            if (!startFound) {
                if (!match) {
                    startFound = true
                } else {
                    start += 1
                }
            } else {
                if (!match) {
                    break
                }
                end -= 1
            }
        }
        return str.subSequence(start, end + 1).toString().isEmpty()
    }

    private fun grepCyLogsAsync(
        stayTime: String?,
        endTime: String?,
        callback: ValueHolder<String>?,
        context: Context?
    ) {
        // A new thread per call; nothing cancels it or orders it against other calls.
        Thread {
            grepCyLogsInBackground(
                context,
                stayTime,
                endTime,
                callback
            )
        }.start()
    }

    private fun grepCyLogsInBackground(
        context: Context?,
        stayTime: String?,
        endTime: String?,
        callback: ValueHolder<String>?
    ) {
        grepCyLogs(context, stayTime, endTime, callback)
    }

    /**
     * Returns true only when every entry was written and the stream finished and closed without
     * error. A fileSizeMax of 0 disables the size check. An empty or fully skipped input list
     * still produces a valid, empty zip and returns true.
     */
    fun zipFiles(
        inputFilePathList: List<String>,
        outZipFilePath: String,
        fileSizeMax: Long,
        deleteList: List<String>?,
        imId: String,
        isAutoRename: Boolean
    ): Boolean {
        var zos: ZipOutputStream? = null
        var closeFailed = false
        val zipped = try {
            zos = ZipOutputStream(FileOutputStream(outZipFilePath))
            for (filePath in inputFilePathList) {
                if (TextUtils.isEmpty(filePath)) {
                    continue
                }
                val inputFile = File(filePath)

                // Skip if file is missing or too large
                if (!inputFile.exists() || (fileSizeMax != 0L && inputFile.length() > fileSizeMax)) {
                    Logger.info(tag, "skip file $filePath")
                    continue
                }

                val input = FileInputStream(inputFile)
                val parent = File(filePath).parentFile
                // 自动重命名时条目名为 imId-文件名
                val keyName = parent.absolutePath + File.separator + imId + "-" + File(filePath).name
                // keyName shares filePath's directory part, so cutting after the last "/" leaves
                // "imId-name": "/d/app.xlog" with imId "u1" becomes "u1-app.xlog".
                val name = keyName.substring(filePath.lastIndexOf("/") + 1)
                val entry = if (isAutoRename) {
                    ZipEntry(name)
                } else {
                    ZipEntry(File(filePath).name)
                }
                try {
                    zos.putNextEntry(entry)

                    val buffer = ByteArray(4096)
                    var count: Int
                    while (input.read(buffer).also { count = it } != -1) {
                        zos.write(buffer, 0, count)
                    }
                } catch (e: Exception) {
                    // Closes the input, then rethrows so the outer catch fails the whole archive.
                    input.close()
                    throw e
                }

                try {
                    input.close()
                    // Only paths listed in deleteList are removed after being zipped; an
                    // IOException here is logged and the loop goes on.
                    if (deleteList?.contains(filePath) == true) {
                        FileAndZipUtils.deleteSafely(inputFile)
                    }
                } catch (e: IOException) {
                    Logger.d(tag, e.toString())
                }

                zos.closeEntry()
            }

            true
        } catch (e: Exception) {
            Logger.e(tag, "zip failed,", e)
            false
        } finally {
            // finish() and close() run on every path; a failure here makes the result false even
            // if all entries were written.
            try {
                zos?.finish()
                zos?.close()
            } catch (e: Exception) {
                Logger.e(tag, "close zip failed, ", e)
                closeFailed = true
            }
        }
        return zipped && !closeFailed
    }
}
