package com.evnofen.aimusic.oss;

import androidx.annotation.Keep;

import com.alibaba.sdk.android.oss.OSSClient;

/**
 * Part sizes are in kilobytes and implementations multiply by 1024, so the 512 default is 524288
 * bytes per part. asyncUploadFile may return null when no client exists, so check the task before
 * calling cancel.
 */
public interface IEvnofenOssService {
    /**
     * 默认文件分块大小
     */
    int DEF_PART_SIZE_KB = 512;
    /**
     * 最小文件分块大小
     */
    int MIN_PART_SIZE_KB = 100;
    /**
     * 最大文件分块大小
     */
    int MAX_PART_SIZE_KB = 2048;
    /**
     * OssClient实例
     */
    OSSClient getOssClient();
    /**
     * 获取bucket name
     *
     * @return bucket name
     */
    String getBucketName();
    /**
     * 异步上传文件到OSS
     *
     * @param strategy         上传策略
     * @param srcPath          本地资源路径
     * @param fileType         文件类型
     * @param progressListener 进度监听器
     * @param eventListener    事件监听器
     * @return 任务标识，用于任务取消
     */
    UploadTask asyncUploadFile(OssStrategy strategy, String srcPath, FileType fileType,
      String tag,
      ProgressListener progressListener,
      UploadEventListener eventListener);
    /**
     * OSS上传策略类型：①默认：简单上传; ②普通分块; ③断点续传。
     */
    @Keep
    enum OssStrategy {
        /**
         * 默认直接上传
         */
        DEFAULT("default"),

        /**
         * 普通分块上传
         */
        MULTI_PART("multi_part"),

        /**
         * 断点续传上传
         */
        RESUMABLE("resumable");

        /**
         * Label used for statistics. It differs from the enum constant name, e.g. "multi_part" for
         * MULTI_PART.
         */
        private String nameForStat;

        OssStrategy(String nameForStat) {
            this.nameForStat = nameForStat;
        }

        public String getNameForStat() {
            return nameForStat;
        }
    }

    /**
     * OSS 文件类型
     */
    @Keep
    enum FileType {
        /**
         * 录制AI指纹
         */
        AI_FINGER("lanbeRel"),

        /**
         * 录制声音转换wav
         */
        VOICE_CONVERT("voiceConvert"),

        /**
         * UGC上传
         */
        UGC("ugc"),

        /**
         * 录制视频mp4
         */
        VIDEO("video"),
        /**
         * 日志文件
         */
        APPLOG("appLog");
        /**
         * Type string returned by getFileType. Object key prefixes are chosen separately from the
         * enum constant, not from this string.
         */
        private String type;

        FileType(String type) {
            this.type = type;
        }

        public String getFileType() {
            return type;
        }
    }

    /**
     * OSS 上传任务句柄
     *
     */
    interface UploadTask {
        /**
         * 取消OSS上传任务
         */
        void cancel();
    }

    /**
     * OSS 进度监听器
     *
     */
    interface ProgressListener {
        /**
         * 进度更新
         *
         * @param currentSize 当前上传量
         * @param totalSize   总量
         */
        void onProgress(long currentSize, long totalSize);
    }

    /**
     * OSS 上传事件通知器
     *
     */
    interface UploadEventListener {
        /**
         * 上传文件成功
         *
         * @param url 已上传的对象路径
         */
        void onSuccess(String url);

        /**
         * 上传文件失败
         */
        void onFailure(String errMsg);

        /**
         * 上传文件重试
         */
        void onRetry(int currentRetryCount, int limit);
    }
}
