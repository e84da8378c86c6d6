/*
 * Wraps an upload task together with the upload ID that doUpload passes in as segmentId; cancel
 * just forwards to the wrapped task.
 */
package com.evnofen.aimusic.upload;

/**
 * 对上传任务类的封装,包含segmentId
 */
public class CancellableUploadTask implements Uploader.UploadTask {
    public Uploader.UploadTask task;
    public String segmentId;

    public CancellableUploadTask(Uploader.UploadTask task, String segmentId) {
        super();
        this.task = task;
        this.segmentId = segmentId;
    }

    @Override
    public void cancel() {
        task.cancel();
    }

}
