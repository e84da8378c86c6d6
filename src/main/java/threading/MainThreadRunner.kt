package threading

import android.os.Looper
import com.evnofen.aimusic.utils.UIHandler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Posts work to the main thread through UIHandler.instance. The thread-type argument some callers
 * pass first (post(2, r), postDelayed(0, r, ms)) does not change the target: everything posted runs
 * on the main looper. execute/schedule run the task on a background worker instead.
 */
object MainThreadRunner {
    private val worker: ExecutorService by lazy {
        Executors.newCachedThreadPool { r -> Thread(r, "MainThreadRunner-worker") }
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun post(runnable: Runnable) {
        UIHandler.instance.post(runnable)
    }

    @JvmStatic
    fun post(threadType: Int, runnable: Runnable) = post(runnable)

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        UIHandler.instance.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun postDelayed(threadType: Int, runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    @JvmStatic
    fun postWithDelay(threadType: Int, runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    @JvmStatic
    fun runDelayed(runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    @JvmStatic
    fun runOnMainDelayed(runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    @JvmStatic
    fun removeCallbacks(runnable: Runnable) {
        UIHandler.instance.removeCallbacks(runnable)
    }

    /** Runs inline when already on the main thread, else posts it. */
    @JvmStatic
    fun runOnMain(runnable: Runnable) {
        if (isMainThread()) runnable.run() else post(runnable)
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) = runOnMain(runnable)

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) = runOnMain(runnable)

    @JvmStatic
    fun postToMain(runnable: Runnable) = runOnMain(runnable)

    @JvmStatic
    fun execute(runnable: Runnable) {
        worker.execute(runnable)
    }

    /** Runs task on the worker, then callback (if any) on the main thread; priority is not used. */
    @JvmStatic
    fun execute(task: Runnable, callback: Runnable?, priority: Int) {
        worker.execute {
            task.run()
            if (callback != null) post(callback)
        }
    }

    @JvmStatic
    fun schedule(threadType: Int, runnable: Runnable) = execute(runnable)
}
