/*
 * Builds named maximum-priority threads, single-thread executors and Handlers bound to the main
 * thread.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    public static ThreadPoolExecutor newNamedExecutor(final String threadName) {
        // Zero core threads with an unbounded queue: the pool still starts one worker when none
        // exist, so tasks run one at a time in submission order, and that worker ends after 15
        // idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0,
                1,
                15,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return newNamedThread(threadName, r);
                    }
                }
        );
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Thread newNamedThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }


    public static Handler createMainHandler() {
        // From API 28 the Handler is asynchronous, so its messages are not held back by
        // synchronization barriers; older versions get an ordinary Handler.
        if (Build.VERSION.SDK_INT >= 28) {
            return AsyncHandlerFactory.createAsyncHandler(Looper.getMainLooper());
        }
        return new Handler(Looper.getMainLooper());
    }

    public static class AsyncHandlerFactory {
        public static Handler createAsyncHandler(Looper looper) {
            return Handler.createAsync(looper);
        }
    }


}
