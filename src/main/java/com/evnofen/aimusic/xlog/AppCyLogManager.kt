/*
 * Turns a callback-based log grep into a suspend call, then logs the resulting file's size and
 * clears the cache directory. handle drives the flow: it waits for grepCyLog's path, passes it to
 * logFileSize, and calls AppLocalCyLogManager.clearCacheDir on each of its three return paths.
 */
package com.evnofen.aimusic.xlog

import logging.Logger
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object AppCyLogManager {
    private val tag = javaClass.simpleName

    /** grep 日志并返回文件路径  */
    suspend fun grepCyLog(): String? {
        return suspendCancellableCoroutine { cont ->
            AppLocalCyLogManager.grepCyLogAll { filePath ->
                try {
                    // After the first resume the continuation is no longer active, so this check
                    // skips resuming a cancelled caller or resuming twice from a repeated
                    // callback.
                    if (cont.isActive) { // 判断协程是否还存活
                        cont.resume(filePath)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    suspend fun handle(feedback: String?, logStrategyId: Long?) {
        Logger.log(tag, "handle")
        val filePath = grepCyLog()
        if (filePath == null) {
            Logger.log(tag, "filePath null")
            AppLocalCyLogManager.clearCacheDir()
            return
        }
        val ossId = logFileSize(filePath)

        if (ossId == null) {
            Logger.log(tag, "ossId null")
            AppLocalCyLogManager.clearCacheDir()
            return
        }
        AppLocalCyLogManager.clearCacheDir()
    }

    /**
     * 记录日志文件大小
     */
    suspend fun logFileSize(filePath: String): String? {
        return suspendCancellableCoroutine { cont ->
            val logFile = File(filePath)
            // File.length gives 0 for a missing file, so a bad path still resumes with "0", not
            // null.
            val logSize = logFile.length()
            Logger.log(tag, "logSize:$logSize")
            cont.resume(logSize.toString())
        }
    }

}
