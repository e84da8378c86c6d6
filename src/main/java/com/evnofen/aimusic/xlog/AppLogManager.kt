/*
 * Exports local logs: grepLog suspends until LogGrepper.grep delivers a file path, then handle
 * reads that file's size through getLogSize and calls LogGrepper.finish on each exit.
 * handleGrepLogInf parses a JSON extra and passes its id to handle.
 */
package com.evnofen.aimusic.xlog

import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.resume
import logging.Logger

object AppLogManager {
    private val TAG = AppLogManager::class.java.getSimpleName()

    suspend fun grepLog():String? = suspendCancellableCoroutine { continuation->
        LogGrepper.grep {
            try {
                // Resume only while active, so a result arriving after cancellation is dropped; a
                // repeat resume throws and is caught below.
                if (continuation.isActive){
                    continuation.resume(it)
                }
            }catch (e:Exception){
                e.message
            }
        }
    }

    /**
     * 导出本地日志
     */
    suspend fun handle(feedback: String?, logStrategyId: Long?) {
        Logger.d(TAG, "handle")
        // 获取日志
        val filePath = grepLog()
        if (filePath == null) {
            Logger.d(TAG, "filePath null")
            LogGrepper.finish()
            return
        }
        val ossId: String? = getLogSize(filePath)
        if (ossId == null) {
            Logger.d(TAG, "ossId null")
            LogGrepper.finish()
            return
        }
        LogGrepper.finish()
    }

    suspend fun getLogSize(filePath: String): String? = suspendCancellableCoroutine{
        // A missing file has length 0, so it resolves to "0" rather than null.
        val logSize = File(filePath).length()
        Logger.d(getTag(),"logSize:$logSize")
        it.resume(logSize.toString())
    }

    /**
     * 解析 extra 中的 id 并导出日志
     */
    suspend fun handleGrepLogInf(extra:String?){
        runCatching {
            val jsonObject = extra?.let { JSONObject(it) }
            // optLong gives 0 when id is absent, so handle still runs; malformed JSON is swallowed
            // by runCatching.
            jsonObject?.optLong("id")?.let {
                handle(null,it)
            }

        }
    }

    fun getTag(): String? {
        return TAG
    }
}
