/*
 * Default upload service used before a real OSS client exists: both getters return null, and an
 * upload reports a fixed failure message to the event listener at once and returns null instead of
 * a task.
 */
package com.evnofen.aimusic.oss;

import com.alibaba.sdk.android.oss.OSSClient;

public class EmptyOssService implements IEvnofenOssService {
    @Override
    public OSSClient getOssClient() {
        return null;
    }

    @Override
    public UploadTask asyncUploadFile(OssStrategy strategy,
                                      String srcPath,
                                      FileType fileType,
                                      String tag,
                                      ProgressListener progressListener,
                                      UploadEventListener eventListener) {
        if (eventListener != null) {
            eventListener.onFailure("OssClient not exist!");
        }
        // Callers get no task handle here, so they must null-check it before cancelling.
        return null;
    }

    @Override
    public String getBucketName() {
        return null;
    }
}
