package cloud.obvivia;

import app.network.ApiConfig;

public class OssConfig {
    public static final String OSS_ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com";
    //oss bucket
    public static final String BUCKET_NAME = "sample-data-sz";

    // STS服务器地址
    public static final String STS_SERVER_URL = ApiConfig.getStsServerUrl();
}
