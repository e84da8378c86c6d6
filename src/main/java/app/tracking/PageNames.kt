package app.tracking

/**
 * Page keys use underscores, e.g. ih_video_record, unlike the dotted keys in EventNames.
 */
object PageNames {

    const val  IH_HOME = "ih_home"  //首页曝光

    const val  IH_WIFI = "ih_wifi"  //wifi设备连接列表页曝光

    const val  IH_WIFI_CONNECT_SUC = "ih_wifi_connect_suc"  //wifi 连接成功页曝光

    const val IH_MAIN = "ih_main" //主界面页面曝光

    const val  IH_SING = "ih_sing" //跟弹页面

    const val IH_SING_LEFT_PLAY = "ih_sing_left_play" //跟弹左等待

    const val IH_SING_FIRST_PLAY = "ih_sing_first_play"  //跟弹右等待-首次

    const val IH_SING_COMPLETE_PLAY = "ih_sing_complete_play"  //跟弹右等待-完成视奏后

    const val IH_MANAGE = "ih_manage"  //管理

    const val IH_FRET_CHORD= "ih_fret_chord" //指板和舞台曝光

    const val IH_SYS_START = "ih_sys_start" //APP 启动
    
    const val IH_LIKE = "ih_like" //我的-喜欢曝光

    /**
     * This value keeps an uppercase L, so it differs in case from ih.personal_inf_list in
     * EventNames.
     */
    const val IH_PERSONAL_INF_LIST = "ih_personal_inf_List" //个人详情页面

    const val IH_ME = "ih_me" //我的曝光

    const val IH_SING_LIST = "ih_sing_list" //演奏记录列表页面

    const val IH_REPLAY_VIEW = "ih_replay_view" //回放弹琴页面

    const val IH_VIDEO_EDIT = "ih_video_edit" // 视频编辑页面

    const val IH_VIDEO_PREVIEW = "ih_video_preview" //视频预览页面

    const val IH_VIDEO_RECORD = "ih_video_record" //视频录制页面

    const val IH_VIDEO_RECORD_END = "ih_video_record_end" //视频录制结束

    const val IH_USER_AGREEMENT = "ih_user_agreement" // 用户政策

    const val IH_PRIVACY = "ih_privacy" //隐私政策

    const val  IH_SYS = "ih_sys" //系统弹窗点击

    const val  IH_LOGIN = "ih_login" //登录页曝光

    const val  IH_LOGIN_RESULT = "ih_login_result"  //设备登录结果

    const val IH_SING_SNCY_SUC = "ih_sing_sncy_suc"  //跟弹同步成功

    const val  IH_SETTINGS_PAGE = "ih_settings_page"  //云端设置页面

    const val  IH_ONECLICK_MUSIC_SYNC_RESULT = "ih_oneclick_music_sync_result"  //一键同步结果

    const val IH_MUSIC_SYNC_RESULT = "ih_music_sync_result" //单曲同步结果

    const val ih_preset_manage = "ih_preset_manage" //预设管理

    /**
     * A plain val, not const, so it cannot be used where a compile-time constant is required. It
     * holds the same string as IH_AI_TRANS below.
     */
    val ih_ai_trans = "ih_ai_trans" //ai 扒谱

    val ih_ai_create_detail = "ih_ai_create_detail" //ai 编配页面

    val ih_ai_transcribe_detail = "ih_ai_transcribe_detail" //ai 扒谱页面

    const val  IH_RECORD_DETECTION = "ih_record_detection"  //录音校验

    const val  IH_VIDEO_SHARE_RESULT = "ih_video_share_result"  //视频分享结果

    /**
     * Both Bluetooth keys are plain vals, so neither is a compile-time constant.
     */
    val  IH_BUETOOTH_CONNECT_SEARCH = "ih_buetooth_connect_search"  //蓝牙设备搜索连接

    val  IH_BUETOOTH_CONNECT_RESULT = "ih_buetooth_connect_result"  //蓝牙设备连接结果

    /**
     * UPLOADER and SYS carry no ih_ prefix.
     */
    const val UPLOADER = "uploader"

    const val  SYS = "sys"

    /**
     * A numeric string outside the ih_ naming pattern.
     */
    const val INSTALL_REFERRER = "109"

    const val  IH_DESTROY = "ih_destroy"  //注销

    //ai 扒谱页面
    const val  IH_AI_TRANS = "ih_ai_trans"


    //ai 指法页面
    const val  IH_AI_FINGER = "ih_ai_finger"

    //哼唱识谱页面
    const val  IH_HUM = "ih_hum"

    // ai 编配
    const val  IH_AI_CREATE = "ih_ai_create"

}
