package com.linkedin.android.litr.io

import java.util.concurrent.Executor

/**
 * Lazy initializer of [Camera2MediaSource]'s background executor: every runnable handed to the executor
 * is posted to the source's background handler.
 */
internal class Camera2MediaSourceBackgroundExecutor(private val mediaSource: Camera2MediaSource)
    : () -> Executor {

    /**
     * Each call builds a new Executor, but all of them forward to the same background handler of
     * the source.
     */
    override fun invoke(): Executor {
        return Executor { runnable -> postRunnable(mediaSource, runnable) }
    }

    companion object {
        fun post(mediaSource: Camera2MediaSource, runnable: Runnable?) {
            postRunnable(mediaSource, runnable)
        }

        private fun postRunnable(mediaSource: Camera2MediaSource, runnable: Runnable?) {
            // A null runnable is dropped rather than posted.
            runnable?.let { mediaSource.backgroundHandler.post(it) }
        }
    }
}
