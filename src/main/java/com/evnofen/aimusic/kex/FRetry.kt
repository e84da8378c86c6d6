/*
 * Runs a suspending block repeatedly until it succeeds, the failure callback declines to retry, or
 * the attempt count reaches maxCount. One counter is shared with the block and with every
 * callback. Cancellation thrown by the block is rethrown, and coroutine cancellation is checked
 * after the block and again after onFailure.
 */
package com.evnofen.aimusic.kex

import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * 重试[block]，最大重试次数为[maxCount]，每次重试间隔为[getDelay]。
 * - 如果通过重试的方式拿到了正常返回值，则直接返回
 * - 如果在重试[maxCount]以内都没有拿到正常返回值，则在最后一次[block]失败后，返回值设为`Result.failure(RetryMaxCountException)`。
 * - 如果[onFailure]返回为`false`，则返回最后一次[block]返回值
 * - 如果 [block] 中抛出了异常,则会再次 [onFailure] 来决定是否需要重试
 * - 如果 [onFailure] 中抛出异常,会直接往外抛
 * - 如果 [getDelay] 中抛出异常,会直接往外抛
 */
suspend fun <T> fRetry(maxCount: Int, getDelay: RetryCounter.() -> Long = { 1_000 }, onFailure: RetryCounter.(Throwable) -> Boolean = { true }, block: suspend RetryCounter.() -> T): Result<T> {
    require(maxCount > 0)
    val counter = RetryCounterImpl()
    while (true) {
        // The count goes up before each attempt, so the block sees 1 on its first run.
        counter.increment()
        val result = runCatching { block.invoke(counter) }
            .onFailure { if (it is CancellationException) throw it }
        currentCoroutineContext().ensureActive()
        if (result.isSuccess) {
            return result
        }
        val exception = checkNotNull(result.exceptionOrNull())
        val shouldRetry = onFailure.invoke(counter, exception)
        currentCoroutineContext().ensureActive()
        if (!shouldRetry) {
            // 停止重试。
            return result
        }
        // 需要重试。
        if (counter.count >= maxCount) {
            // 重试次数已达用户定义上限
            return Result.failure(RetryMaxCountException(exception))
        }
        val delay = getDelay.invoke(counter)
        delay(delay)
    }
}
