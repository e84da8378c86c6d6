/*
 * Holds the event keys the tracking code reports, as string constants kept in one object so every
 * caller sends the same spelling. Each key except UPLOAD starts with "ih.", then names a page and
 * optionally an element on it, and click keys end in ".clk". Most entries are const val, so their
 * values are inlined into callers at compile time. The three AI keys at the end are plain val
 * properties read from the object at run time, so they cannot be used where a compile-time
 * constant is required, such as an annotation argument.
 */
package app.tracking

object EventNames {

    /**
     * The bare "ih.home" names the home page itself, and each "ih.home.<element>.clk" key below is
     * a click on one element of that page.
     */
    const val IH_HOME = "ih.home"
    const val IH_HOME_SEARCH_BAR_CLK = "ih.home.search_bar.clk"
    const val IH_HOME_INFOPANEL_CLK = "ih.home.infopanel.clk"
    const val IH_HOME_KINGKONG_CLK = "ih.home.kingkong.clk"
    const val IH_HOME_WIFI_MODULE_CLK = "ih.home.wifi_module.clk"
    const val IH_HOME_GUITAR_CLK = "ih.home.guitar.clk"
    const val IH_HOME_DISCONNECTED_MODULE_CLK = "ih.home.disconnected_module.clk"
    /**
     * These two constants have lowercase names, unlike their neighbours, so callers must use the
     * names exactly as written; their values follow the same "ih.home.<element>.clk" scheme.
     */
    const val ih_home_hot_song_clk = "ih.home.hot_song.clk"
    const val ih_home_hot_finger_clk = "ih.home.hot_finger.clk"
    const val IH_HOME_BOTTOM_TAB_CLK = "ih.home.bottom_tab.clk"
    const val IH_HOME_CONNECT_DEVICE_CLK = "ih.home.connect_device.clk"

    /**
     * Keys in this group have no ".clk" ending, so they name a whole screen rather than an element
     * on it.
     */
    const val IH_SING = "ih.sing" //跟弹页-曝光
    const val IH_SING_LIST = "ih.sing_list" //演奏列表
    const val IH_REPLAY = "ih.replay" //回放
    const val IH_FRET_CHORD = "ih.fret_chord" //指板和舞台-曝光

    const val IH_CREATE = "ih.create" //创作
    const val IH_LIKE = "ih.like" //喜欢

    const val IH_PERSONAL_INF_LIST = "ih.personal_inf_list" //个人详情
    const val IH_ME = "ih.me" //用户我的曝光
    /**
     * Click keys put the element between the page segment and ".clk", so "ih.sing.ai_lead.clk" is
     * the ai_lead element on the "ih.sing" page.
     */
    const val IH_SING_AI_LEAD_CLK = "ih.sing.ai_lead.clk" //跟弹AI导弹CTA点击
    const val IH_SING_RE_SING_CLK = "ih.sing.re_sing.clk" //跟弹再次跟弹CTA点击
    /**
     * The record keys use an "ih.record" page segment that has no page-level key of its own in
     * this object.
     */
    const val IH_RECORD_START_CLK = "ih.record.start.clk" //开始录制CTA点击
    const val IH_RECORD_END_CLK = "ih.record.end.clk" //结束录制CTA点击
    const val IH_RECORD_RE_CLK = "ih.record.re.clk" //重新录制CTA点击
    const val IH_DETAIL_RECORD_CLK = "ih.detail.record.clk" //详情页查看录像CTA点击
    const val IH_MORE_PANEL = "ih.more_panel" //打开底部弹窗
    const val IH_MORE_PANEL_OPTION_CLK = "ih.more_panel.option.clk" //弹窗选项CTA点击
    const val IH_VIDEO_EDIT = "ih.video_edit" // 视频编辑页面
    const val IH_VIDEO_EDIT_SAVE_CLK = "ih.video_edit.save.clk" // 视频编辑保存按钮点击
    const val IH_VIDEO_PREVIEW = "ih.video_preview" //视频预览页面
    const val IH_VIDEO_RECORD = "ih.video_record" //视频录制页面
    const val IH_VIDEO_RECORD_START_CLK = "ih.video_record.start.clk" //视频录制开始录制按钮点击
    const val IH_VIDEO_RECORD_RE_CLK = "ih.video_record.re.clk" //视频录制重新录制按钮点击
    const val IH_VIDEO_RECORD_SAVE_CLK = "ih.video_record.save.clk" //视频录制保存按钮点击
    const val IH_VIDEO_SHARE_CLK = "ih.video.share.clk" //视频分享按钮点击

    /**
     * Each of these screens has a page key followed by a ".start.clk" key, and the two share the
     * same leading segment.
     */
    const val IH_COPY_RESULT = "ih.copy_result" //翻拷页-曝光
    const val IH_COPY_RESULT_START_CLK = "ih.copy_result.start.clk" //翻拷页开始翻拷CTA点击
    const val IH_LOCAL_RESULT = "ih.local_result" //本地伴奏翻拷页-曝光
    const val IH_LOCAL_RESULT_START_CLK = "ih.local_result.start.clk" //本地伴奏翻拷页开始翻拷CTA点击
    const val IH_HUM_TO_SCORE = "ih.hum_to_score" //哼唱识谱-曝光
    const val IH_HUM_TO_SCORE_START_CLK = "ih.hum_to_score.start.clk" //哼唱识谱开始哼唱识谱CTA点击
    const val IH_AI_TRANS_COPY_CLK = "ih.ai_trans.copy.clk" //AI扒谱页面开始提取按钮(点击跳 翻拷 页面)
    const val IH_AI_TRANS_UPLOAD_CLK = "ih.ai_trans.upload.clk" //AI扒谱页面选择上传文件按钮
    const val IH_AI_TRANS_DETECT_CLK = "ih.ai_trans.detect.clk" //AI扒谱页面左手指法/右手指法CTA点击
    const val IH_AI_FINGER_EMPTY_CLK = "ih.ai_finger.empty.clk" //AI指法页无数据曝光
    const val IH_AI_FINGER = "ih.ai_finger" //AI指法页-曝光
    const val IH_MUSIC_PLAY_CLK = "ih.music.play.clk" //首页/我的内单曲CTA点击
    /**
     * More lowercase names; the values keep the dotted form, and ih_manage is a page-level key
     * with no ".clk" ending.
     */
    const val ih_music_re_create_clk = "ih.music.re_create.clk" //我的曲谱请求列表CTA点击
    const val ih_manage = "ih.manage" //管理打开
    const val ih_music_sync_clk = "ih.music.sync.clk" //单曲同步按钮/一键同步按钮点击
    const val IH_MUSIC_LIKE_CLK = "ih.music.like.clk" //曲库/播放库内单曲CTA点击
    const val IH_MUSIC_SAME_CLK = "ih.music.same.clk" //第一次同步谱库内单曲CTA点击-完全相同
    const val IH_PRESET_MANAGE_SAVE_PRESET_CLK = "ih.preset_manage.save_preset.clk" //预设管理列表切换音色CTA点击
    const val IH_PRIVACY_POP_BTN_CLK = "ih.privacy_pop.btn.clk" //隐私政策和用户协议不同意按钮/同意并继续按钮点击
    const val IH_LOGIN_LOGIN_CLK = "ih.login.login.clk" //登录页面登录按钮点击
    const val IH_LOGIN_GET_SMS_CLK = "ih.login.get_sms.clk" //登录页面获取验证码按钮点击
    const val IH_LOGIN_PRIVACY_CLK = "ih.login.privacy.clk" //登录页面隐私政策按钮点击
    const val IH_LOGIN_USER_AGREEMENT_CLK = "ih.login.user_agreement.clk" //登录页面用户协议按钮点击
    const val IH_LOGIN_SMS = "ih.login_sms" //登录页-短信曝光
    const val IH_LOGIN = "ih.login" //登录页-设备曝光
    const val IH_SETTINGS_PAGE = "ih.settings_page" //设置页-曝光
    const val IH_PRIVACY_POP = "ih.privacy_pop"  //用户第一次安装应用展示隐私政策和用户协议-曝光
    const val IH_PRIVACY = "ih.privacy" //隐私政策
    const val IH_USER_AGREEMENT = "ih.user_agreement" // 用户政策
    const val IH_PROFILE_SIDEBAR = "ih.profile_sidebar" // 个人页侧边栏

    /**
     * This is the only value here without the "ih." prefix, so anything that selects events by
     * that prefix will not match it.
     */
    const val UPLOAD = "upload" //弹窗内进入页面按钮点击
    const val IH_MAIN = "ih.main" //主界面页面曝光
    const val IH_ME_LOGOUT_CLK = "ih.me.logout.clk" //退出登录CTA点击
    const val IH_ME_DISCONNECT_DEVICE_CLK = "ih.me.disconnect_device.clk" //断开设备CTA点击
    const val IH_BUETOOTH_CONNECT_PIANO = "ih.buetooth_connect_piano" //蓝牙连接钢琴
    /**
     * This is the last const entry; the AI keys after it are ordinary properties rather than
     * compile-time constants.
     */
    const val IH_WIFI_CONNECT = "ih.wifi_connect" //WiFi连接

    // ai扒谱
    val aiTrans = "ih.ai_trans"

    // ai 扒谱页面
    val aiTranscribeDetail = "ih.ai_transcribe_detail"

    // ai 编配
    val aiCreateDetail = "ih.ai_create_detail"

}
