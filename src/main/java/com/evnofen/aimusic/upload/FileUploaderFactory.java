/*
 * Chooses how a file goes to OSS and submits it. mapSceneToFileType turns the upload scene into an
 * OSS file type. chooseStrategy takes the strategy set in the params, or else derives one from CMS
 * config values and the file size. getClient keeps one Uploader per ServerName. OssUploader.upload
 * combines these, submits the file to EvnofenOssService, adapts its progress, retry, failure and
 * success events to the Uploader.UploadListener, and reports an APM start and result for each
 * upload.
 */
package com.evnofen.aimusic.upload;

import androidx.annotation.Keep;

import com.evnofen.aimusic.apm.ApmEventNames;
import com.evnofen.aimusic.apm.ApmReporter;
import com.evnofen.aimusic.base.cms.ConfigFacade;
import com.evnofen.aimusic.oss.IEvnofenOssService;
import com.evnofen.aimusic.oss.EvnofenOssClient;
import com.evnofen.aimusic.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import model.UploadResponse;
import com.evnofen.aimusic.utils.FileUtils;
import parsing.IntParser;
import com.evnofen.aimusic.utils.StringUtils;

/**
 * 工厂类，用于管理OSS上传实现类
 */
public class FileUploaderFactory {

    @Keep
    public enum ServerName {
        OSS("oss");

        private String nameForStat;

        ServerName(String nameForStat) {
            this.nameForStat = nameForStat;
        }

        public String getNameForStat() {
            return nameForStat;
        }
    }

    /**
     * Sized for the enum's single constant and filled lazily by getClient.
     */
    public static Map<ServerName, Uploader> serverClients = new HashMap<>(ServerName.values().length);

    /**
     * 将UploadParams中的业务场景映射成FileType
     *
     * @param uploadScene, UploadScene
     * @return, IEvnofenOssService.FileType
     */
    public static IEvnofenOssService.FileType mapSceneToFileType(UploadScene uploadScene) {
        IEvnofenOssService.FileType fileType;
        // VIDEO, AI_FINGER and VOICE_CONVERT map to the type of the same name. UGC, and also a
        // null scene, fall through to UGC.
        if (uploadScene == UploadScene.VIDEO) {
            fileType = IEvnofenOssService.FileType.VIDEO;
        } else if (uploadScene == UploadScene.AI_FINGER) {
            fileType = IEvnofenOssService.FileType.AI_FINGER;
        } else if (uploadScene == UploadScene.VOICE_CONVERT) {
            fileType = IEvnofenOssService.FileType.VOICE_CONVERT;
        } else {
            fileType = IEvnofenOssService.FileType.UGC;
        }
        return fileType;
    }

    /**
     * 决策上传策略，是单文件携带还是分段携带
     * <p>
     * - 优先级： UploadParams 设置的接口 > CMS 下发的策略
     *
     * @param params,     上传参数
     * @param segmentPath, 待上传文件的路径
     * @return, 文件上传策略, 见定义 IEvnofenOssService.OssStrategy
     */
    public static IEvnofenOssService.OssStrategy chooseStrategy(UploadParams params, String segmentPath) {
        if (params != null && params.strategy != null) {
            //返回UploadParams指定的文件上传策略
            return params.strategy;
        }

        IEvnofenOssService.OssStrategy finalStrategy = IEvnofenOssService.OssStrategy.DEFAULT;
        // "10" is the default and selects automatic mode. "1" always gives MULTI_PART, "2" always
        // gives RESUMABLE, and any other value keeps DEFAULT.
        String ossStgFromCms = ConfigFacade.getConfigValueOrDefault("oss_upload_stg", "" + 10);
        if (StringUtils2.isEqualNullSafe("" + 10, ossStgFromCms)) {
            // The threshold is in KB, with 1024 as the fallback passed to parseIntOrDefault. That
            // makes 1024 × 1024 = 1048576 bytes, so a 3000000-byte file is at or above it and a
            // 500000-byte file keeps DEFAULT.
            int ossSizeThresh = IntParser.parseIntOrDefault(ConfigFacade.getConfigValue("oss_auto_match_multi_part_th"), 1024);
            long fileSize = FileUtils.getFileSize(segmentPath);
            // The product is computed in int, so a threshold above 2097151 wraps around before it
            // is compared with the long file size.
            if (fileSize >= ossSizeThresh * 1024) {
                // When the threshold is reached, switch value "1" (also the default) picks
                // RESUMABLE; any other value picks MULTI_PART.
                if (StringUtils.isEqual("1", ConfigFacade.getConfigValueOrDefault("oss_auto_match_resume_switch", "1"))) {
                    finalStrategy = IEvnofenOssService.OssStrategy.RESUMABLE;
                } else {
                    finalStrategy = IEvnofenOssService.OssStrategy.MULTI_PART;
                }
            }
        } else if (StringUtils.isEqual("" + 1, ossStgFromCms)) {
            finalStrategy = IEvnofenOssService.OssStrategy.MULTI_PART;
        } else if (StringUtils.isEqual("" + 2, ossStgFromCms)) {
            finalStrategy = IEvnofenOssService.OssStrategy.RESUMABLE;
        }
        return finalStrategy;
    }

    /**
     * 获取指定上传服务的实际上传对象
     *
     * @param serverName, 服务名，当前只接OSS
     * @return Uploader, 返回上传实现类
     */
    public static synchronized Uploader getClient(ServerName serverName) {
        // The method is synchronized, so concurrent first calls create only one client. Every
        // ServerName gets an OssUploader.
        Uploader client = serverClients.get(serverName);
        if (client == null) {
            client = new OssUploader();
            serverClients.put(serverName, client);
        }
        return client;
    }

    /**
     * OSS上传实现
     */
    public static class OssUploader implements Uploader {

        /**
         * 执行OSS上传逻辑
         *
         * @param params,   上传参数
         * @param listener, 上传事件字段，包括：上传进度回调，上传失败回调，上传失败重试回调，上传成功回调
         * @return, 上传返回的任务封装
         */
        @Override
        public UploadTask upload(final UploadParams params, final UploadListener listener) {
            // 决定文件上传策略
            IEvnofenOssService.OssStrategy strategy = chooseStrategy(params, params.getFilePath());

            IEvnofenOssService evnofenOssService = EvnofenOssClient.getService();
            IEvnofenOssService.FileType fileType = mapSceneToFileType(params.getUploadScene());

            // 提交上传任务
            ApmReporter.Companion.reportStart(ApmEventNames.Companion.getFileUploadEvent(), params.getFilePath());
            final Map<String, String> extra = new HashMap<>();
            // The scene must be non-null here, because its name() is read for the APM extra even
            // though mapSceneToFileType would accept null.
            extra.put("scene", params.getUploadScene().name());
            IEvnofenOssService.UploadTask ossTask = evnofenOssService.asyncUploadFile(strategy, params.getFilePath(), fileType, null,
                    new IEvnofenOssService.ProgressListener() {
                        @Override
                        public void onProgress(long current, long total) {
                            if (listener != null) {
                                listener.onProgress(current, total);
                            }
                        }
                    },
                    new IEvnofenOssService.UploadEventListener() {
                        @Override
                        public void onRetry(int retryTimes, int limit) {
                            if (listener != null) {
                                listener.onRetry(retryTimes, limit);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // With a null listener, the failure and success events are dropped and
                            // no APM result is reported; only the start was reported.
                            if (listener != null) {
                                listener.onFailure(errorMsg);

                                ApmReporter.Companion.reportResult(ApmEventNames.Companion.getFileUploadEvent(), false, errorMsg, params.getFilePath(), extra);
                            }
                        }

                        @Override
                        public void onSuccess(String url) {
                            if (listener != null) {
                                listener.onSuccess(new UploadResponse(url, false));

                                ApmReporter.Companion.reportResult(ApmEventNames.Companion.getFileUploadEvent(), true, "", params.getFilePath(), extra);
                            }
                        }
                    });
            // The file path becomes this task's segmentId.
            return new OssUploadTask(params.getFilePath(), ossTask);
        }

    }

    /**
     * Oss上传任务类，内部封装任务参数
     */
    public static class OssUploadTask implements Uploader.UploadTask {
        public IEvnofenOssService.UploadTask ossTask;
        public String segmentId;

        public OssUploadTask(String segmentId, IEvnofenOssService.UploadTask ossTask) {
            super();
            this.segmentId = segmentId;
            this.ossTask = ossTask;
        }

        @Override
        public void cancel() {
            // With no OSS task, cancel does nothing.
            if (ossTask != null) {
                ossTask.cancel();
            }
        }
    }

}
