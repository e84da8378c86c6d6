/*
 * Maps each named drawable resource to a fixed integer id, so code can refer to the drawable by
 * id. All values share the prefix 0x7f08: in the 0xPPTTEEEE layout, 0x7f is the app package and
 * 0x08 is the type byte common to every field in this class. The low 16 bits number the entries.
 * Those numbers rise in the character-code order of the names and leave gaps wherever an index is
 * not listed here.
 */
package com.evnofen.aimusic;

public final class R$drawable {
    /**
     * Private so the class cannot be instantiated from outside; only its static fields are used.
     */
    private R$drawable() {}

    /**
     * Worked split of 0x7f080078: package byte 0x7f, type byte 0x08, entry 0x0078, which is 120 in
     * decimal. Like every field here, it is non-final, so readers fetch it at run time and cannot
     * use it as a switch case label.
     */
    public static int ai_effect_snapshot=0x7f080078;
    public static int ai_finger_cover=0x7f080079;
    public static int app_update_12_33999999=0x7f08007a;
    public static int app_update_progress=0x7f08007b;
    public static int app_update_progress_bar=0x7f08007c;
    public static int app_update_progress_bg=0x7f08007d;
    public static int app_video_play_progress=0x7f08007e;
    public static int app_video_play_progress_bar=0x7f08007f;
    public static int app_video_play_progress_bg=0x7f080080;
    public static int app_video_play_thumb=0x7f080081;
    /**
     * The index jumps from 0x81 on the line above to 0x85, so 0x82 to 0x84 do not appear in this
     * class. Code must read each field and never compute an id from a neighbour.
     */
    public static int bg_0fff_40fff=0x7f080085;
    public static int bg_10_f7c402=0x7f080086;
    public static int bg_10_fff=0x7f080087;
    public static int bg_10_ffffff=0x7f080088;
    public static int bg_11_fff=0x7f080089;
    public static int bg_12_000000=0x7f08008a;
    public static int bg_12_0dffffff=0x7f08008b;
    public static int bg_12_1affffff=0x7f08008c;
    public static int bg_12_1d1d1d=0x7f08008d;
    public static int bg_12_222=0x7f08008e;
    public static int bg_12_26ffffff=0x7f08008f;
    public static int bg_12_2c2c2c=0x7f080090;
    public static int bg_12_33000000=0x7f080091;
    public static int bg_12_33ffffff=0x7f080092;
    public static int bg_12_99c1c1=0x7f080093;
    public static int bg_12_a9bdde=0x7f080094;
    public static int bg_12_b2000000=0x7f080095;
    public static int bg_12_c6d5b6=0x7f080096;
    public static int bg_13_20a8f9_f9e633=0x7f080097;
    public static int bg_13_252525=0x7f080098;
    public static int bg_15_2c2c2c=0x7f080099;
    public static int bg_15_333=0x7f08009a;
    public static int bg_16_1d1d1d=0x7f08009b;
    public static int bg_16_202020=0x7f08009c;
    public static int bg_16_222=0x7f08009d;
    public static int bg_16_2e2e2e=0x7f08009e;
    /**
     * bg_16_2e2e2e_1d1d1d gets its own id (0x9f), distinct from bg_16_2e2e2e (0x9e). A name that
     * extends another is a separate entry and shares nothing with it.
     */
    public static int bg_16_2e2e2e_1d1d1d=0x7f08009f;
    public static int bg_16_333=0x7f0800a0;
    public static int bg_16_band_device=0x7f0800a1;
    public static int bg_16_top_222=0x7f0800a2;
    public static int bg_17_1affffff=0x7f0800a3;
    public static int bg_19_222=0x7f0800a4;
    /**
     * bg_19_222 (0xa4) precedes bg_1_25ed61 (0xa5) because ordering follows character codes, and
     * '9' (57) sorts before '_' (95).
     */
    public static int bg_1_25ed61=0x7f0800a5;
    public static int bg_1_999_oval=0x7f0800a6;
    public static int bg_1_ff2b63=0x7f0800a7;
    public static int bg_1_fff=0x7f0800a8;
    public static int bg_20_00d26a=0x7f0800a9;
    public static int bg_20_222=0x7f0800aa;
    public static int bg_21_0dffffff=0x7f0800ab;
    public static int bg_21_1affffff=0x7f0800ac;
    public static int bg_21_2c2c2c=0x7f0800ad;
    public static int bg_21_33ffffff=0x7f0800ae;
    public static int bg_21_363636=0x7f0800af;
    public static int bg_21_7c4cff=0x7f0800b0;
    public static int bg_21_bg_ff7c4cff=0x7f0800b1;
    public static int bg_21_ff202020=0x7f0800b2;
    public static int bg_21_ff7c4cff=0x7f0800b3;
    public static int bg_21_ff7d6cff=0x7f0800b4;
    public static int bg_25_202020=0x7f0800b5;
    public static int bg_25_222=0x7f0800b6;
    public static int bg_25_2e2e2e=0x7f0800b7;
    public static int bg_25_7c4cff=0x7f0800b8;
    public static int bg_25_b498ff_feb0ff=0x7f0800b9;
    public static int bg_32_1affffff=0x7f0800ba;
    public static int bg_36_99000000=0x7f0800bb;
    /**
     * bg_40fff_0fff (0xbc) sorts after bg_36_99000000 and before bg_6_272d35 because its first
     * differing character, '4', lies between '3' and '6'.
     */
    public static int bg_40fff_0fff=0x7f0800bc;
    public static int bg_6_272d35=0x7f0800bd;
    public static int bg_6_524af1=0x7f0800be;
    public static int bg_6_f7c402=0x7f0800bf;
    /**
     * bg_8448fd_oval (0xc0) comes before bg_8_04de71 (0xc1) since '4' sorts before '_'.
     */
    public static int bg_8448fd_oval=0x7f0800c0;
    public static int bg_8_04de71=0x7f0800c1;
    public static int bg_8_1affffff=0x7f0800c2;
    public static int bg_8_222=0x7f0800c3;
    public static int bg_8_2b2b2b_1d1d1d=0x7f0800c4;
    public static int bg_8_2e2e2e_1d1d1d=0x7f0800c5;
    public static int bg_8_333=0x7f0800c6;
    public static int bg_8_373737=0x7f0800c7;
    public static int bg_8_7c4cff=0x7f0800c8;
    public static int bg_8_80000000=0x7f0800c9;
    public static int bg_8_fa114f=0x7f0800ca;
    public static int bg_8_ffffefe=0x7f0800cb;
    public static int bg_9067ff_6a20fc=0x7f0800cc;
    public static int bg_999_oval=0x7f0800cd;
    public static int bg_ai_effect_key_item=0x7f0800ce;
    /**
     * These six names differ only in their last digit, so they sort together and hold the
     * consecutive ids 0xcf through 0xd4. Each is still a separate field and should be read by
     * name.
     */
    public static int bg_ai_effect_key_item_click_1=0x7f0800cf;
    public static int bg_ai_effect_key_item_click_2=0x7f0800d0;
    public static int bg_ai_effect_key_item_click_3=0x7f0800d1;
    public static int bg_ai_effect_key_item_click_4=0x7f0800d2;
    public static int bg_ai_effect_key_item_click_5=0x7f0800d3;
    public static int bg_ai_effect_key_item_click_6=0x7f0800d4;
    public static int bg_ai_tag=0x7f0800d5;
    public static int bg_black_13=0x7f0800d6;
    public static int bg_black_20=0x7f0800d7;
    public static int bg_chordsetting=0x7f0800d8;
    public static int bg_chordsetting_top=0x7f0800d9;
    public static int bg_circle=0x7f0800da;
    public static int bg_device_connect=0x7f0800db;
    public static int bg_device_un_connect=0x7f0800dc;
    public static int bg_f3343f_oval=0x7f0800dd;
    public static int bg_home_device_config=0x7f0800de;
    public static int bg_lyric_base_line=0x7f0800df;
    public static int bg_lyric_base_line_black=0x7f0800e0;
    public static int bg_main_tabbottom=0x7f0800e1;
    public static int bg_pressure_config_debug_item=0x7f0800e2;
    public static int bg_projection_notification=0x7f0800e3;
    public static int bg_r_22_1affffff=0x7f0800e4;
    public static int bg_r_22_ffffff=0x7f0800e5;
    public static int bg_restore_button=0x7f0800e6;
    public static int bg_round_12=0x7f0800e7;
    public static int bg_splash=0x7f0800e8;
    public static int bg_top_16_141414=0x7f0800e9;
    public static int bg_top_16_1d1d1d=0x7f0800ea;
    public static int bg_top_16_222222=0x7f0800eb;
    public static int bg_top_16_2e2e2e_1d1d1d=0x7f0800ec;
    public static int bg_tr_8_222222=0x7f0800ed;
    public static int bg_white_13=0x7f0800ee;
    public static int black_dot=0x7f0800ef;
    public static int bpm_seekbar_progress_drawable=0x7f0800f0;
    public static int bpm_seekbar_progress_selector=0x7f0800f1;
    /**
     * The index jumps from 0xf1 to 0x103 here, leaving 17 entries absent from this class.
     */
    public static int chord_hollow_out_bg=0x7f080103;
    public static int chord_midi_cover=0x7f080104;
    public static int circle_bg_while=0x7f080105;
    public static int circle_bg_while_anchor=0x7f080106;
    public static int circular_tab_background=0x7f080107;
    public static int circular_tab_background_selected=0x7f080108;
    public static int circular_tab_background_unselected=0x7f080109;
    public static int common_dialog_bg=0x7f08010a;
    public static int confirm_button_bg=0x7f08010d;
    public static int dailog_bg_13_fff=0x7f08010f;
    public static int dailog_bg_16_fff=0x7f080111;
    public static int edittext_background=0x7f080118;
    /**
     * Another jump, from 0x118 to 0x16a, that is from 280 to 362, with 81 entries absent.
     */
    public static int game_result_share_bg=0x7f08016a;
    public static int home_category_tab_selected=0x7f08016b;
    public static int home_category_tab_unselected=0x7f08016c;
    public static int home_navigation_bg=0x7f08016d;
    public static int home_page_bg=0x7f08016e;
    public static int ic_dashboard_black_24dp=0x7f080178;
    public static int ic_home_black_24dp=0x7f080179;
    /**
     * ic_launcher is 0x17b while the entry before it is 0x179, so 0x17a is absent here.
     */
    public static int ic_launcher=0x7f08017b;
    public static int ic_launcher_background=0x7f08017c;
    public static int ic_launcher_foreground=0x7f08017d;
    public static int ic_notifications_black_24dp=0x7f080185;
    public static int ic_video_clip_framebar_left=0x7f080187;
    public static int ic_video_clip_framebar_right=0x7f080188;
    public static int icon_alpha=0x7f080189;
    public static int inner_circle_background=0x7f08018b;
    public static int inner_circle_background_selected=0x7f08018c;
    public static int inner_circle_background_unselected=0x7f08018d;
    public static int loading_dialog_bg=0x7f08018f;
    public static int main_cover=0x7f08019b;
    /**
     * The index jumps from 0x19b (411) to 0x217 (535) across this pair, so 123 entries are absent.
     */
    public static int music_beginner_page_bg=0x7f080217;
    public static int music_beginner_retract_bg=0x7f080218;
    public static int music_favorite_page_bg=0x7f080219;
    public static int music_favorite_retract_bg=0x7f08021a;
    public static int music_score_page_bg=0x7f08021b;
    public static int music_score_retract_bg=0x7f08021c;
    public static int page_indicator_active=0x7f08022b;
    public static int page_indicator_inactive=0x7f08022c;
    public static int player_progress_drawable=0x7f08022d;
    public static int player_seekbar_hide_thumb=0x7f08022e;
    public static int player_seekbar_thumb=0x7f08022f;
    public static int record_pancel_bg=0x7f080234;
    public static int rectangle_btn_bg=0x7f080235;
    public static int screen_status_bg=0x7f080236;
    public static int seekbar_progress_unable=0x7f080237;
    public static int seekbar_thumb_selector=0x7f080238;
    public static int shape_12_ff222222=0x7f08023a;
    public static int shape_12_ff7c4cff=0x7f08023b;
    public static int shape_1_ff59c8=0x7f08023c;
    public static int shape_24_26ffffff=0x7f08023d;
    public static int shape_24_ffffffff=0x7f08023e;
    public static int shape_25_ff7c4cff=0x7f08023f;
    public static int shape_4_66000000=0x7f080240;
    public static int shape_4_ff22262b=0x7f080241;
    public static int shape_4_ff7c4cff=0x7f080242;
    public static int shape_8_ff141414=0x7f080243;
    public static int shape_bg_device_rename=0x7f080244;
    public static int shape_bottom_dialog_bg=0x7f080245;
    public static int shape_bpm_thumb=0x7f080246;
    public static int shape_circle_gray=0x7f08024e;
    public static int shape_drag_bg=0x7f08024f;
    public static int shape_record_success_bg=0x7f080250;
    public static int shape_upgradle_dialog_bg=0x7f080251;
    public static int shape_voice_bottom_bg=0x7f080252;
    public static int shape_voice_top_bg=0x7f080253;
    public static int slt_aidetail_playstate=0x7f080255;
    public static int slt_device_brightness_mode=0x7f080256;
    public static int slt_fg_aifs_submit=0x7f080257;
    public static int slt_song_collected=0x7f080258;
    public static int slt_song_synced=0x7f080259;
    public static int slt_tv_device_brightness_mode=0x7f08025a;
    /**
     * The six switch_chorus entries run consecutively from 0x25b to 0x260, with thumb ones before
     * track ones because 'h' sorts before 'r'.
     */
    public static int switch_chorus_thumb_off=0x7f08025b;
    public static int switch_chorus_thumb_on=0x7f08025c;
    public static int switch_chorus_thumb_selector=0x7f08025d;
    public static int switch_chorus_track_off=0x7f08025e;
    public static int switch_chorus_track_on=0x7f08025f;
    public static int switch_chorus_track_selector=0x7f080260;
    public static int tutorial_guide_background=0x7f080265;
    public static int tutorial_image_background=0x7f080266;
    public static int tutorial_image_error=0x7f080267;
    public static int tutorial_image_placeholder=0x7f080268;
    public static int tutorial_indicator_active=0x7f080269;
    public static int tutorial_indicator_custom_active=0x7f08026a;
    public static int tutorial_indicator_custom_inactive=0x7f08026b;
    public static int tutorial_indicator_inactive=0x7f08026c;
    public static int upgrade_dialog_bg=0x7f08026d;
    public static int upgrade_progress_bar_background=0x7f08026e;
    public static int upgrade_progress_bar_layer=0x7f08026f;
    public static int upgrade_progress_bar_progress=0x7f080270;
    public static int vtc_btn_retry_bg=0x7f080271;
    public static int vtc_gen_song_bg=0x7f080272;
    public static int vtc_recording_pannel_bg=0x7f080273;
    public static int white_10_ff393783=0x7f080274;
    public static int white_10_radius=0x7f080275;
    /**
     * Last and highest entry in this class, 0x276, which is 630 in decimal.
     */
    public static int white_16_radius=0x7f080276;
}
