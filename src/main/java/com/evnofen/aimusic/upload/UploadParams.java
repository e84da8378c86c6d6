/*
 * Holds the settings for one upload, built either through the constructor or through Builder.
 * FileUploader and FileUploaderFactory read them through the getters during an upload. All fields
 * are public and can be changed after construction.
 */
package com.evnofen.aimusic.upload;

import com.evnofen.aimusic.oss.IEvnofenOssService;

import callbacks.ResultCallback;
import model.UploadResponse;

public class UploadParams {

    /**
     * 待上传文件的路径
     */
    public String filePath;
    /**
     * Set to filePath at construction and keeps that value even if filePath is reassigned later.
     */
    public String originalPath;
    public String segmentId;
    /**
     * 上传业务类型
     */
    public UploadScene uploadScene;
    /**
     * 上传文件策略,用于指定上传策略,优先级高于根据CMS配置进行上传的逻辑
     */
    public IEvnofenOssService.OssStrategy strategy;

    /**
     * 可选，指定结果回调是否在执行线程上直接回调
     */
    public boolean callbackOnExecuteThread;
    /**
     * 可选，接口回调
     */
    public ResultCallback<UploadResponse> callback;

    /**
     * 可选，上传进度
     */
    public UploadProgressListener progressListener;

    /**
     * 上传后使用音频id
     */
    public boolean reuseAudioId = true;

    /**
     * The second argument becomes segmentId, which asyncUpload hands to its DeferredTaskProxy. The
     * third argument decides whether the result callback runs on the reporting thread (true) or is
     * posted to the main thread (false).
     */
    public UploadParams(String filePath, String filePathInStat, boolean callbackOnWorkerThread, UploadScene uploadScene, ResultCallback<UploadResponse> callback) {
        this.filePath = filePath;
        this.originalPath = filePath;
        this.segmentId = filePathInStat;
        this.callbackOnExecuteThread = callbackOnWorkerThread;
        this.uploadScene = uploadScene;
        this.callback = callback;
    }

    public String getFilePath() {
        return filePath;
    }

    public ResultCallback<UploadResponse> getCallback() {
        return callback;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public UploadProgressListener getProgressListener() {
        return progressListener;
    }

    public UploadScene getUploadScene() {
        return uploadScene;
    }

    public boolean isCallbackOnExecuteThread() {
        return callbackOnExecuteThread;
    }

    public void setReuseAudioId(boolean reuseAudioId) {
        this.reuseAudioId = reuseAudioId;
    }

    public void setProgressListener(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }



    @Override
    public String toString() {
        // Leaves out originalPath, strategy, the callback and the progress listener.
        return "UploadParams{" +
                "mFilePath='" + filePath + '\'' +
                ", mSegmentId='" + segmentId + '\'' +
                ", mCallbackOnExecuteThread=" + callbackOnExecuteThread +
                ", mUploadScene=" + uploadScene +
                ", mReuseAudioId=" + reuseAudioId +
                '}';
    }

    /**
     * 构建器
     */
    public static class Builder {
        /**
         * Fields that have no setter are public, so they can be assigned directly before build().
         */
        public String filePath;
        /**
         * 缺省为 null
         */
        public String segmentId;
        public boolean callbackOnExecuteThread;
        public UploadScene uploadScene;
        /**
         * Matches the default in UploadParams, so build() keeps true unless this field is changed.
         */
        public boolean reuseAudioId = true;
        public ResultCallback<UploadResponse> callback;
        public UploadProgressListener progressListener;

        public Builder(String filePath, UploadScene uploadScene) {
            this.filePath = filePath;
            this.uploadScene = uploadScene;
        }

        public UploadParams build() {
            // A segmentId left unset stays null, and a null progressListener means the upload
            // fires no progress events.
            UploadParams uploadParams = new UploadParams(this.filePath, segmentId, callbackOnExecuteThread, uploadScene, callback);
            uploadParams.setProgressListener(progressListener);
            uploadParams.setReuseAudioId(reuseAudioId);
            return uploadParams;
        }


        public Builder setCallback(ResultCallback<UploadResponse> callback) {
            this.callback = callback;
            return this;
        }

        public Builder setProgressListener(UploadProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }
    }
}
