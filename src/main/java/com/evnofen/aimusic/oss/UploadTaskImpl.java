/*
 * Adapts an OSS SDK async task to UploadTask: cancel forwards to that task, and the second
 * constructor argument is only stored.
 */
package com.evnofen.aimusic.oss;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

public class UploadTaskImpl implements IEvnofenOssService.UploadTask {
    public OSSAsyncTask task;
    public String objectKey;

    public UploadTaskImpl(OSSAsyncTask task, String objectKey) {
        this.task = task;
        this.objectKey = objectKey;
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}
