/*
 * Holds string keys that name server host settings. Several constants are aliases with equal
 * values: SERVER_SEARCH_HOST and HOST_SEARCH, SERVER_CONFIG_HOST and HOST_CHANG_CONFIG,
 * SERVER_ACCOUNT_HOST and HOST_LOGIN, SERVER_UPLOAD_HOST and UPLOAD_HOST, SERVER_LOG_HOST and
 * LOGSERVER_DOMAIN, SERVER_SOLO_HOST and HOST_SOLO, the two web socket keys, and the two interact
 * keys. Changing one value without its alias splits the lookups. HostSampler uses LOGSERVER_DOMAIN
 * and also the literal server_log_host.
 */
package app.network;

public class ServerHostKeys {

    /**
     * 网站资源或接口域名
     */
    public static final String SERVER_WEB_HOST = "server_web_host";

    // 上传根域名
    public static final String SERVER_UPLOAD_HOST = "server_upload_host";

    public static final String SERVER_CONFIG_HOST = "server_config_host";

    // 登录根域名
    public static final String SERVER_ACCOUNT_HOST = "server_account_host";

    // 视频相关接口
    public static final String SERVER_VIDEO_HOST = "server_video_host";

    // 广告相关接口
    public static final String SERVER_ADVERTISER_HOST = "server_advertiser_host";

    // 数据上报接口
    public static final String SERVER_LOG_HOST = "server_log_host";

    public static final String SERVER_ROOM_HOST = "server_room_host";

    public static final String SERVER_PAY_HOST = "server_pay_host";

    // 搜索接口
    public static final String SERVER_SEARCH_HOST = "server_search_host";

    /**
     * Same value as SERVER_SEARCH_HOST.
     */
    public static final String HOST_SEARCH = "server_search_host";

    public static final String SERVER_SOLO_HOST = "server_solo_host";

    public static final String SERVER_STAR_ROOM_HOST = "server_star_room_host";

    public static final String SERVER_RECOGNIZE_HOST = "server_recognize_host";

    /**
     * Same value as SERVER_SOLO_HOST.
     */
    public static final String HOST_SOLO = "server_solo_host";


    public static final String SERVER_TOPIC_HOST = "server_topic_host";

    /**
     * Same value as SERVER_CONFIG_HOST.
     */
    public static final String HOST_CHANG_CONFIG = "server_config_host";

    /**
     * Same value as SERVER_WEB_SOCKET_HOST below.
     */
    public static final String HOST_WEB_SOCKET = "server_web_socket_host";

    public static final String SERVER_MSGCENTER_HOST = "server_msgcenter_host";

    public static final String SERVER_WEB_SOCKET_HOST = "server_web_socket_host";

    public static final String SERVER_WEB_SHARE_HOST = "server_web_share_host";  //share


    public static final String SERVER_BIND_HOST = "server_bind_host";


    /**
     * Same value as SERVER_INTERACT_HOST.
     */
    public static final String INTERACT_SERVER = "server_interact_host";

    public static final String SERVER_INTERACT_HOST = "server_interact_host";//互动

    //上传根域名
    public static final String UPLOAD_HOST = "server_upload_host";

    //日志服务域名
    public static final String LOGSERVER_DOMAIN = "server_log_host";

    public static final String SERVER_COMMENT_HOST = "server_comment_host";

    /**
     * Same value as SERVER_ACCOUNT_HOST.
     */
    public static final String HOST_LOGIN = "server_account_host";
}
