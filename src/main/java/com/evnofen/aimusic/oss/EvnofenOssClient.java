/*
 * Builds the app's OSS upload service lazily and holds it in a shared static field. service starts
 * as an EmptyOssService; getService calls initOssConfig, which uses initState to let only one
 * attempt read config. That attempt takes the "oss_upload_config" data, or the built-in OssConfig
 * values when that is missing or incomplete, and initOssClient then builds an OSSClient with an
 * STS credential provider and swaps in an EvnofenOssServiceImpl. If validation still fails,
 * initOssConfig never tries again, and the empty service stays in place.
 */
package com.evnofen.aimusic.oss;

import androidx.annotation.Keep;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.evnofen.aimusic.base.cms.ConfigFacade;

import java.util.concurrent.atomic.AtomicInteger;

import com.evnofen.aimusic.utils.StringUtils;
import cloud.obvivia.OssConfig;
import cloud.obvivia.StsTokenProvider;
import context.AppContext;

public class EvnofenOssClient {
    /**
     * 0 means no attempt yet, 1 means an attempt has started, 2 means the real service is
     * installed; an invalid or failed attempt leaves it at 1.
     */
    public static AtomicInteger initState = new AtomicInteger(0);
    /**
     * Volatile so a service swapped in by initOssClient is seen by threads that read the field
     * outside the lock.
     */
    public static volatile IEvnofenOssService service = new EmptyOssService();

    /**
     * Filled either from the "oss_upload_config" config data, looked up by class, or by
     * createDefaultConfig; the static accessors take the instance as an argument.
     */
    @Keep
    //Oss配置
    public static class Config {
        //bucket 名称
        private String bucketName;
        //深圳：https://oss-cn-shenzhen.aliyuncs.com
        private String ossEndPoint;
        //STS临时访问凭证服务地址
        private String stsServerUrl;

        public static String getBucketName(Config config) {
            return config.bucketName;
        }

        public static String getOssEndPoint(Config config) {
            return config.ossEndPoint;
        }

        public static String getStsServerUrl(Config config) {
            return config.stsServerUrl;
        }

        public static void setBucketName(Config config, String bucketName) {
            config.bucketName = bucketName;
        }

        public static void setOssEndPoint(Config config, String endPoint) {
            config.ossEndPoint = endPoint;
        }

        public static void setStsServerUrl(Config config, String stsServerUrl) {
            config.stsServerUrl = stsServerUrl;
        }

        public static boolean isValid(Config config) {
            return config.verify();
        }

        /**
         * All three values must be non-empty; a config with an endpoint and a bucket but no STS
         * URL is rejected.
         */
        private boolean verify() {
            return StringUtils.isNotEmpty(ossEndPoint)
              && StringUtils.isNotEmpty(bucketName)
              && StringUtils.isNotEmpty(stsServerUrl);
        }

        @Override
        public String toString() {
            return "Config{" +
              "ossEndPoint='" + ossEndPoint + '\'' +
              ", bucketName='" + bucketName + '\'' +
              ", stsServerUrl='" + stsServerUrl + '\'' +
              '}';
        }
    }

    /**
     * @return 默认的Oss配置（endpoint 取自设置）
     */
    public static Config createDefaultConfig() {
        Config config = new Config();
        Config.setStsServerUrl(config, OssConfig.STS_SERVER_URL);
        Config.setBucketName(config, OssConfig.BUCKET_NAME);
        Config.setOssEndPoint(config, OssConfig.OSS_ENDPOINT);
        return config;
    }

    /**
     * @return 获取 OSS 上传服务
     */
    public static IEvnofenOssService getService() {
        //在需要使用的时候tryInit一次降低初始化时机
        initOssConfig();
        // Still the EmptyOssService if the config was invalid and no client was built.
        return service;
    }

    /**
     * 使用 config 初始化 OSS
     */
    public static void initOssClient(Config config) {
        // An invalid config leaves service and initState unchanged.
        if (!Config.isValid(config)) {
            return;
        }
        StsTokenProvider credentialProvider = new StsTokenProvider(Config.getStsServerUrl(config));
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 30000 ms; the SDK runs at most 5 requests at once and retries a failed
        // request up to 2 times, apart from the resumable restarts in EvnofenOssServiceImpl.
        conf.setConnectionTimeout(30000);
        conf.setSocketTimeout(30000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // The bucket goes in the path, so an endpoint given as host:port works as well.
        conf.setPathStyleAccessEnable(true);
        OSSClient client = new OSSClient(
                AppContext.getContext(),
                Config.getOssEndPoint(config),
                credentialProvider,
                conf
        );
        // The same credential provider goes to both the client and the service.
        service = new EvnofenOssServiceImpl(client, Config.getBucketName(config), credentialProvider);
        // Set only after service is assigned, so a thread that reads 2 also sees the new service.
        initState.set(2);
    }

    /**
     * 读取配置数据，并初始化
     */
    public static synchronized void initOssConfig() {
        // Only the first caller moves 0 to 1 and reads the config. Concurrent callers wait until
        // it has finished; later callers return at once.
        if (!initState.compareAndSet(0, 1)) {
            return;
        }
        Config config = ConfigFacade.getConfigData(
                "oss_upload_config",
                Config.class);

        // A missing or incomplete remote config is replaced by the defaults as a whole, not field
        // by field.
        if (config == null || !Config.isValid(config)) {
            config = createDefaultConfig();
        }
        initOssClient(config);
    }
}
