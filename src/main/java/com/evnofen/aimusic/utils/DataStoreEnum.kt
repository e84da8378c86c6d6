/*
 * Pairs each DataStore Preferences key with a short Chinese description, so the app reads and
 * writes its stored settings through one enum constant instead of repeating raw key names. The
 * factory used for each key fixes the value type as Int, String, Boolean or Long. Because the
 * `key` property is typed as `Key<*>`, any code that reads or writes a value must use the type
 * that matches the factory, or the cast fails. The string inside each factory is the name actually
 * stored on disk, so changing it leaves older saved values unread, while renaming the constant
 * does not.
 */
package com.evnofen.aimusic.utils

import androidx.annotation.Keep
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

@Keep
enum class DataStoreEnum(val key: Preferences.Key<*>, val desc: String) {

    /**
     * 选择的预设配置id
     */
    PRESET_CONFIG_ID(intPreferencesKey("preset_config_id"), "用户选择的预设id"),

    /**
     * 预设配置信息
     */
    PRESET_CONFIG_INFO_1(stringPreferencesKey("preset_config_info_1"), "预设配置1"),

    /**
     * Second of three parallel preset slots; each slot has its own stored name, so the three
     * values are kept independently.
     */
    PRESET_CONFIG_INFO_2(stringPreferencesKey("preset_config_info_2"), "预设配置2"),

    /**
     * Third preset slot, stored under its own name like the other two.
     */
    PRESET_CONFIG_INFO_3(stringPreferencesKey("preset_config_info_3"), "预设配置3"),

    /**
     * 最近一次蓝牙连接的设备
     */
    BLE_DEVICE_MAC(stringPreferencesKey("ble_device_mac"), "最近一次蓝牙连接的设备"),

    /**
     * 乐谱信息
     */
    MUSIC_SCORE_INFO(stringPreferencesKey("music_score_info"), "音乐谱子信息"),

    /**
     * 设备oaid
     */
    DEVICE_OAID(stringPreferencesKey("device_oaid"), "设备oaid"),


    /**
     * 账号信息
     */
    ACCOUNT_INFO(stringPreferencesKey("account_info"), "用户信息"),

    /**
     * 是否同意过应用协议弹窗
     */
    PRIVACY_DIALOG_AGREE(booleanPreferencesKey("privacy_dialog_agree"), "同意应用协议弹窗"),

    /**
     * 自动同步开关
     */
    MUSIC_SYNC_SWITCH(booleanPreferencesKey("music_sync_switch"), "自动同步开关"),

    /**
     * 和弦显示名称类型
     */
    CHORD_SHOW_NAME_TYPE(intPreferencesKey("chord_show_name_type"), "和弦显示名称类型"),

    /**
     * Distinct from the PRESET_CONFIG_INFO slots: it has a different stored name, so its value is
     * kept separately.
     */
    PREINSTALL_CONFIG(stringPreferencesKey("preinstall_config"), "预设配置，乐器端的"),

    /**
     * Boolean flag; an unset key reads back as absent rather than false, so callers choose the
     * default.
     */
    BLE_CONNECT_DEBUG_SWITCH(booleanPreferencesKey("ble_connect_debug_switch"), "蓝牙Debug开关"),

    /**
     * 蓝牙自动连接
     */
    BLE_AUTO_CONNECT(booleanPreferencesKey("ble_auto_connect"), "蓝牙自动连接"),

    /**
     * 用户登录弹窗
     */
    USER_PROTO(booleanPreferencesKey("user_proto"), "首次登录是否同意过隐私协议"),
    /**
     * The stored name `user_proto_version` does not match the constant name; only the string
     * decides which saved value is read.
     */
    PRIVACY_VERSION(intPreferencesKey("user_proto_version"), "隐私协议版本号"),

    /**
     * Long key, so the saved value is read and written as a Long.
     */
    KEY_LAST_SHOW_UPGRADE_TIME(longPreferencesKey("last_auto_show_upgrade_time"), "最后提示更新时间"),


    /**
     * Stored names here use the spelling `lastest`; that spelling must stay as it is, or values
     * saved earlier are no longer found.
     */
    KEY_DOWNLOADED_VERSIONCODE(longPreferencesKey("lastest_version_code"), "最后下载版本code"),

    /**
     * Shares the `lastest` prefix with KEY_DOWNLOADED_VERSIONCODE, but is a separate String entry.
     */
    KEY_DOWNLOADED_FILE_PATH(stringPreferencesKey("lastest_download_file"), "最后下载apk文件"),

    /**
     * String key holding text; it is stored separately from the two download entries above.
     */
    KEY_APK_UPGRADE_MSG(stringPreferencesKey("lastest_upgrade_msg"), "APP更新文案"),


    /**
     * 移动安联盟
     */
    MSA_OAID_CERT(stringPreferencesKey("msa_oaid_cert"), "移动安全联盟oaid证书"),

    /**
     * AGC
     */
    AGC_CONFIG_CACHE(stringPreferencesKey("agc_config_cache"), "AGC本地测试缓存"),

    /**
     * 环境
     */
    ENV_MODE(stringPreferencesKey("env_mode"), "连接环境信息"),


    /**
     * 是否勾选同意用户协议
     */
    AGREE_USER_AGREEMENT(booleanPreferencesKey("agree_user_agreement"), "是否勾选用户协议"),


    /**
     * Boolean debug switch, kept apart from BLE_CONNECT_DEBUG_SWITCH under its own stored name.
     */
    BLE_AUTH_DEBUG_SWITCH(booleanPreferencesKey("ble_auth_debug_switch"), "身份认证开关"),
    /**
     * 历史连接蓝牙设备
     */
    BLE_DEVICE_LIST(stringPreferencesKey("ble_device_list"), "历史连接设备"),

    /**
     * 数据埋点的uuid
     */
    LOG_SERVER_LOG_UUID(stringPreferencesKey("log_server_log_uuid"), "数据埋点uuid"),
    /**
     * Long key, whereas the uuid above is stored as a String.
     */
    LOG_SERVER_LOG_TEST_ID(longPreferencesKey("log_server_log_test_id"), "数据埋点测试id"),

    /**
     * Every cached log shares this one String value, so any grouping of entries has to be encoded
     * into that string.
     */
    LOGSERVER_LOGS(stringPreferencesKey("logserver_logs"), "数据埋点缓存日志"),


    /**
     *  弹唱开关
     */
    CHORD_SYNC_SWITCH(booleanPreferencesKey("chord_sync_switch"), "弹唱同步开关"),
    /**
     * Boolean flag stored next to CHORD_SYNC_SWITCH, but read and written separately.
     */
    CHORD_RESTART_SWITCH(booleanPreferencesKey("chord_restart_switch"), "弹唱重弹指令开关"),

    /**
     * 蓝牙连接后是否提示进入设备详情页
     */
    BLE_VISIT_DEVICE_CONFIG_PAGE(booleanPreferencesKey("ble_visit_device_config_page"), "是否提示跳转设备详情页"),


    /**
     * Boolean key.
     */
    VISIT_WIFI_CONNECT_DIALOG(booleanPreferencesKey("visit_wifi_connect_dialog"), "WIFI连接提示"),

    /**
     * 上次同步日期
     */
    LAST_SYNC_DATE(stringPreferencesKey("last_sync_date"), "上次同步日期"),


    /**
     * String key, so the cached file details must be turned into text before they are stored.
     */
    AI_FINGER_FILE(stringPreferencesKey("ai_finger_file"), "上传文件缓存信息"),


    /**
     * Boolean flag.
     */
    AI_FINGER_GUIDE(booleanPreferencesKey("ai_finger_guide"), "是否播放视频引导"),

    /**
     * Boolean flag, stored separately from AI_FINGER_GUIDE.
     */
    AI_CREATION_GUIDE(booleanPreferencesKey("ai_creation_guide"), "是否AI创作播放视频引导"),

    //连接过的wifi
    WIFI_LIST(stringPreferencesKey("wifi_list"), "连接过的wifi"),

    /**
     * A list is held in one String value; it is a different stored entry from BLE_DEVICE_LIST.
     */
    BLE_CONNECT_DEVICE_LIST(stringPreferencesKey("ble_connect_device_list"), "连接过的蓝牙设备列表"),

    /**
     * The name mapping lives in one String, so callers write the whole mapping back when a single
     * entry changes.
     */
    DEVICE_CUSTOM_NAMES(stringPreferencesKey("device_custom_names"), "设备自定义显示名称映射"),

    /**
     * Debug 琴的预设配置
     */
    DEBUG_PRESET_CONFIG(stringPreferencesKey("debug_preset_config"), "debug琴预设配置"),

    /**
     * 哼唱成曲录制Tips
     */
    AI_VOICE_RECORD_TIPS(booleanPreferencesKey("ai_voice_record_tips"), "哼唱成曲录制Tips"),

    /**
     * 是否已经显示了，哼唱成曲录制的缓存信息
     */
    AI_VOICE_CACHE_INFO(stringPreferencesKey("ai_voice_cache_info"), "哼唱成曲录制缓存"),

    /**
     * 固件升级弹窗显示
     */
    FIRMWARE_UPDATE_DIALOG_DATE(stringPreferencesKey("firmware_update_dialog_date"), "固件升级弹窗显示日期"),

    /**
     * utdid缓存
     */
    APP_UTDID_CACHE(stringPreferencesKey("app_utdid_cache"), "utdid缓存"),

    /**
     * 应用更新弹窗最后显示版本
     */
    APP_LAST_UPGRADE_VERSION(intPreferencesKey("app_last_upgrade_version"), "最后显示更新弹窗版本"),

    /**
     * 固件升级建议弹窗最后显示版本
     */
    FIRMWARE_ADVICE_LAST_SHOWN_VERSION(stringPreferencesKey("firmware_advice_last_shown_version"), "最后显示固件建议升级弹窗的版本"),

    /**
     * Stored under the name `bytpe`, which does not match the constant name.
     */
    KEY_BTYPE(stringPreferencesKey("bytpe"), "设备类型"),

    /**
     * 不再询问权限
     */
    AUDIO_NOT_ASK_PERM(booleanPreferencesKey("audio_not_ask_perm"), "录音权限被拒绝再次申请的权限"),
    /**
     * One Boolean flag per permission, in the same pattern as AUDIO_NOT_ASK_PERM.
     */
    BLUETOOTH_NOT_ASK_PERM(booleanPreferencesKey("bluetooth_not_ask_perm"), "蓝牙权限被拒绝再次申请的权限"),
    /**
     * Kept apart from BLUETOOTH_NOT_ASK_PERM, under its own stored name.
     */
    BLUETOOTH_OPEN_NOT_ASK_PERM(booleanPreferencesKey("bluetooth_open_not_ask_perm"), "蓝牙打开权限被拒绝再次申请的权限"),
    /**
     * Boolean flag for video recording, in the same per-permission pattern.
     */
    VIDEO_NOT_ASK_PERM(booleanPreferencesKey("video_not_ask_perm"), "视频录制权限被拒绝再次申请的权限"),

    /**
     * 设备绑定状态
     */
    DEVICE_BIND_STATUS(booleanPreferencesKey("device_bind_status"), "设备绑定状态"),

    /**
     * 乐器通用查询信息V2开关
     */
    DEVICE_INFO_SWITCH(booleanPreferencesKey("device_info_switch"), "乐器通用查询信息V2开关"),



    /**
     * 录制页面首页进入合格提示
     */
    VIDEO_RECORD_TIPS(booleanPreferencesKey("video_record_tips"), "录制页面首页进入合格提示"),


    /**
     * 是否开启直播优化
     */
    LIVESHOW_SWITCH(booleanPreferencesKey("liveshow_switch"), "是否开启直播优化"),

    /**
     * Int key, unlike the Boolean switches around it.
     */
    MIDI_ZIP_ERROR(intPreferencesKey("midi_zip_error"), "midi更新zip打包异常"),

    /**
     * 是否显示ai详情debug信息
     */
    showResSyncDetailInfoSwitch(booleanPreferencesKey("showResSyncDetailInfoSwitch"), "是否显示ai详情debug信息"),

    /**
     * Wifi设备升级引导弹窗显示控制
     */
    WIFI_DEVICE_UPGRADE_TIPS(booleanPreferencesKey("wifi_device_upgrade_tips"), "wifi页面升级引导"),
}
