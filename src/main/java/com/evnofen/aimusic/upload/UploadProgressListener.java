/*
 * Receives upload lifecycle calls from FileUploader: onPrepare first, then progress and retries,
 * and the success and finished flags at the end.
 */
package com.evnofen.aimusic.upload;

public interface UploadProgressListener {
    void onStart();

    void onProgress(long curr, long total);

    void onRetry(int retryTimes, int limit);

    /**
     * 上传开始前回调
     */
    void onPrepare();

    void setFinished(boolean finished);

    void setSuccess(boolean success);

}
