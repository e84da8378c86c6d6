package cloud.obvivia;

import app.network.ApiConfig;

public class OssConfig {
    // The storage endpoint is a setting: the backend's host (evnofen.backend), as ApiConfig reads it.
    public static final String OSS_ENDPOINT = ApiConfig.getBaseUrl();
    //oss bucket
    public static final String BUCKET_NAME = "sample-data-sz";

    // STS服务器地址
    public static final String STS_SERVER_URL = ApiConfig.getStsServerUrl();
}
