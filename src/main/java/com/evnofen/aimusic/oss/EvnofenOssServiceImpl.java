/*
 * Uploads local files to one OSS bucket by one of three strategies. asyncUploadFile derives an
 * extension and a type-prefixed object key, wraps the listeners in a LoggingUploadCallback, and
 * hands off to uploadByPutObject, uploadMultipart or uploadResumable. Each of these fires onStart
 * before submitting, forwards SDK progress and completion to its UploadCallback, and returns an
 * UploadTaskImpl for cancelling. For resumable uploads a ResumableRetryCallback sits between the
 * SDK and the logging callback and restarts the upload after a failure, up to a configured limit.
 * Part sizes for multipart and resumable uploads come from config in KB and are clamped.
 */
package com.evnofen.aimusic.oss;

import android.os.SystemClock;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.base.cms.ConfigFacade;

import java.util.Map;

import app.commonparams.ParamsFacade;
import com.evnofen.aimusic.utils.FileUtils;
import logging.Logger;
import androidx.core.math.MathUtils;
import parsing.IntParser;
import com.evnofen.aimusic.utils.StringUtils;
import app.util.CollectionUtils;
import cloud.obvivia.CredentialProvider;
import cloud.obvivia.ObjectKeys;
import config.ParamEncoder;

public class EvnofenOssServiceImpl implements IEvnofenOssService {
    /**
     * Computed when the class loads, so AppManager's context must be ready by then; resumable
     * uploads keep their progress records under this directory.
     */
    public static final String recordDir = AppManager.getContext().getFilesDir().getAbsolutePath() + "/" + "chang" + "/" + "oss_record" + "/";
    public static final String OBJECT_KEY_AI_FINGER_PREFIX = "lanbeRel/";
    public static final String OBJECT_KEY_VIDEO_PREFIX = "mv/";
    public static final String OBJECT_KEY_VIDEO_SUFFIX = ".mp4";
    public static final String OBJECT_KEY_HTM_PREFIX = "htm/";
    public static final String OBJECT_KEY_APPLOG_PREFIX = "appLog/";
    public OSSClient client;
    public String bucketName;
    public CredentialProvider credentialProvider;

    /**
     * 日志回调，将上传事件转发给监听器
     */
    public static class LoggingUploadCallback implements UploadCallback {
        public final UploadEventListener eventListener;
        public final ProgressListener progressListener;
        /**
         * Set by onStart and used for the cost in ms in the log lines; if onStart has not run it
         * stays 0 and the logged cost is time since boot.
         */
        public long startTimeMs;

        public LoggingUploadCallback(UploadEventListener eventListener,
                              ProgressListener progressListener) {
            this.eventListener = eventListener;
            this.progressListener = progressListener;
        }

        @Override
        public void onRetry(String objectKey, int retryTimes, int limit, String tag) {
            if (eventListener != null) {
                eventListener.onRetry(retryTimes, limit);
            }
        }

        @Override
        public void onFailure(String objectKey, ClientException clientException, ServiceException serviceException, String tag) {
            // When both exceptions are present the service message wins; with neither, "Unknown
            // error" is reported.
            String errMsg = "Unknown error";
            if (clientException != null) {
                clientException.printStackTrace();
                errMsg = clientException.getMessage();
            }
            if (serviceException != null) {
                errMsg = serviceException.getRawMessage();
            }
            Logger.loge("EvnofenOssServiceImpl",
                    tag + "#ON_FAILURE, errorMsg:" + errMsg + ", cost:" + (SystemClock.elapsedRealtime() - startTimeMs));
            if (eventListener != null) {
                eventListener.onFailure(errMsg);
            }
        }

        @Override
        public void onProgress(long currentSize, long totalSize, String tag) {
            if (progressListener != null) {
                progressListener.onProgress(currentSize, totalSize);
            }
        }

        @Override
        public void onStart(String objectKey, String filePath, String tag) {
            startTimeMs = SystemClock.elapsedRealtime();
        }

        @Override
        public void onSuccess(String objectKey, String ETag, String requestId, String tag) {
            Logger.logi("EvnofenOssServiceImpl",
                    tag + "#ON_SUCCESS, ETag:" + ETag + ", RequestId:" + requestId + ", cost:"
                    + (SystemClock.elapsedRealtime() - startTimeMs));
            if (eventListener != null) {
                // The listener receives the object key, not a full URL.
                eventListener.onSuccess(objectKey);
            }
        }
    }

    /**
     * 断点续传失败时按次数限制重新发起上传的回调
     */
    public class ResumableRetryCallback implements UploadCallback {
        /**
         * Wraps a delegate for resumable uploads. Each failure other than a cancellation restarts the upload with this same
         * instance until retryLimit restarts have been made; after that, the failure is passed on.
         * With a limit of 1, the delegate sees one onRetry and at most one onFailure.
         */
        public final UploadCallback delegate;
        /**
         * asyncUploadFile clamps this to 0..5.
         */
        public final int retryLimit;
        /**
         * Counts restarts made so far; restarts reuse this instance, so the count carries across
         * attempts.
         */
        public int retryCount = 0;
        public final String tag;
        public final String objectKey;
        public final String filePath;
        public FileType fileType;

        public ResumableRetryCallback(String tag, int retryLimit, UploadCallback delegate,
                                      String objectKey, String filePath, FileType fileType) {
            this.tag = tag;
            this.retryLimit = retryLimit;
            this.delegate = delegate;
            this.objectKey = objectKey;
            this.filePath = filePath;
            this.fileType = fileType;
        }

        @Override
        public void onRetry(String objectKey, int retryTimes, int limit, String tag) {
            if (delegate != null) {
                delegate.onRetry(objectKey, retryTimes, limit, tag);
            }
        }

        @Override
        public void onFailure(String objectKey, ClientException clientException, ServiceException serviceException, String tag) {
            // Boolean.TRUE.equals treats a null result as not cancelled; a cancelled upload is
            // never restarted.
            boolean canceled = clientException != null && Boolean.TRUE.equals(clientException.isCanceledException());
            // With retryLimit 2, the first failure sets retryCount to 1 and restarts, the second
            // sets it to 2 and restarts, and the third fails this check and goes to the delegate;
            // with 0, the first failure goes straight through.
            if (!canceled && retryCount < retryLimit) {
                retryCount += 1;
                if (delegate != null) {
                    // Reports the key this callback was built with, together with the new count.
                    delegate.onRetry(this.objectKey, retryCount, retryLimit, tag);
                }
                Logger.logw("EvnofenOssServiceImpl",
                        "ResumableRetryCallback#retry, tag:" + this.tag + ", retryTimes:" + retryCount + ", limit:" + retryLimit);
                // Restarts with the same key, file and record directory and passes this instance,
                // so later failures count against the same limit.
                retryUpload(EvnofenOssServiceImpl.this, this.objectKey, this.filePath, this.fileType, this);
            } else {
                Logger.loge("EvnofenOssServiceImpl",
                        "ResumableRetryCallback#onFailed, tag:" + this.tag + ", retryTimes:" + retryCount + ", limit:" + retryLimit);
                if (delegate != null) {
                    // Only the last failure's exceptions reach the delegate.
                    delegate.onFailure(objectKey, clientException, serviceException, tag);
                }
            }
        }

        @Override
        public void onProgress(long currentSize, long totalSize, String tag) {
            if (delegate != null) {
                delegate.onProgress(currentSize, totalSize, tag);
            }
        }

        @Override
        public void onStart(String objectKey, String filePath, String tag) {
            // Only the first attempt reaches the delegate, so LoggingUploadCallback's start time,
            // and the cost it logs, span all attempts.
            if (this.retryCount == 0) {
                if (delegate != null) {
                    delegate.onStart(objectKey, filePath, tag);
                }
            }
        }

        @Override
        public void onSuccess(String objectKey, String ETag, String requestId, String tag) {
            if (delegate != null) {
                delegate.onSuccess(objectKey, ETag, requestId, tag);
            }
        }
    }

    /**
     * Contract between the three upload methods and the wrappers; tag names the upload method that
     * produced the event.
     */
    public interface UploadCallback {
        void onRetry(String objectKey, int retryTimes, int limit, String tag);

        void onSuccess(String objectKey, String ETag, String requestId, String tag);

        void onFailure(String objectKey, ClientException clientException, ServiceException serviceException, String tag);

        void onStart(String objectKey, String filePath, String tag);

        void onProgress(long currentSize, long totalSize, String tag);
    }

    /**
     * Static, taking the instance explicitly, so the inner class can restart through it; returns
     * the new attempt's task.
     */
    public static UploadTask retryUpload(EvnofenOssServiceImpl self, String objectKey, String filePath, FileType fileType,
                                          UploadCallback callback) {
        return self.uploadResumable(objectKey, filePath, fileType, callback);
    }

    public EvnofenOssServiceImpl(OSSClient client, String bucketName, CredentialProvider provider) {
        this.client = client;
        this.bucketName = bucketName;
        this.credentialProvider = provider;
    }

    @Override
    public OSSClient getOssClient() {
        return client;
    }

    @Override
    public UploadTask asyncUploadFile(OssStrategy strategy, String localFile,
                                      FileType fileType, String filePrefix,
                                      ProgressListener progressListener, UploadEventListener eventListener) {

        // Takes an extension only from the last path segment: "/data/rec.v2/take" has its dot
        // before the last slash, so suffix stays empty, while "/data/take.m4a" gives ".m4a"; index
        // > 0 skips a dot at position 0.
        int index = localFile.lastIndexOf(".");
        String suffix = "";
        if (index > 0 && index > localFile.lastIndexOf("/")) {
            suffix = localFile.substring(index);
        }
        // A path without an extension gets ".mp4" for VIDEO and ".wav" for every other type.
        if (StringUtils.isEmpty(suffix)) {
            if (fileType == FileType.VIDEO) {
                suffix = OBJECT_KEY_VIDEO_SUFFIX;
            } else {
                suffix = ".wav";
            }
        }

        String objectKey;
        // Prefix by type: VIDEO mv/, APPLOG appLog/, AI_FINGER lanbeRel/, VOICE_CONVERT htm/,
        // anything else ugc/. Only the last three pass the local path to the key builder.
        if (fileType == FileType.VIDEO) {
            objectKey = ObjectKeys.buildObjectName(OBJECT_KEY_VIDEO_PREFIX, suffix);
        } else if (fileType == FileType.APPLOG) {
            objectKey = ObjectKeys.buildObjectName(OBJECT_KEY_APPLOG_PREFIX, suffix);
        } else if (fileType == FileType.AI_FINGER) {
            objectKey = ObjectKeys.buildFileObjectName(localFile, OBJECT_KEY_AI_FINGER_PREFIX, suffix);
        } else if (fileType == FileType.VOICE_CONVERT) {
            objectKey = ObjectKeys.buildFileObjectName(localFile, OBJECT_KEY_HTM_PREFIX, suffix);
        } else {
            objectKey = ObjectKeys.buildFileObjectName(localFile, "ugc/", suffix);
        }

        Logger.logi("EvnofenOssServiceImpl", "asyncUploadFile strategy " + strategy + " bucket " + bucketName);

        // Null listeners are allowed; the logging callback checks each one before use.
        UploadCallback delegate = new LoggingUploadCallback(eventListener, progressListener);
        if (strategy == OssStrategy.MULTI_PART) {
            return uploadMultipart(objectKey, localFile, fileType, delegate);
        } else if (strategy == OssStrategy.RESUMABLE) {
            // Reads "oss_resume_retry_limit", using 1 when it is empty or unparsable, then clamps
            // to 0..5, so "9" becomes 5 and "-2" becomes 0.
            int words = IntParser.parseOrDefault(ConfigFacade.getConfigValueOrDefault("oss_resume_retry_limit", ""), 1);
            final int retryLimit = MathUtils.clamp(words, 0, 5);
            ResumableRetryCallback callback = new ResumableRetryCallback(
                    "端点续传",
                    retryLimit,
                    delegate, objectKey, localFile, fileType);
            // Only this path gets restarts; multipart and single-put failures go straight to the
            // logging callback.
            return uploadResumable(objectKey, localFile, fileType, callback);
        } else {
            // Also reached for DEFAULT and for a null strategy.
            return uploadByPutObject(objectKey, localFile, fileType, delegate);
        }
    }

    public final UploadTask uploadByPutObject(final String objectKey, final String localFile,
                                         final FileType fileType, final UploadCallback callback) {
        String tag = "asyncUploadFileDefault";

        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, localFile);
        // Asks the SDK to check the upload with a CRC64 checksum.
        request.setCRC64(OSSRequest.CRC64Config.YES);
        // With buildCallbackParams returning null, no server callback is attached.
        Map params = buildCallbackParams(objectKey);
        if (!CollectionUtils.isMapEmpty(params)) {
            request.setCallbackParam(params);
        }

        // 设置进度回调
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                callback.onProgress(currentSize, totalSize, tag);
            }
        });

        // Called before the request is submitted, so the start time comes before every progress
        // and completion event.
        callback.onStart(objectKey, localFile, tag);

        OSSAsyncTask<PutObjectResult> task = client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(objectKey, clientException, serviceException, tag);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(objectKey, result.getETag(), result.getRequestId(), tag);
            }
        });
        // The task is built with the local file path as its second argument.
        return new UploadTaskImpl(task, localFile);
    }

    public final Map buildCallbackParams(String objectKey) {
        // 回调地址为空，不设置回调参数
        String ossUploadCallback = "";
        if (StringUtils.isNotEmpty(ossUploadCallback)
                && StringUtils.isNotEmpty(ParamEncoder.encode(
                ParamsFacade.appendCommonParams("", true))
        )) {
            throw new NullPointerException();
        }
        return null;
    }

    public final UploadTask uploadMultipart(final String objectKey, final String localFile, final FileType fileType,
                                       final UploadCallback callback) {
        String tag = "asyncUploadFileMultiPart";
        MultipartUploadRequest<MultipartUploadRequest> request = new MultipartUploadRequest(
                bucketName, objectKey, localFile);
        // The config value is in KB while the SDK takes bytes: the default 512 gives 524288 bytes
        // per part and the maximum 2048 gives 2097152, well within int range.
        final int partSizeKb = getMultipartPartSizeKb();
        if (partSizeKb > 0) {
            request.setPartSize(partSizeKb * 1024);
        }

        // 设置进度回调
        request.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest multipartUploadRequest,
                                   long currentSize, long totalSize) {
                callback.onProgress(currentSize, totalSize, tag);
            }
        });

        callback.onStart(objectKey, localFile, tag);

        // Success and failure come straight from the SDK's completion callback; nothing in this
        // method restarts the upload.
        OSSAsyncTask<CompleteMultipartUploadResult> task = client.asyncMultipartUpload(request,
                new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
                    @Override
                    public void onSuccess(final MultipartUploadRequest request,
                                          final CompleteMultipartUploadResult result) {
                        callback.onSuccess(objectKey, result.getETag(), result.getRequestId(), tag);
                    }

                    @Override
                    public void onFailure(final MultipartUploadRequest request,
                                          ClientException clientException, ServiceException serviceException) {
                        callback.onFailure(objectKey, clientException, serviceException, tag);
                    }
                });

        return new UploadTaskImpl(task, localFile);
    }

    public final UploadTask uploadResumable(final String objectKey, final String localFile,
                                       final FileType fileType, final UploadCallback callback) {
        String tag = "asyncUploadFileResumable";

        // 初始化本地记录目录
        String recordDirectory = recordDir;
        // The directory has to exist before the SDK writes its record file there.
        FileUtils.ensureDir(recordDirectory);

        // 创建断点上传请求
        ResumableUploadRequest request = new ResumableUploadRequest(
                bucketName, objectKey, localFile, recordDirectory);
        // Keeps uploaded parts and the record when the task is cancelled, so a later upload of the
        // same file to the same key can resume.
        request.setDeleteUploadOnCancelling(false);
        // Same part size rule as in uploadMultipart.
        final int partSizeKb = getMultipartPartSizeKb();
        if (partSizeKb > 0) {
            request.setPartSize(partSizeKb * 1024);
        }

        // 设置进度回调
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                callback.onProgress(currentSize, totalSize, tag);
            }
        });

        callback.onStart(objectKey, localFile, tag);

        OSSAsyncTask<ResumableUploadResult> task = client.asyncResumableUpload(request,
                new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(final ResumableUploadRequest request,
                                          final ResumableUploadResult result) {
                        callback.onSuccess(objectKey, result.getETag(), result.getRequestId(), tag);
                    }

                    @Override
                    public void onFailure(final ResumableUploadRequest request,
                                          ClientException clientException, ServiceException serviceException) {
                        callback.onFailure(objectKey, clientException, serviceException, tag);
                    }
                });
        return new UploadTaskImpl(task, localFile);
    }

    /**
     * An empty setting gives 512 as is; otherwise the parsed value, or 512 if it can't be parsed,
     * is clamped to 100..2048, so "50" gives 100 and "4096" gives 2048.
     */
    public final int getMultipartPartSizeKb() {
        int partSizeKb = DEF_PART_SIZE_KB;
        String val = ConfigFacade.getConfigValueOrDefault(
                "oss_multi_part_size", "");
        if (StringUtils.isNotEmpty(val)) {
            partSizeKb = IntParser.parseOrDefault(val, DEF_PART_SIZE_KB);
            partSizeKb = MathUtils.clamp(partSizeKb, MIN_PART_SIZE_KB, MAX_PART_SIZE_KB);
        }
        return partSizeKb;
    }

    @Override
    public String getBucketName() {
        return bucketName;
    }
}
