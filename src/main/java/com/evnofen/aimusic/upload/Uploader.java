package com.evnofen.aimusic.upload;

import model.UploadResponse;

/**
 * 文件上传接口。
 */
public interface Uploader {
    /**
     * 文件上传任务。
     */
    interface UploadTask {
        /**
         * 取消上传任务。
         */
        void cancel();
    }

    /**
     * 上传生命周期的回调。
     */
    interface UploadListener {

        /**
         * 上传具体进度。
         *
         * @param uploadedSize, 已上传大小
         * @param totalSize,    总大小
         */
        void onProgress(long uploadedSize, long totalSize);

        /**
         * 上传失败后重试时回调。
         *
         * @param retryTimes, 重试次数
         * @param limit,      限制数量
         */
        void onRetry(int retryTimes, int limit);

        /**
         * 上传失败
         */
        void onFailure(String errorMsg);

        /**
         * 上传成功
         */
        void onSuccess(UploadResponse response);
    }

    /**
     * 文件上传,返回UploadTask用于取消当前上传任务
     *
     * @param params   上传的参数
     * @param listener 上传生命周期回调
     * @return 返回上传任务
     */
    UploadTask upload(UploadParams params, UploadListener listener);
}
