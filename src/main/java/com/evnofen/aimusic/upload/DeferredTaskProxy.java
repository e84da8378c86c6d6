/*
 * Lets a cancel handle be returned before the real upload task exists. Both methods lock the
 * proxy, so a cancel cannot fall between attach's assignment and its check of the cancelled flag.
 */
package com.evnofen.aimusic.upload;

import logging.ErrorLogger;

/**
 * 上传任务代理，实际上传任务延迟attach
 */
public class DeferredTaskProxy implements Uploader.UploadTask {

    public static final String TAG = "AsyncTaskProxy";

    public Uploader.UploadTask realTask;
    public volatile boolean cancelled = false;
    public String segmentId;

    public DeferredTaskProxy(String segmentId) {
        this.segmentId = segmentId;
    }

    /**
     * 上传任务被执行时，在UI线程中attach，如果attach之前已被取消任务，则实际任务一经attach便取消
     *
     * @param task, 实际上传任务
     */
    public synchronized void attachRealTask(Uploader.UploadTask task) {
        if (task == null) {
            return;
        }

        // A second attach is logged and then overwrites the first task, and cancel reaches only
        // the newest one.
        if (realTask != null) {
            ErrorLogger.logError(TAG + ", attachRealTask WARN Real task has attached!");
        }

        realTask = task;

        // 若attach之前上传已被取消，这里attach一经生效就取消任务
        if (cancelled) {
            realTask.cancel();
        }
    }

    /**
     * 如果realTask已attach，就直接取消，否则在attach时取消
     */
    @Override
    public synchronized void cancel() {
        if (realTask != null) {
            realTask.cancel();
        } else {
            cancelled = true;
        }
    }
}
