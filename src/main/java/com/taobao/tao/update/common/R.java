package com.taobao.tao.update.common;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int dialog_main_hide_amination = 0x7f010028;
        public static int dialog_main_show_amination = 0x7f010029;
        public static int dialog_root_hide_amin = 0x7f01002a;
        public static int dialog_root_show_amin = 0x7f01002b;

        private anim() {
        }
    }

    public static final class color {
        public static int B_A = 0x7f060000;
        public static int C_white = 0x7f060001;
        public static int E_black_light_3 = 0x7f060002;
        public static int F_black_light_4 = 0x7f060003;
        public static int G = 0x7f060004;
        public static int G_black_light_5 = 0x7f060005;
        public static int H_orange_light_1 = 0x7f060006;
        public static int K_black_light_6 = 0x7f060007;
        public static int T = 0x7f060008;
        public static int orange = 0x7f0603c5;
        public static int thumbColor = 0x7f06040e;
        public static int transparent = 0x7f060413;

        private color() {
        }
    }

    public static final class drawable {
        public static int background_transparent = 0x7f080084;
        public static int bundle_bg = 0x7f0800fa;
        public static int button_bg_gray = 0x7f0800fb;
        public static int button_bg_normal = 0x7f0800fc;
        public static int button_text_normal = 0x7f0800fd;
        public static int checkbox = 0x7f0800fe;
        public static int checkbox_locked = 0x7f0800ff;
        public static int checkbox_locked_unchecked = 0x7f080100;
        public static int checkbox_normal = 0x7f080101;
        public static int checkbox_on = 0x7f080102;
        public static int dialog_background = 0x7f080117;
        public static int progress = 0x7f080230;
        public static int progress_bg = 0x7f080231;
        public static int progress_drawable = 0x7f080232;
        public static int progress_horizontal_bg = 0x7f080233;
        public static int shape_button_gray_dw = 0x7f080247;
        public static int shape_button_gray_nm = 0x7f080248;
        public static int shape_button_normal_ds = 0x7f080249;
        public static int shape_button_normal_dw = 0x7f08024a;
        public static int shape_button_normal_gray_dw = 0x7f08024b;
        public static int shape_button_normal_gray_nm = 0x7f08024c;
        public static int shape_button_normal_nm = 0x7f08024d;

        private drawable() {
        }
    }

    public static final class id {
        public static int downloadBar = 0x7f0a01f1;
        public static int downloadImage = 0x7f0a01f2;
        public static int downloadText = 0x7f0a01f3;
        public static int line = 0x7f0a033d;
        public static int message_scrollView = 0x7f0a03b5;
        public static int pb1 = 0x7f0a0418;
        public static int shape_bacground = 0x7f0a04b3;
        public static int tvUpdatePercent = 0x7f0a05ca;
        public static int update_button_accept = 0x7f0a0607;
        public static int update_button_cancel = 0x7f0a0608;
        public static int update_contentDialog = 0x7f0a0609;
        public static int update_dialog_content = 0x7f0a060a;
        public static int update_dialog_rootView = 0x7f0a060b;
        public static int update_message = 0x7f0a060c;
        public static int update_title = 0x7f0a060d;

        private id() {
        }
    }

    public static final class layout {
        public static int update_coerce = 0x7f0d0131;
        public static int update_dialog = 0x7f0d0132;
        public static int update_notification = 0x7f0d0133;

        private layout() {
        }
    }

    public static final class string {
        public static int atlasdd_deploy_sucess_tip = 0x7f110093;
        public static int confirm_forceupdate_cancel = 0x7f1100ae;
        public static int confirm_forceupdate_install = 0x7f1100af;
        public static int confirm_install_hint = 0x7f1100b0;
        public static int confirm_install_hint1 = 0x7f1100b1;
        public static int dialog_message_update_newversion = 0x7f1100b8;
        public static int dialog_title_update_progress = 0x7f1100b9;
        public static int exit = 0x7f1100cd;
        public static int install = 0x7f11010d;
        public static int notice_errorupdate = 0x7f110178;
        public static int notice_noupdate = 0x7f110179;
        public static int notice_undercapacity = 0x7f11017a;
        public static int notice_update_app = 0x7f11017b;
        public static int notice_update_checking = 0x7f11017c;
        public static int notice_update_err_io = 0x7f11017d;
        public static int notice_update_err_md5 = 0x7f11017e;
        public static int notice_update_err_network = 0x7f11017f;
        public static int notice_update_err_nonetwork = 0x7f110180;
        public static int notice_update_err_url = 0x7f110181;
        public static int notice_update_service_err = 0x7f110182;
        public static int updata_lephone_text = 0x7f110198;
        public static int updata_shakira_text = 0x7f110199;
        public static int update_no_network = 0x7f11019b;
        public static int update_no_sdcard = 0x7f11019c;
        public static int update_no_sdcard_space = 0x7f11019d;
        public static int update_notification_downloading = 0x7f11019e;
        public static int update_notification_error = 0x7f11019f;
        public static int update_notification_fail = 0x7f1101a0;
        public static int update_notification_finish = 0x7f1101a1;
        public static int update_notification_start = 0x7f1101a2;

        private string() {
        }
    }
}
