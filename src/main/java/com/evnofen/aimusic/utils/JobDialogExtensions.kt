/*
 * Runs ViewModel coroutines that can show a loading dialog and that stop quickly when cancelled.
 * launchWithDialog starts the block in viewModelScope and can show the dialog, then passes the
 * job, dialog and tag to JobDialogManager. Inside a running job, delayCancellable splits a wait
 * into short chunks. executeCancellable checks once before an operation, and executeWithRetry
 * repeats an operation with waits between tries. Both catch blocks rethrow cancellation.
 */
package com.evnofen.aimusic.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnofen.aimusic.common.LoadingDailog
import logging.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Job 扩展函数，支持绑定 LoadingDialog
 */

/**
 * 拥有自己的生命周期，返回一个Job，来关联LoadingDialog
 */
fun ViewModel.launchWithDialog(
    dialog: LoadingDailog?,
    tag: String,
    dialogText: String,
    showDialog: Boolean,
    block: suspend CoroutineScope.() -> Unit
): Job{
    // The job starts before the dialog is shown, so the block may already be running or done when
    // show() is called.
    val data = viewModelScope.launch {block()}
    if (showDialog && dialog != null) {
        if (dialogText.isNotEmpty()) {
            dialog.setTitle(dialogText)
        }
        dialog.show()
    }
    // Bound after show(): a block that finished at once still finds the dialog showing and closes it.
    JobDialogManager.bindJobWithDialog(data, dialog, viewModelScope, tag)
    return data
}
/**
 * 挂起函数：延迟指定时间，但每 checkInterval 毫秒检查一次是否需要取消
 * 【注意】他不是真正意义的挂起，他在分段的情况下，会中断，主要是为了实现能快速取消
 * @param timeMillis 总延迟时间（毫秒）
 * @param checkInterval 检查取消状态的间隔（毫秒），默认 100ms
 */
suspend fun delayCancellable(timeMillis: Long, checkInterval: Long = 100) {
    // A zero or negative total returns at once, without a cancellation check.
    if (timeMillis <= 0) return
    // 检查当前协程是否已被取消
    coroutineScope {
        ensureActive()
    }

    var remaining = timeMillis
    // Example: 250 ms with the default interval delays 100, 100 and 50 ms, and checks only after
    // the first two chunks.
    while (remaining > 0) {
        // 每次只延迟 checkInterval 的时间（或剩余时间，取较小值）
        val delayTime = minOf(remaining, checkInterval)
        delay(delayTime)
        remaining -= delayTime

        // 还有剩余时间时，每次延迟后检查是否被取消
        if (remaining > 0) {
            coroutineScope {
                ensureActive()
            }
        }
    }
}

/**
 * 扩展函数版本：在 CoroutineScope 内部使用，可以直接调用不需要指定 scope
 */
suspend fun CoroutineScope.delayCancellable(timeMillis: Long, checkInterval: Long = 100) {
    // Unlike the top-level version, this checks before each chunk, and a non-positive total just
    // skips the loop.
    var remaining = timeMillis
    while (remaining > 0) {
        ensureActive() // 检查协程状态
        val delayTime = minOf(remaining, checkInterval)
        delay(delayTime)
        remaining -= delayTime
    }
}

/**
 * 在协程内执行操作，并在每次操作后检查取消状态
 * 如果操作被取消，会抛出 CancellationException
 */
suspend fun <T> CoroutineScope.executeCancellable(
    tag: String,
    operation: suspend () -> T
): T {
    return try {
        // 每次关键操作前检查是否被取消
        ensureActive()

        // 执行操作
        val result = operation()

        result
    } catch (e: CancellationException) {
        Logger.info("JobDialogExt", "Operation cancelled: $tag")
        throw e // 重新抛出，让协程正常取消
    }
}


/**
 * 带完整重试逻辑的操作执行器
 * 每次重试前检查取消状态，确保重试过程可被取消
 */
suspend fun CoroutineScope.executeWithRetry(
    tag: String,
    maxRetries: Int,
    retryDelay: Long,
    operation: suspend () -> Boolean
): Boolean {
    // maxRetries is the total number of calls; zero or less makes no call and returns false.
    var retryCount = 0

    while (retryCount < maxRetries) {
        try {
            // 重试开始前检查取消状态
            ensureActive()

            // 尝试执行操作
            val success = operation()

            if (success) {
                // retryCount counts the earlier failed calls, so a success on the third call logs
                // 2.
                Logger.info("JobDialogExt", "$tag: Succeeded after $retryCount attempts")
                return true
            }

            retryCount++
            Logger.info("JobDialogExt", "$tag: Attempt $retryCount/$maxRetries failed")

            // 如果还需要重试，延迟后继续
            if (retryCount < maxRetries) {
                // Waits come only between attempts, so 3 tries give at most 2 delays; a
                // cancellation during a wait lands in the first catch below.
                delayCancellable(retryDelay)
            }

        } catch (e: CancellationException) {
            // 取消异常，不计入重试次数
            Logger.info("JobDialogExt", "$tag: Operation cancelled during attempt $retryCount")
            throw e
        } catch (e: Exception) {
            retryCount++
            Logger.error("JobDialogExt", "$tag: Attempt $retryCount/$maxRetries failed with exception: ${e.message}")

            // 如果还需要重试，延迟后继续
            if (retryCount < maxRetries) {
                delayCancellable(retryDelay)
            }
        }
    }

    Logger.error("JobDialogExt", "$tag: All $maxRetries attempts failed")
    return false
}
