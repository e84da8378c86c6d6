/*
 * Runs every task given to submit or execute on the Android main thread. A caller already on the
 * main thread gets the task run inline before the call returns, plus an already-completed future.
 * Other callers get the task posted to the main Handler and a CompletableFuture that the companion
 * helpers complete once it runs. That future is completed with the result, or exceptionally if the
 * task throws. These overrides never pass work to the inherited thread pool.
 */
package com.evnofen.aimusic.sdk

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class MainThreadExecutor : ThreadPoolExecutor(
    0,
    1,
    0L,
    TimeUnit.MILLISECONDS,
    LinkedBlockingQueue()
) {

    /**
     * Posting to the main looper queues tasks in post order, each running after the message
     * currently on the main thread finishes.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 提交一个 Runnable 任务并返回 Future
    override fun submit(task: Runnable): Future<*> {
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            // 如果在主线程，直接执行 Runnable
            task.run()
            CompletableFuture.completedFuture(null)
        } else {
            // 如果不在主线程，将任务提交到主线程执行并返回一个 Future
            val future = CompletableFuture<Any?>()
            // The returned future stays incomplete until the main thread reaches this posted
            // block.
            mainHandler.post {
                runAndComplete(task, future)
            }
            future
        }
    }

    // 提交一个 Runnable 任务并返回 Future，配合结果
    override fun <T> submit(task: Runnable, result: T): Future<T> {
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
            CompletableFuture.completedFuture(result)
        } else {
            val future = CompletableFuture<T>()
            mainHandler.post {
                runAndCompleteWithResult(task, future, result)
            }
            future
        }
    }

    // 提交一个 Callable 任务并返回 Future
    override fun <T> submit(task: Callable<T>): Future<T> {
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            // An exception from call() on the inline path goes into the future, so get() throws
            // ExecutionException and the caller does not see the exception thrown.
            try {
                CompletableFuture.completedFuture(task.call())
            } catch (e: Exception) {
                val future = CompletableFuture<T>()
                future.completeExceptionally(e)
                future
            }
        } else {
            val future = CompletableFuture<T>()
            mainHandler.post {
                callAndComplete(task, future)
            }
            future
        }
    }

    // 提交一个简单的 Runnable 任务
    override fun execute(command: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run()
        } else {
            // Nothing tracks a posted command, so the caller cannot learn when or whether it ran.
            mainHandler.post(command)
        }
    }

    companion object {
        // 帮助方法：运行 Runnable 并完成 Future
        private fun runAndComplete(task: Runnable, future: CompletableFuture<Any?>) {
            // Only Exception is caught. An Error escapes the helper and leaves the future never
            // completed.
            try {
                task.run()
                future.complete(null)
            } catch (e: Exception) {
                future.completeExceptionally(e)
            }
        }

        // 帮助方法：运行 Runnable 并完成带结果的 Future
        private fun <T> runAndCompleteWithResult(task: Runnable, future: CompletableFuture<T>, result: T) {
            try {
                task.run()
                future.complete(result)
            } catch (e: Exception) {
                future.completeExceptionally(e)
            }
        }

        // 帮助方法：调用 Callable 并完成 Future
        private fun <T> callAndComplete(task: Callable<T>, future: CompletableFuture<T>) {
            try {
                future.complete(task.call())
            } catch (e: Exception) {
                future.completeExceptionally(e)
            }
        }
    }
}
