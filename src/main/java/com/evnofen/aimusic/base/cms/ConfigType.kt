/*
 * Pairs each remote config entry with its lookup key and a JSON fallback. The fallbacks follow the
 * shapes that the matching data classes read, such as AppPrivacyConfig and CommonConfig, so field
 * names must stay in step on both sides.
 */
package com.evnofen.aimusic.base.cms

/**
 * defaultValue is passed with key to ConfigFacade.getConfigValueOrDefault as the fallback, as
 * DefaultChordsKeyConfigViewModel does.
 */
enum class ConfigType(val key: String, val defaultValue: String) {
    CMS_APP_PRIVACY_VERSION("app_privacy_version", "{\"versionCode\":4,\"versionType\":1,\"updateTypes\":[1]}"),
    CMS_DEVICE_UPGRADE_INFO("device_upgrade_info", ""),
    CMS_DEVICE_UPGRADE_INFO_DEBUG("device_upgrade_info_debug", ""),
    CMS_DEVICE_UPGRADE_INFO_DEBUG_OLD("device_upgrade_info_debug_old", ""),
    /**
     * The key ends in infos while the constant says INFO; CMS_APM_SAMPLING_RATE and the tutorial
     * entries also differ from their keys, so look entries up by key, not by constant name.
     */
    CMS_MANDATORY_UPGRADE_INFO("cms_mandatory_upgrade_infos", "{\"appMinVersion\":\"0.0.0.0\",\"hardwareMinVersion\":\"0.0.0.0\"}"),
    CMS_MANDATORY_UPGRADE_INFO_DEBUG("cms_mandatory_upgrade_infos_debug", "{\"appMinVersion\":\"0.0.0.0\",\"hardwareMinVersion\":\"0.0.0.0\"}"),
    /**
     * The fallback nests one object per mode, and the prompt modes add a new_generate_times map
     * keyed by model label next to a plain generate_times.
     */
    cms_aicreation_generate_config(
        "cms_aicreation_generate_config",
        "{\"chord_to_song\":{\"generate_times\":35},\"chord_to_music\":{\"generate_times\":80},\"prompt_to_song\":{\"generate_times\":145,\"new_generate_times\":{\"generate_times\":145,\"Tempolor-V1.0\":35,\"Tempolor-V1.5\":145}},\"prompt_to_music\":{\"generate_times\":145,\"new_generate_times\":{\"generate_times\":145,\"Tempolor-V1.0\":20,\"Tempolor-V1.5\":145}},\"fingerstyle_to_music\":{\"preSongMaxTime\":15,\"preSongMinTime\":1,\"genMaxTime\":180,\"genMinTime\":1,\"genMusicScoreMaxTime\":20,\"genMusicScoreMinTime\":1},\"unzip_kb_size_s\":110,\"switch_unzip\":false,\"avg_download_time_percentage\":0.58}"
    ),
    CMS_APM_RATE("cms_apm_rate",""),
    CMS_APM_SAMPLING_RATE("cms_apm_sample_rate",""),
    //tutorial guide配置
    cms_mainindex_tutorial_guide_config("cms_mainindex_tutorial_guide_configV2",""),
    cms_chordindex_tutorial_guide_config("cms_chordindex_tutorial_guide_configV2",""),
    cms_fingerindex_tutorial_guide_config("cms_fingerindex_tutorial_guide_configV2",""),
    cms_createindex_tutorial_guide_config("cms_createindex_tutorial_guide_configV2",""),
    /**
     * default_7_keys holds 7 values and default_21_keys holds 21, whose last 7 repeat
     * default_7_keys in order; DefaultChordsKeyConfigViewModel parses these two fields.
     */
    CMS_DEFAULT_CHORD_KEYS_CONFIG(
            "cms_default_chord_keys_config",
            "{\"default_7_keys\":[84,66,69,93,96,78,18],\"default_21_keys\":[21,24,27,30,33,36,39,63,87,90,72,75,99,102,84,66,69,93,96,78,18]}"
    ),
    /**
     * Field names and values match CommonConfig's constructor defaults, so change both together.
     */
    CMS_COMMON_CONFIG(
            "cms_common_config",
            "{\"batteryLow\":20,\"cancelByDeviceTaskDuration\":15000,\"openNewQueryDevice\":1,\"bleQueueTaskCheckDuration\":1000,\"espDownloadCancelLimitProgress\":85}"
    ),

    CMS_VIDEO_RECORD_CONFIG("video_record_config","{\"minRecordDurationMs\":5000,\"maxRecordDurationMs\":600000,\"tipsRecordDurationMs\":540000,\"bitRate\":3000000}"),
    /**
     * Both values here are JSON strings, not numbers, so any parser must accept quoted digits.
     */
    CMS_MIDI_UPGRADE_CONFIG("midi_upgrade_config","{\"enable\":\"0\",\"minShowLoading\":\"10\"}"),
    CMS_BEAUTY_CONFIG(
            "cms_beauty_config",
            "{\"enable\":true,\"whiten\":0.1,\"blurAlpha\":0.15,\"sharpen\":0.0,\"blurRadius\":1}"
    ),
    CMS_WIFI_CONFIG(
            "cms_wifi_config",
            "{\"openScanWifi\":\"0\",\"minDeviceVersion\":\"0.6.0.157\"}"
    ),
    ;
}
