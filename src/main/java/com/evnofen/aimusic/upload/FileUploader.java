/*
 * Starts uploads and routes their events. asyncUpload returns a DeferredTaskProxy at once, then
 * builds the real task on the main thread and attaches it to the proxy. doUpload calls onPrepare,
 * builds an upload ID, gets the cached OSS Uploader from FileUploaderFactory and wraps the
 * returned task in a CancellableUploadTask. UploadCallback passes progress and retries to the
 * params' progress listener and sends the final result to the params' callback, either on the
 * reporting thread or posted to the main thread.
 */
package com.evnofen.aimusic.upload;

import android.os.SystemClock;

import logging.Logger;
import model.UploadResponse;
import threading.MainThreadRunner;
import com.evnofen.aimusic.utils.FileUtils;

public class FileUploader {

    public static final String TAG = "FileUploader";

    /**
     * Oss上传的生命周期回调内部类，用于在目标上传服务（一般情况下是Oss）上传的生命周期中传递上传事件
     *
     * 详情见 {@link Uploader.UploadListener}
     */
    public static class UploadCallback implements Uploader.UploadListener {

        /**
         * 上传的参数
         */
        public final UploadParams params;
        /**
         * 上传ID在上传开始时生成
         */
        public final String uploadId;
        /**
         * 上传开始时间
         */
        public final long startTime;
        /**
         * 指定的上传服务
         */
        public final FileUploaderFactory.ServerName targetServer;
        /**
         * 当前的上传服务
         */
        public FileUploaderFactory.ServerName currentServer;
        /**
         * 本文件已经重试的总次数
         */
        public int retryCount = 0;
        /**
         * 重试次数限制
         */
        public int retryLimit = 0;

        /**
         * targetServer and currentServer both start at the server given here.
         */
        public UploadCallback(long startTime, UploadParams params, String uploadId, FileUploaderFactory.ServerName uploadServer) {
            this.params = params;
            this.uploadId = uploadId;
            this.targetServer = this.currentServer = uploadServer;
            this.startTime = startTime;
        }

        @Override
        public void onProgress(long current, long total) {
            if (params.getProgressListener() != null) {
                params.getProgressListener().onProgress(current, total);
            }
        }

        @Override
        public void onRetry(int retryTimes, int limit) {
            Logger.logInfo(TAG, "realUploadFile ON_RETRY, retryTimes:" + retryTimes + ", limit:" + limit);
            // Keeps the latest retry counters reported by the uploader before passing them on.
            retryCount = retryTimes;
            retryLimit = limit;
            if (params.getProgressListener() != null) {
                params.getProgressListener().onRetry(retryTimes, limit);
            }
        }

        @Override
        public void onFailure(final String errorMsg) {
            // A failure sets both success and finished to false on the listener; onSuccess sets
            // both to true.
            if (params.getProgressListener() != null) {
                params.getProgressListener().setSuccess(false);
                params.getProgressListener().setFinished(false);
            }
            if (params.getCallback() != null) {
                // When callbackOnExecuteThread is true, onError runs on whatever thread reported
                // the failure. Otherwise it is posted to the main thread. The error text is
                // wrapped in a new Exception in both cases.
                if (params.isCallbackOnExecuteThread()) {
                    params.getCallback().onError(new Exception(errorMsg));
                } else {
                    MainThreadRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            params.getCallback().onError(new Exception(errorMsg));
                        }
                    });
                }
            }
        }

        @Override
        public void onSuccess(final UploadResponse response) {
            if (params.getProgressListener() != null) {
                params.getProgressListener().setSuccess(true);
                params.getProgressListener().setFinished(true);
            }
            if (params.getCallback() != null) {
                if (params.isCallbackOnExecuteThread()) {
                    params.getCallback().onSuccess(response);
                } else {
                    MainThreadRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            params.getCallback().onSuccess(response);
                        }
                    });
                }
            }
        }
    }

    public static Uploader.UploadTask asyncUpload(final UploadParams params) {
        final DeferredTaskProxy proxy = new DeferredTaskProxy(params.getSegmentId());
        // The real task is created inside this main-thread runnable, so the caller may hold the
        // proxy before any task exists. A cancel made in that gap is recorded by the proxy.
        MainThreadRunner.runOnMain(new Runnable() {
            @Override
            public void run() {
                Uploader.UploadTask task = uploadFile(params);
                // If uploadFile returned null, attachRealTask ignores it, and a later cancel on
                // the proxy only sets its flag.
                proxy.attachRealTask(task);
            }
        });

        return proxy;
    }

    /**
     * 构造并返回uploadId
     */
    public static String makeUploadId(String filePath) {
        // All null paths share the literal ID "null".
        if (filePath == null) {
            return "null";
        }
        // A path hashing to 12345, with size 2048 and elapsedRealtime 987654, gives
        // "12345_2048_987654". The clock part separates repeated uploads of one file, and a
        // negative hash adds a leading "-".
        return filePath.hashCode() + "_" + FileUtils.getFileSize(filePath) + "_" + SystemClock.elapsedRealtime();
    }

    /**
     * 上传的关键执行者
     *
     * @param params, 上传参数
     * @return 返回上传任务
     */
    public static Uploader.UploadTask uploadFile(UploadParams params) {
        return doUpload(params);
    }

    /**
     * 执行实际上传逻辑，调用OSS接口上传数据
     *
     * @param params, 上传参数
     * @return 实际的OSS上传任务
     */
    public static Uploader.UploadTask doUpload(final UploadParams params) {
        // onPrepare fires before anything else, even when the upload then fails to start.
        if (params.getProgressListener() != null) {
            params.getProgressListener().onPrepare();
        }

        final long startTime = SystemClock.elapsedRealtime();
        final String uploadId = makeUploadId(params.getFilePath());

        // 现在上传只支持OSS服务器
        final FileUploaderFactory.ServerName uploadServer = FileUploaderFactory.ServerName.OSS;
        Uploader uploader = FileUploaderFactory.getClient(uploadServer);

        final UploadCallback callback = new UploadCallback(startTime, params, uploadId, uploadServer);
        final Uploader.UploadTask uploadTask = uploader.upload(params, callback);
        // When the uploader gives no task, the failure is delivered through callback.onFailure
        // from a main-thread runnable, and null is returned to the caller.
        if (uploadTask == null) {
            MainThreadRunner.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure("Failed to execute upload!");
                }
            });
            return null;
        }
        // The wrapper carries the generated uploadId, not the segmentId from params.
        return new CancellableUploadTask(uploadTask, uploadId);
    }

}
