/*
 * Runs TaskAction callbacks on MainThreadRunner. Every start variant ends in schedule, which
 * cancels any pending runnable and posts a new one after the delay. That runnable re-posts itself
 * every interval while the action returns Next or null and the interval is positive. The
 * Runnable-based helpers wrap the runnable in an action that returns null and use interval 0, so
 * they run once. The running and cancelRequested flags let the action call cancel or schedule
 * without the finishing run undoing that call.
 */
package com.evnofen.aimusic.base.task;

import java.util.concurrent.atomic.AtomicInteger;

import threading.MainThreadRunner;

/**
 * Posts an action through MainThreadRunner, either once, after a delay, or repeatedly. One Task
 * holds at most one pending runnable.
 */
public class Task {

    /**
     * Shared by all Tasks; getAndIncrement gives each new Task a distinct id, the first being 0.
     */
    public static AtomicInteger ID_COUNTER = new AtomicInteger(0);

    public int id;

    public Runnable runnable;
    public boolean running;
    public boolean cancelRequested;

    public String tag;

    public Task() {
        id = 0;
        runnable = null;
        running = false;
        cancelRequested = false;
        tag = "";
        id = ID_COUNTER.getAndIncrement();
    }

    public enum Result {
        Next,
        Stop
    }

    public interface TaskAction {
        Result run();
    }

    public static Task create() {
        return new Task();
    }

    /**
     * A fresh Task is made per call and not returned, so this post cannot be cancelled afterwards;
     * a null runnable posts nothing.
     */
    public static void postDelayed(long delay, final Runnable runnable) {
        if (runnable != null) {
            create().startDelayed(delay, new TaskAction() {
                @Override
                public Result run() {
                    runnable.run();
                    return null;
                }
            });
        }
    }

    public boolean isScheduled() {
        return runnable != null;
    }

    /**
     * True while a runnable is pending, including between repeats, not only while the action
     * executes; the running field tracks execution.
     */
    public boolean isRunning() {
        return isScheduled();
    }

    public void startDelayed(long delay, TaskAction action) {
        schedule(delay, 0, action);
    }

    public void start(long delay, Runnable action) {
        startDelayedRunnable(delay, action);
    }

    public void startTimeout(long delay, Runnable action) {
        startDelayedRunnable(delay, action);
    }

    public void stop() {
        cancel();
    }

    public void startDelayedRunnable(long delay, final Runnable action) {
        startDelayed(delay, new TaskAction() {
            @Override
            public Result run() {
                action.run();
                return null;
            }
        });
    }

    public void start(TaskAction action) {
        schedule(0, 0, action);
    }

    public void startRunnable(final Runnable action) {
        start(new TaskAction() {
            @Override
            public Result run() {
                action.run();
                return null;
            }
        });
    }

    public void schedule(long delay, final long interval, final TaskAction action) {
        cancel();

        if (running) {
            cancelRequested = true;
        }

        runnable = new Runnable() {
            public void run() {
                Result result = Result.Next;
                running = true;
                result = action.run();
                running = false;

                // If the action cancelled or rescheduled this Task, the runnable field no longer
                // refers to this run's runnable, so returning here keeps the cleanup below from
                // removing or clearing the new one.
                if (cancelRequested) {
                    cancelRequested = false;
                    return;
                }

                if (result == null) {
                    result = Result.Next;
                }

                if (result == Result.Stop || interval <= 0) {
                    MainThreadRunner.removeCallbacks(runnable);
                    runnable = null;
                    return;
                }

                // Re-posts the same runnable, so isScheduled stays true between repeats; e.g.
                // startRepeating(50, a) posts a with no delay, then runs it every 50 until it
                // returns Stop.
                MainThreadRunner.postDelayed(runnable, interval);
            }
        };

        MainThreadRunner.postDelayed(runnable, delay);
    }

    public void startRepeating(long interval, TaskAction action) {
        schedule(0, interval, action);
    }

    public void cancel() {
        // A cancel from inside the running action (the player's progress task stopping itself)
        // must keep that run from re-posting.
        if (running) {
            cancelRequested = true;
        }
        if (runnable != null) {
            MainThreadRunner.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
