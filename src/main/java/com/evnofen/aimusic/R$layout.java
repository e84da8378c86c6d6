/*
 * Maps each named layout resource to a fixed integer id, so code can refer to a layout by id
 * rather than by name. Every value has the form 0x7f0dEEEE. In the 0xPPTTEEEE layout, 0x7f is the
 * app package and 0x0d is the type byte shared by every field here. The entry numbers rise in the
 * character-code order of the names. They skip indices not listed in this class, so ids must be
 * read field by field, never computed.
 */
package com.evnofen.aimusic;

public final class R$layout {
    /**
     * Private so the class cannot be instantiated from outside; it only holds static fields.
     */
    private R$layout() {}

    /**
     * Worked split of 0x7f0d001c: type byte 0x0d, entry 0x001c, which is 28 in decimal and the
     * lowest entry in this class. Like all fields here, it is non-final, so it cannot be a switch
     * case label.
     */
    public static int activity_account_manager=0x7f0d001c;
    public static int activity_ai_chord_midi_layout=0x7f0d001d;
    public static int activity_ai_convert_music=0x7f0d001e;
    public static int activity_ai_creation_test=0x7f0d001f;
    public static int activity_ai_finger=0x7f0d0020;
    public static int activity_ai_play=0x7f0d0021;
    public static int activity_ai_res_server_test=0x7f0d0022;
    /**
     * activity_aifs_submit (0x23) follows activity_ai_res_server_test (0x22) because at the first
     * difference '_' (95) sorts before 'f' (102).
     */
    public static int activity_aifs_submit=0x7f0d0023;
    public static int activity_anchor_chord_midi_layout=0x7f0d0024;
    public static int activity_ble_scan=0x7f0d0025;
    public static int activity_ble_scan_test=0x7f0d0026;
    public static int activity_blue_main=0x7f0d0027;
    public static int activity_blue_receive=0x7f0d0028;
    public static int activity_blue_send=0x7f0d0029;
    public static int activity_chord_debug=0x7f0d002a;
    public static int activity_chord_midi_layout=0x7f0d002b;
    public static int activity_chord_setting=0x7f0d002c;
    public static int activity_collection_works_layout=0x7f0d002d;
    public static int activity_debug_agc_config_info_list_item=0x7f0d002e;
    public static int activity_debug_agc_config_set_list=0x7f0d002f;
    public static int activity_debug_instrument_chord=0x7f0d0030;
    public static int activity_device_settings=0x7f0d0031;
    public static int activity_encrypt_test=0x7f0d0032;
    public static int activity_instrument_setting=0x7f0d0033;
    public static int activity_main=0x7f0d0034;
    /**
     * A name that extends another sorts right after it, so activity_main_v takes 0x35, next to
     * activity_main at 0x34.
     */
    public static int activity_main_v=0x7f0d0035;
    public static int activity_media_converter=0x7f0d0036;
    public static int activity_midi_lab=0x7f0d0037;
    public static int activity_music_beginner=0x7f0d0038;
    public static int activity_music_favorites=0x7f0d0039;
    public static int activity_music_scores=0x7f0d003a;
    public static int activity_peripheral_setting=0x7f0d003b;
    public static int activity_peripheral_upgrade=0x7f0d003c;
    public static int activity_personal_setting=0x7f0d003d;
    public static int activity_phone_login=0x7f0d003e;
    public static int activity_preset_edit=0x7f0d003f;
    public static int activity_pressure_config_debug=0x7f0d0040;
    public static int activity_proto_test=0x7f0d0041;
    /**
     * Same rule as activity_main_v: activity_proto_test_2 (0x42) directly follows
     * activity_proto_test (0x41).
     */
    public static int activity_proto_test_2=0x7f0d0042;
    public static int activity_qq_music_lyrics=0x7f0d0043;
    public static int activity_setting=0x7f0d0044;
    public static int activity_splash=0x7f0d0045;
    public static int activity_verify_code=0x7f0d0046;
    public static int activity_webview=0x7f0d0047;
    public static int activity_wifi_client=0x7f0d0048;
    public static int activity_wifi_setting=0x7f0d0049;
    public static int activity_wify_service=0x7f0d004a;
    public static int ai_creation_edit_more_dialog=0x7f0d004b;
    public static int ai_creation_empty_cell=0x7f0d004c;
    public static int ai_creation_item_cell=0x7f0d004d;
    public static int ai_creation_recommed_item_cell=0x7f0d004e;
    public static int ai_finger_discover_cell=0x7f0d004f;
    public static int ai_finger_discover_item_cell=0x7f0d0050;
    public static int ai_finger_fragment=0x7f0d0051;
    /**
     * ai_finger_fragment2 (0x52) follows ai_finger_fragment (0x51), as a longer name with the same
     * prefix sorts after it.
     */
    public static int ai_finger_fragment2=0x7f0d0052;
    public static int ai_finger_more_dialog=0x7f0d0053;
    public static int ai_finger_my_work_cell=0x7f0d0054;
    public static int ai_finger_my_work_empty_cell=0x7f0d0055;
    public static int ai_finger_my_work_item_cell=0x7f0d0056;
    public static int ai_finger_rename_dialog=0x7f0d0057;
    public static int ai_finger_search_dialog=0x7f0d0058;
    public static int ai_url_convert_cell=0x7f0d0059;
    public static int beauty_debug_panel=0x7f0d005a;
    public static int ble_device_item_cell=0x7f0d005b;
    public static int ble_electric_quantity_view=0x7f0d005c;
    public static int ble_scan_item_cell=0x7f0d005d;
    public static int chord_12_item_grid=0x7f0d005e;
    public static int chord_21_item_cell=0x7f0d005f;
    public static int chord_lyric_widget=0x7f0d0060;
    public static int chord_midi_fragment=0x7f0d0061;
    public static int chord_seven_item_cell=0x7f0d0062;
    public static int common_bottom_dialog=0x7f0d0063;
    public static int common_check_box_confirm_dialog=0x7f0d0064;
    public static int common_loading_view=0x7f0d0065;
    public static int common_tips_dialog=0x7f0d0066;
    public static int common_vertical_bottom_dialog=0x7f0d0067;
    public static int convert_local_file=0x7f0d0068;
    /**
     * Entry 0x69 is absent here: custom_toast_layout is 0x6a while convert_local_file is 0x68.
     */
    public static int custom_toast_layout=0x7f0d006a;
    public static int cy_base_tab_item_layout=0x7f0d006b;
    public static int default_loading_view_v2=0x7f0d006c;
    /**
     * The index jumps from 0x6c to 0x7c, so 15 entries are absent from this class.
     */
    public static int device_connect_state_cell=0x7f0d007c;
    public static int device_info_item_cell=0x7f0d007d;
    public static int device_rename_dialog=0x7f0d007e;
    public static int dialog_ai_more_setting_layout=0x7f0d007f;
    public static int dialog_ble_scan=0x7f0d0080;
    public static int dialog_chord_completed=0x7f0d0081;
    public static int dialog_chord_setting=0x7f0d0082;
    /**
     * The entries 0x83 through 0x86 are absent between dialog_chord_setting and this one.
     */
    public static int dialog_edit_more_layout=0x7f0d0087;
    public static int dialog_favorites_edit_more_layout=0x7f0d0088;
    public static int dialog_favorites_setting=0x7f0d0089;
    public static int dialog_home_music_more_layout=0x7f0d008a;
    public static int dialog_preset_chord_setting=0x7f0d008b;
    public static int dialog_privacy=0x7f0d008c;
    public static int dialog_service_update=0x7f0d008d;
    public static int dialog_update_progress=0x7f0d008e;
    public static int dialog_upgrade=0x7f0d008f;
    public static int dialog_wifi_input=0x7f0d0090;
    public static int drawer_navigation_view=0x7f0d0091;
    public static int driving_tone_item_cell=0x7f0d0092;
    public static int electric_quantity_cell=0x7f0d0093;
    public static int empty_cell=0x7f0d0094;
    public static int error_cell=0x7f0d0095;
    /**
     * The index jumps from 0x95 to 0xa0, with 10 entries absent.
     */
    public static int favorites_empty_view=0x7f0d00a0;
    public static int flexible_page_layout=0x7f0d00a1;
    public static int floating_tab_button_layout=0x7f0d00a2;
    public static int framework_widget_load_more=0x7f0d00a3;
    public static int home_banner_item=0x7f0d00a4;
    public static int home_device_info_cell=0x7f0d00a5;
    public static int home_recommend_item=0x7f0d00a6;
    public static int instrument_item=0x7f0d00aa;
    public static int item_chord=0x7f0d00ab;
    public static int item_hot_music_cell=0x7f0d00ac;
    public static int item_hot_music_column=0x7f0d00ad;
    public static int item_hot_singing_cell=0x7f0d00ae;
    public static int item_share_channel=0x7f0d00af;
    public static int item_tutorial_page=0x7f0d00b0;
    public static int layout_frament_ai_page=0x7f0d00b3;
    public static int layout_frament_home_page=0x7f0d00b4;
    /**
     * layout_frament_home_page_layout (0xb5) follows layout_frament_home_page (0xb4) under the
     * same prefix-first ordering.
     */
    public static int layout_frament_home_page_layout=0x7f0d00b5;
    public static int layout_frament_me_page=0x7f0d00b6;
    public static int layout_frament_me_page2=0x7f0d00b7;
    public static int layout_hot_music_section=0x7f0d00b8;
    public static int layout_music_section_widget=0x7f0d00b9;
    public static int list_page=0x7f0d00c1;
    public static int liveshow_game=0x7f0d00c2;
    public static int liveshow_loading_dialog_layout=0x7f0d00c3;
    public static int loading_dailog_layout=0x7f0d00c4;
    public static int main_song_item=0x7f0d00ca;
    /**
     * The index jumps from 0xca to 0xe1 here, leaving 22 entries absent.
     */
    public static int midi_container_widget=0x7f0d00e1;
    /**
     * A further jump, from 0xe1 (225) to 0x102 (258), with 32 entries absent.
     */
    public static int music_favorites_item=0x7f0d0102;
    public static int music_score_category_page=0x7f0d0103;
    public static int music_score_empty_view=0x7f0d0104;
    public static int music_scores_category_item=0x7f0d0105;
    public static int music_scores_item=0x7f0d0106;
    public static int musical_instrument_scores_page=0x7f0d0107;
    public static int net_error_cell=0x7f0d0108;
    public static int new_home_page_fragment=0x7f0d0109;
    /**
     * The index jumps from 0x109 to 0x119, so 15 entries are absent.
     */
    public static int overlay_cloned=0x7f0d0119;
    public static int overlay_complex=0x7f0d011a;
    public static int pressure_config_item_cell=0x7f0d011d;
    public static int pressure_setup_dialog=0x7f0d011e;
    public static int record_activity_main=0x7f0d011f;
    public static int record_btn_widget=0x7f0d0120;
    public static int rk_common_status_layout=0x7f0d0121;
    public static int rk_scroller_common_status_layout=0x7f0d0122;
    public static int save_preset_dialog=0x7f0d0123;
    public static int screen_status_info_layout=0x7f0d0124;
    public static int setting_item_cell=0x7f0d0128;
    public static int share_dialog=0x7f0d0129;
    public static int song_list_layout=0x7f0d012a;
    public static int surrounding_wifi_item_cell=0x7f0d012d;
    public static int text_activity=0x7f0d012e;
    public static int toast_favorites_layout=0x7f0d0130;
    /**
     * The entries 0x131 through 0x133 are absent between toast_favorites_layout and this one.
     */
    public static int video_clip_widget=0x7f0d0134;
    public static int video_frame_item_cell=0x7f0d0135;
    public static int video_guide_dialog=0x7f0d0136;
    public static int video_play_widget=0x7f0d0137;
    public static int view_lyrics_game=0x7f0d0138;
    public static int view_projection_notification=0x7f0d0139;
    public static int viewpager_page_layout=0x7f0d013a;
    public static int voice_to_music_bottom_cell=0x7f0d013b;
    public static int voice_to_music_cell=0x7f0d013c;
    public static int widget_tutorial_guide=0x7f0d013d;
    public static int wifi_item_cell=0x7f0d013e;
    public static int wifi_test_activity=0x7f0d013f;
    /**
     * Last and highest entry in this class, 0x140, which is 320 in decimal.
     */
    public static int wifi_tips_cell=0x7f0d0140;
}
