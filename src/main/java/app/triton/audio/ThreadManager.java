/*
 * Provides shared threading helpers: a main-looper handler, an unbounded background pool, a
 * single-thread scheduler for periodic work, and delayed tasks. Delayed tasks always wait on the
 * main looper, then run inline or move to the pool. Pool threads get unique names from a
 * synchronized counter.
 */
package app.triton.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局线程管理。
 * 这里定一些全局型的，需要共享的线程，handler
 */
public class ThreadManager {
	/**
	 * 主线程Handler
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Incremented only inside synchronized nextId, so pool thread names stay unique while all
	 * writes go through that method.
	 */
	public static long idCounter = 0;

	public static synchronized long nextId() {
		return idCounter++;
	}

	/**
	 * Core size is half the processor count plus one, with a minimum of 3; for example, 8
	 * processors give 5. SynchronousQueue holds no tasks, so when every thread is busy a new
	 * thread is created. Threads above the core size exit after 20 seconds idle.
	 */
	public static ExecutorService threadPool = new ThreadPoolExecutor(
			Math.max(Runtime.getRuntime().availableProcessors() / 2 + 1, 3),
			Integer.MAX_VALUE,
			20L, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(),
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r);
					t.setName("TritonThread_" + nextId());
					return t;
				}
			}
	);

	public static void execute(Runnable task) {
		threadPool.execute(task);
	}

	/**
	 * After delayMs the wrapper runs on the main thread; when direct is true the task runs there,
	 * otherwise it goes to the pool. Cancelling only helps before the wrapper fires.
	 */
	public static CancelableTask postDelayed(Runnable task, long delayMs, final boolean direct) {
		Runnable wrapper = new Runnable() {
			@Override
			public void run() {
				if (direct) {
					task.run();
				} else {
					ThreadManager.execute(task);
				}
			}
		};
		delayHandler.postDelayed(wrapper, delayMs);
		return new CancelableTask(delayHandler, wrapper);
	}

	public static void runOnBackground(Runnable runnable) {
		// On the main thread the work moves to the pool; any other thread runs it synchronously on
		// the caller.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ThreadManager.execute(runnable);
		} else {
			runnable.run();
		}
	}

	public static void runOnMain(Runnable runnable) {
		if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
			runnable.run();
		} else {
			// Called off the main thread, the runnable is queued and runs later, not before this
			// method returns.
			mainHandler.post(runnable);
		}
	}

	public static Handler delayHandler = new Handler(Looper.getMainLooper());

	public static ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(1);

	/**
	 * 周期任务，跑在固定的子线程。
	 */
	public static ScheduledFuture<?> scheduleRepeating(Runnable task, long initial, long period) {
		// The pool has one thread, so periodic tasks never overlap, and a slow run delays later
		// ones. A run that throws stops its later repetitions.
		return scheduledPool.scheduleAtFixedRate(task, initial, period, TimeUnit.MILLISECONDS);
	}

	public static int[] getExclusiveCores() {
		int[] cores = new int[]{};
		try {
			// If the call throws a RuntimeException, the empty array is returned instead.
			cores = Process.getExclusiveCores();
		} catch (RuntimeException e) {
			AudioLog.logError("ThreadManager", "getExclusiveCores() is not supported on this device.");
		}
		return cores;
	}

	public static class CancelableTask {
		public Handler handler;
		public Runnable task;

		public CancelableTask(Handler handler, Runnable task) {
			this.task = task;
			this.handler = handler;
		}

		public void cancel() {
			// Removes only pending posts of this exact wrapper, and does nothing once it has run.
			handler.removeCallbacks(task);
		}
	}

}
