/*
 * Collects the string keys for events and errors as properties of a single companion object, so
 * each key is spelled out in one place and read as ApmEventNames.name without an instance. Most
 * values are lowercase snake_case, but some keep capitals, such as SOCKET_CONNECT_FAIL,
 * Config_MandatoryUpgradeConfigParseError, tryResult, aiConvertMusic and chordMode, so the literal
 * value, not the property name, is the key. Property names do not always match their values
 * either: the lanbeRel properties hold ai_finger keys. Most members are val;
 * bluetoothReceiveBaseReadError and leadSingerPlayErr are var, and PIC_CDN_URL_HOST_ERROR is the
 * only const.
 */
package com.evnofen.aimusic.apm

/**
 * Declares no instance members; every key lives in the companion below, so constructing this class
 * gives nothing to read.
 */
class ApmEventNames {

    companion object {

        //socket连接失败
        val socketConnectFail: String = "SOCKET_CONNECT_FAIL"

        //登录失败
        val loginFail: String = "login_fail"

        //登录事件
        val loginEvent: String = "login_event"

        //退出登录事件
        val logoutEvent: String = "logout_event"

        //同步歌曲列表
        val syncSongList: String = "sync_song_list"

        //请求签名错误
        val reqSignError: String = "req_sign_error"

        //wifi连接事件
        val wifiConnectEvent: String = "wifi_connect_event"

        //蓝牙连接事件
        val bluetoothConnectEvent: String = "bluetooth_connect_event"

        //通过蓝牙传输事件
        val bluetoothTransferEvent: String = "bluetooth_transfer_event"

        //通过蓝牙传输包统计
        val bluetoothTransferPackageEvent: String = "bluetooth_transfer_package_event"

        /**
         * Error counterpart of bluetoothTransferPackageEvent above: the same key with _error in
         * place of _event.
         */
        val bluetoothTransferPackageError: String = "bluetooth_transfer_package_error"

        //通过蓝牙传输失败统计
        val bluetoothTransferError: String = "bluetooth_transfer_error"

        //通过蓝牙接收包统计
        val bluetoothTransferPackageReceiveEvent: String =
            "bluetooth_transfer_package_receive_event"

        //通过蓝牙接收统计
        val bluetoothTransferReceiveEvent: String = "bluetooth_transfer_receive_event"

        //通过蓝牙传输请求错误
        val bluetoothRequestError: String = "bluetooth_request_error"

        /**
         * Wi-Fi counterpart of bluetoothTransferEvent, using the same transfer_event ending.
         */
        val wifiTransferEvent: String = "wifi_transfer_event"

        //login_get_code_fail
        val loginGetCodeFail: String = "login_get_code_fail"

        /**
         * Paired with msaOaidError further down, which carries the matching _error key.
         */
        val msaOaidEvent: String = "msa_oaid_event"

        //乐器ID列表
        val musicScoreInstrumentIds: String = "music_score_instrument_ids"

        /**
         * Extends the musicScoreInstrumentIds key with a _deleted suffix, so the two remain
         * distinct strings.
         */
        val musicScoreInstrumentIdsDeleted: String = "music_score_instrument_ids_deleted"

        //乐器音序列表
        val musicScoreInstrumentSort: String = "music_score_instrument_sort"

        //蓝牙断开连接
        val bluetoothDisconnectError: String = "bluetooth_disconnect_error"

        //蓝牙断开连接事件
        val bluetoothDisconnectEvent: String = "bluetooth_disconnect_event"

        /**
         * Shares the music_score_ prefix with the instrument keys above, so all score keys start
         * with the same leading segment.
         */
        val musicScorePlayDataPrepare: String = "music_score_play_data_prepare"

        //鉴权事件
        val authenticationEvent: String = "authentication_event"

        //启动事件
        val startupRateEvent: String = "startup_rate_event"

        //设备版本信息
        val deviceVersion: String = "device_version"

        //查询设备信息
        val queryDeviceEvent: String = "query_device_event"

        //ESP升级
        val espUpgrade: String = "esp_upgrade"

        //ESP升级安装
        val espUpgradeInstall: String = "esp_upgrade_install"

        //蓝牙接收指令处理异常
        val bluetoothReceiveCmdError: String = "bluetooth_receive_cmd_error"

        //蓝牙接收数据处理异常
        var bluetoothReceiveBaseReadError: String = "bluetooth_receive_base_read_error"

        //AI 创作同步事件
        val aicreationSyncEvent: String = "aicreation_sync_event"

        //AI Solo详情 加载耗时
        val aiSoloDetailLoading: String = "ai_solo_detail_loading"

        //文件上传
        val fileUploadEvent: String = "file_upload_event"

        //选择音频文件
        val audioFileSelectEvent: String = "audio_file_select_event"

        //AI指弹文件处理
        val lanbeRelFileProcessing: String = "ai_finger_file_processing"

        //更新wifi信息事件
        val updateWifiInfoEvent: String = "update_wifi_info_event"

        /**
         * Differs from updateWifiInfoEvent only by the auto_ prefix; both are separate keys.
         */
        val autoUpdateWifiInfoEvent: String = "auto_update_wifi_info_event"

        //音频转换事件
        val audioConvertEvent: String = "audio_convert_event"

        //AI指弹处理结果
        val aiFingerstyleProcessOverall: String = "ai_fingerstyle_process_overall"

        //设备异常上报
        val deviceExceptionReport: String = "device_exception_report"

        //AI 创作生成事件
        val aicreationGenerateEvent: String = "aicreation_generate_event"

        //AI URL转换事件
        val aiUrlConvertEvent: String = "ai_url_convert_event"

        //AI URL校验错误
        val aiUrlCheckError: String = "ai_url_check_error"

        //AI指弹错误
        val lanbeRelError: String = "ai_finger_error"

        /**
         * First of three keys built on the aires_syncall prefix; the two that follow append _error
         * variants.
         */
        val airesSyncallResult: String = "aires_syncall_result"

        val airesSyncallResultError: String = "aires_syncall_result_error"

        /**
         * Keeps the capital R of tryResult, so this key is not all lowercase like its two
         * aires_syncall neighbours.
         */
        val airesSyncallTryResultError: String = "aires_syncall_tryResult_error"

        /**
         * Error counterpart of aicreationSyncEvent, with the same aicreation_sync prefix.
         */
        val aicreationSyncError: String = "aicreation_sync_error"

        /**
         * Uses the aires_ prefix of the syncall keys above but a separate musictype segment.
         */
        val airesMusictypeError: String = "aires_musictype_error"

        //协议SDK初始化异常
        val agreementSdkInitializerError: String = "agreement_sdk_initializer_error"

        //哼唱统计事件
        val hummingStatisticsEvent: String = "humming_statistics_event"

        //utdid 获取异常
        val utdidGetError: String = "utdid_get_error"

        //通过蓝牙传输连接成功后同步数据
        val bluetoothTransferConnectsuccessSyncdataEvent: String =
            "bluetooth_transfer_connectsuccess_syncdata_event"

        //AI 创作同步请求
        val aicreationSyncReqEvent: String = "aicreation_sync_req_event"

        val deviceResetConfigsEvent: String = "device_reset_configs_event"

        /**
         * The value keeps the camel-case aiConvertMusic segment between snake_case words, so it is
         * not all lowercase like most keys here.
         */
        val deviceBindAiConvertMusicError: String = "device_bind_aiConvertMusic_error"

        val queryAllMidiEvent: String = "query_all_midi_event"

        val updateMidiEvent: String = "update_midi_event"

        //视频录制异常
        val videoRecordError: String = "video_record_error"

        //视频分享事件
        val videoShareEvent: String = "video_share_event"

        //视频分享异常
        val videoShareError: String = "video_share_error"

        //视频录制事件
        val videoRecordEvent: String = "video_record_event"

        /**
         * Shares the agc_ prefix with agcConfigEvent further down.
         */
        val agcSdkEvent: String = "agc_sdk_event"

        //乐器音序异常
        val musicScoreInstrumentError: String = "music_score_instrument_error"

        // MTU 事件
        val mtuEvent: String = "mtu_event"

        //强制升级配置解析错误
        val configMandatoryUpgradeConfigParseError:String = "Config_MandatoryUpgradeConfigParseError"

        /**
         * Unlike the event and error pairs around it, this key has no matching _error or _event
         * partner in this list.
         */
        val appCrashEvent:String = "app_crash_event"

        //远程配置拉取
        val agcConfigEvent: String = "agc_config_event"

        /**
         * Declared var, like bluetoothReceiveBaseReadError, so any code can assign a new key at
         * run time and every later read sees that value instead of lead_singer_play_err.
         */
        var leadSingerPlayErr:String = "lead_singer_play_err"

        //MSA OAID获取失败
        val msaOaidError: String = "msa_oaid_error"

        //查询设备预设事件
        val queryDevicePresetEvent: String = "query_device_preset_event"

        //绑定乐器事件
        val bindInstrumentEvent: String = "bind_instrument_event"

        //AI生成重试事件
        val aicreationRetryEvent: String = "aicreation_retry_event"

        //获取验证码事件
        val loginGetCodeEvent: String = "login_get_code_event"

        //扫描 Wi-Fi 列表
        val scanWifiListEvent: String = "scan_wifi_list_event"

        //APP信息
        val appInfoEvent:String = "app_info_event"

        //更新节拍器
        val updateBpmEvent:String = "update_bpm_event"

        //更新调性
        val updateTonalityEvent:String = "update_tonality_event"

        //更新和弦模式
        val updateChordModeEvent:String = "update_chordMode_event"

        //更新和弦
        val updateChordEvent:String = "update_chord_event"

        //AI演奏模式切换
        val aiPlayModeOptEvent:String = "ai_play_mode_opt_event"

        //退出 ChordProjection
        val exitChordProjection:String = "exit_chord_projection"

        //和弦状态变化异常
        val chordStatusChangeError:String = "chord_status_change_error"

        //和弦歌词拖动设置失败
        val chordLyricDragError:String = "chord_lyric_drag_error"

        //和弦固件状态同步
        val chordFirmwareStatusEvent:String = "chord_firmware_status_event"

        //sn 为空
        val snEmptyError:String = "sn_empty_error"

        //wifi 连接无网络
        val wifiInternetStatusError:String = "wifi_internet_status_error"

        //wifi 连接断开
        val wifiDisconnectEvent:String = "wifi_disconnect_event"

        //AI指弹上传结果
        val lanbeRelUpload: String = "ai_finger_upload"

        //音频读取事件
        val audioReadEvent: String = "audio_read_event"

        //转谱失败
        val scoreConvertFailEvent: String = "score_convert_fail_event"

        //图片 CDN URL 主机错误
        const val PIC_CDN_URL_HOST_ERROR:String = "pic_cdn_url_host_error"
    }

}
