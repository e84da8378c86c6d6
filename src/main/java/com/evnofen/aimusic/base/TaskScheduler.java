/*
 * Runs delayed one-shot tasks on a single shared background thread.
 */
package com.evnofen.aimusic.base;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    // 创建一个 ScheduledExecutorService
    public static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * With one thread, tasks run one at a time in order of their due time, so a slow task delays
     * the ones after it. The returned future can cancel a task that has not started.
     */
    public static ScheduledFuture<?> scheduleDelayed(Runnable task, long delayMilliseconds) {
        // 计划在延迟后执行任务
        return scheduler.schedule(task, delayMilliseconds, TimeUnit.MILLISECONDS);
    }

}
