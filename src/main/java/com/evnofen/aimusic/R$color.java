/*
 * Lists the app's color resource IDs as public static int fields, one per color name. Each field
 * holds an ID that has to be resolved through Android resources, not a color value. All values
 * share the 0x7f06 prefix, and in this listing they rise as the names run down in character order:
 * digits sort before uppercase letters, uppercase letters before the underscore, and the
 * underscore before lowercase letters. The fields are not final, so reads happen at run time and
 * none can act as a switch case label. Names that look alike, differing only by case or suffix,
 * are separate fields with separate IDs.
 */
package com.evnofen.aimusic;

public final class R$color {
    /**
     * The two ai_creation_progress entries have adjacent IDs, with end at 0x7f060024 and start at
     * 0x7f060025, because end sorts before start.
     */
    public static int ai_creation_progress_end=0x7f060024;
    public static int ai_creation_progress_start=0x7f060025;
    public static int av_color=0x7f060028;
    /**
     * The order goes by character, not by number: black15 and black20 come before black5, so
     * black5 has the larger ID, 0x7f060030 against 0x7f06002f for black20.
     */
    public static int black=0x7f06002d;
    public static int black15=0x7f06002e;
    public static int black20=0x7f06002f;
    public static int black5=0x7f060030;
    public static int black50=0x7f060031;
    public static int black6=0x7f060032;
    /**
     * The black_N_alpha series runs from 0x7f060033 to 0x7f06003d, eleven adjacent IDs, with
     * black_10_alpha and black_16_alpha both ahead of black_20_alpha.
     */
    public static int black_10_alpha=0x7f060033;
    public static int black_16_alpha=0x7f060034;
    public static int black_20_alpha=0x7f060035;
    public static int black_25_alpha=0x7f060036;
    public static int black_30_alpha=0x7f060037;
    public static int black_40_alpha=0x7f060038;
    public static int black_50_alpha=0x7f060039;
    public static int black_60_alpha=0x7f06003a;
    public static int black_70_alpha=0x7f06003b;
    public static int black_80_alpha=0x7f06003c;
    public static int black_90_alpha=0x7f06003d;
    public static int black_font_color=0x7f06003e;
    public static int brown_wood=0x7f060045;
    public static int btn_blue_standard_color=0x7f060046;
    /**
     * btn_negative and btn_positive are each followed by a matching _hover entry in the next ID,
     * for example 0x7f060047 and 0x7f060048.
     */
    public static int btn_negative=0x7f060047;
    public static int btn_negative_hover=0x7f060048;
    public static int btn_positive=0x7f060049;
    public static int btn_positive_hover=0x7f06004a;
    public static int chat_background_color=0x7f060053;
    public static int chat_title_line_color=0x7f060054;
    public static int clip_shadow_color=0x7f060055;
    /**
     * The theme names from colorAccent to colorWhite come before every color_ name because
     * uppercase letters sort ahead of the underscore.
     */
    public static int colorAccent=0x7f060056;
    public static int colorActivityBackground=0x7f060057;
    public static int colorDivider=0x7f060058;
    public static int colorPrimary=0x7f060059;
    public static int colorPrimaryDark=0x7f06005a;
    public static int colorShade=0x7f06005b;
    public static int colorWhite=0x7f06005c;
    /**
     * From here the names carry a hex-looking suffix, but that suffix is only part of the name.
     * Each field holds a resource ID in the 0x7f06 range, so the color must be resolved from
     * resources before it is drawn.
     */
    public static int color_00000000=0x7f06005d;
    public static int color_057aff=0x7f06005e;
    public static int color_0594FF=0x7f06005f;
    public static int color_141414=0x7f060060;
    public static int color_1A979797=0x7f060061;
    public static int color_1affffff=0x7f060062;
    public static int color_1b1928=0x7f060063;
    public static int color_1d1e1f=0x7f060064;
    public static int color_202941=0x7f060065;
    public static int color_252525=0x7f060066;
    public static int color_262436=0x7f060067;
    public static int color_272727_50=0x7f060068;
    public static int color_272D35=0x7f060069;
    public static int color_33000000=0x7f06006a;
    public static int color_333333=0x7f06006b;
    public static int color_33FFFFFF=0x7f06006c;
    public static int color_383a3e=0x7f06006d;
    public static int color_3c3c3c=0x7f06006e;
    public static int color_405D3960=0x7f06006f;
    public static int color_475281=0x7f060070;
    public static int color_49C5E9=0x7f060071;
    public static int color_4D000000=0x7f060072;
    public static int color_51AC3A=0x7f060073;
    public static int color_525252=0x7f060074;
    /**
     * color_5363B5 and color_5363b5 differ only in letter case. Java treats them as two fields,
     * and they hold different IDs, 0x7f060075 and 0x7f060076.
     */
    public static int color_5363B5=0x7f060075;
    public static int color_5363b5=0x7f060076;
    /**
     * color_55 sorts before color_555555 because a name that is a prefix of another comes first,
     * giving 0x7f060077 against 0x7f060078.
     */
    public static int color_55=0x7f060077;
    public static int color_555555=0x7f060078;
    public static int color_57f7c402=0x7f060079;
    public static int color_5c6fd0=0x7f06007a;
    public static int color_6178ec=0x7f06007b;
    public static int color_66=0x7f06007c;
    public static int color_66000000=0x7f06007d;
    public static int color_66333333=0x7f06007e;
    public static int color_666666=0x7f06007f;
    public static int color_66D66D2E=0x7f060080;
    public static int color_66f5f5f5=0x7f060081;
    public static int color_66ffffff=0x7f060082;
    public static int color_69FFFFFF=0x7f060083;
    public static int color_70DFFF=0x7f060084;
    public static int color_734d23=0x7f060085;
    public static int color_777777=0x7f060086;
    public static int color_7e7e7e=0x7f060087;
    public static int color_80000000=0x7f060088;
    public static int color_804DA6FF=0x7f060089;
    public static int color_80FF6699=0x7f06008a;
    public static int color_8145FF=0x7f06008b;
    public static int color_8394EC=0x7f06008c;
    public static int color_8ECFFF=0x7f06008d;
    public static int color_8FF076=0x7f06008e;
    public static int color_95ff6d=0x7f06008f;
    public static int color_969696=0x7f060090;
    public static int color_979797=0x7f060091;
    public static int color_99333333=0x7f060092;
    public static int color_999999=0x7f060093;
    public static int color_99f7c402=0x7f060094;
    public static int color_99ffad15=0x7f060095;
    public static int color_9e9e9e=0x7f060096;
    public static int color_9f80ff=0x7f060097;
    public static int color_A96F2E04=0x7f060098;
    public static int color_B36253E2=0x7f060099;
    public static int color_B8DC3A=0x7f06009a;
    public static int color_BFBFBF=0x7f06009b;
    public static int color_C2CCFF=0x7f06009c;
    public static int color_D8FF50=0x7f06009d;
    public static int color_E467FF=0x7f06009e;
    public static int color_EFA6FF=0x7f06009f;
    public static int color_F9D86A=0x7f0600a0;
    public static int color_FDCB00=0x7f0600a1;
    public static int color_FF0C0A20=0x7f0600a2;
    public static int color_FF151729=0x7f0600a3;
    public static int color_FF2060DF=0x7f0600a4;
    public static int color_FF23273F=0x7f0600a5;
    public static int color_FF24292E=0x7f0600a6;
    public static int color_FF386694=0x7f0600a7;
    public static int color_FF4DA6FF=0x7f0600a8;
    public static int color_FF51918D=0x7f0600a9;
    public static int color_FF5363B5=0x7f0600aa;
    public static int color_FF594ECA=0x7f0600ab;
    public static int color_FF595959=0x7f0600ac;
    public static int color_FF5D3960=0x7f0600ad;
    public static int color_FF6253E2=0x7f0600ae;
    public static int color_FF6F2E04=0x7f0600af;
    public static int color_FF7C0D03=0x7f0600b0;
    public static int color_FF7E75C1=0x7f0600b1;
    public static int color_FF7F4AD4=0x7f0600b2;
    public static int color_FF84C8F6=0x7f0600b3;
    public static int color_FF8A89F9=0x7f0600b4;
    /**
     * color_FF8C3E and color_FF8C3E_40 are separate entries with adjacent IDs, so reading one
     * never gives the other.
     */
    public static int color_FF8C3E=0x7f0600b5;
    public static int color_FF8C3E_40=0x7f0600b6;
    public static int color_FFB4B4=0x7f0600b7;
    public static int color_FFC7A1=0x7f0600b8;
    public static int color_FFCB33FF=0x7f0600b9;
    public static int color_FFD0D0D0=0x7f0600ba;
    public static int color_FFD24DFF=0x7f0600bb;
    public static int color_FFD66B2B=0x7f0600bc;
    public static int color_FFD67134=0x7f0600bd;
    public static int color_FFD9D9DB=0x7f0600be;
    public static int color_FFE09909=0x7f0600bf;
    public static int color_FFE28F53=0x7f0600c0;
    public static int color_FFE34B49=0x7f0600c1;
    public static int color_FFE4E4E4=0x7f0600c2;
    public static int color_FFE87E=0x7f0600c3;
    public static int color_FFEEEEEE=0x7f0600c4;
    public static int color_FFF6CA=0x7f0600c5;
    public static int color_FFFACE12=0x7f0600c6;
    public static int color_FFFAEA38=0x7f0600c7;
    public static int color_FFFF567E=0x7f0600c8;
    public static int color_FFFF663E=0x7f0600c9;
    public static int color_FFFF6699=0x7f0600ca;
    public static int color_FFFF99CC=0x7f0600cb;
    public static int color_FFFFCCCC=0x7f0600cc;
    public static int color_FFFFF300=0x7f0600cd;
    /**
     * Uppercase sorts before lowercase, so color_FFFFF300 at 0x7f0600cd, the last name whose
     * suffix starts with an uppercase letter, is followed directly by color_b3333333 at
     * 0x7f0600ce.
     */
    public static int color_b3333333=0x7f0600ce;
    public static int color_b3f5f5f5=0x7f0600cf;
    public static int color_b3f7c402=0x7f0600d0;
    public static int color_b8b8b8=0x7f0600d1;
    public static int color_bbbbbb=0x7f0600d2;
    public static int color_c1c1c1=0x7f0600d3;
    public static int color_c3c5c7=0x7f0600d4;
    public static int color_ca000000=0x7f0600d5;
    public static int color_cc000000=0x7f0600d6;
    /**
     * color_ccc follows color_cc000000 because its third suffix character, c, sorts after the
     * digit 0.
     */
    public static int color_ccc=0x7f0600d7;
    public static int color_d4d4d4=0x7f0600d8;
    public static int color_d8d8d8=0x7f0600d9;
    public static int color_dddddd=0x7f0600da;
    public static int color_df4848=0x7f0600db;
    public static int color_df6448=0x7f0600dc;
    public static int color_dfe7ff=0x7f0600dd;
    public static int color_e0e0e0=0x7f0600de;
    public static int color_e5e5e5=0x7f0600df;
    public static int color_e6ffffff=0x7f0600e0;
    public static int color_ededed=0x7f0600e1;
    public static int color_f2cf03=0x7f0600e2;
    public static int color_f5f5f5=0x7f0600e3;
    public static int color_f6f7f9=0x7f0600e4;
    public static int color_f7b500=0x7f0600e5;
    public static int color_f7c402=0x7f0600e6;
    public static int color_f7c402_40=0x7f0600e7;
    public static int color_f7c402_50=0x7f0600e8;
    public static int color_f8f8f8=0x7f0600e9;
    public static int color_f9d755=0x7f0600ea;
    public static int color_fa6400=0x7f0600eb;
    public static int color_ff000000=0x7f0600ec;
    public static int color_ff333333=0x7f0600ed;
    public static int color_ff61a6=0x7f0600ee;
    public static int color_ff6d6d=0x7f0600ef;
    public static int color_ff8C8C8C=0x7f0600f0;
    public static int color_ff99aaff=0x7f0600f1;
    public static int color_ff99cc=0x7f0600f2;
    /**
     * color_ff_73 sits between color_ff99cc and color_ffababab because the underscore orders after
     * digits and before lowercase letters.
     */
    public static int color_ff_73=0x7f0600f3;
    public static int color_ffababab=0x7f0600f4;
    public static int color_ffad15=0x7f0600f5;
    public static int color_ffcf00=0x7f0600f6;
    public static int color_ffd340=0x7f0600f7;
    public static int color_ffdc29=0x7f0600f8;
    public static int color_ffde4848=0x7f0600f9;
    public static int color_fff3de=0x7f0600fa;
    public static int color_fff7b500=0x7f0600fb;
    public static int color_fff8ee=0x7f0600fc;
    /**
     * color_solo_chord_status at 0x7f0600fd ends the run of names beginning with color, which
     * started at colorAccent.
     */
    public static int color_solo_chord_status=0x7f0600fd;
    public static int conversation_time_color=0x7f0600fe;
    public static int conversation_top_color=0x7f0600ff;
    public static int custom_transparent=0x7f060100;
    /**
     * custom_transparent is 0x7f060100 and default_black is 0x7f060102, so one number is skipped
     * between them and neighbouring fields cannot be used to compute an ID.
     */
    public static int default_black=0x7f060102;
    public static int default_text_black=0x7f060103;
    public static int default_text_black_30=0x7f060104;
    public static int default_white=0x7f060105;
    /**
     * default_white_10 through default_white_50 are five adjacent IDs ending at 0x7f06010a.
     */
    public static int default_white_10=0x7f060106;
    public static int default_white_20=0x7f060107;
    public static int default_white_30=0x7f060108;
    public static int default_white_40=0x7f060109;
    public static int default_white_50=0x7f06010a;
    /**
     * The numbering jumps from default_white_50 at 0x7f06010a to dialog_line_bg at 0x7f060131,
     * skipping 38 entry numbers.
     */
    public static int dialog_line_bg=0x7f060131;
    public static int dt_seekbar_color=0x7f060136;
    public static int dt_seekbar_thumb_color=0x7f060137;
    public static int font_blue=0x7f060141;
    public static int frame_bar_color=0x7f060144;
    public static int fret_marker=0x7f060145;
    public static int green=0x7f060146;
    public static int highlight_yellow=0x7f060147;
    public static int home_bg_color=0x7f06014a;
    public static int home_room_tip_color=0x7f06014b;
    public static int home_room_title_color=0x7f06014c;
    public static int input_title_line_color=0x7f06014d;
    public static int item_split_color=0x7f06014e;
    public static int line=0x7f060150;
    public static int list_bottom_text_bg=0x7f060151;
    /**
     * The largest jump in this class comes here: list_bottom_text_bg is 0x7f060151 and
     * navigation_bar_color is 0x7f0603c1, leaving 623 entry numbers between them.
     */
    public static int navigation_bar_color=0x7f0603c1;
    public static int partTranslucent=0x7f0603c6;
    public static int personal_page_background=0x7f0603c7;
    public static int read_dot_bg=0x7f0603dc;
    /**
     * The room_ entries fill 0x7f0603df through 0x7f0603ee with no gaps, sixteen IDs in all.
     */
    public static int room_bg_color=0x7f0603df;
    public static int room_btn_bg=0x7f0603e0;
    public static int room_cant_input_prize_bg=0x7f0603e1;
    public static int room_disable_textcolor=0x7f0603e2;
    public static int room_host_tag_bg=0x7f0603e3;
    public static int room_lyric_divider_color=0x7f0603e4;
    public static int room_lyric_order_color=0x7f0603e5;
    public static int room_lyric_panel_song_name_color=0x7f0603e6;
    public static int room_mic_close_bg=0x7f0603e7;
    public static int room_mic_close_text=0x7f0603e8;
    public static int room_mic_open_bg=0x7f0603e9;
    public static int room_mic_open_text=0x7f0603ea;
    public static int room_no_person_border_color=0x7f0603eb;
    public static int room_notice_text_color=0x7f0603ec;
    public static int room_quick_comment_btn_bg=0x7f0603ed;
    public static int room_recognize_ing_notice_bg=0x7f0603ee;
    public static int silver=0x7f0603f4;
    public static int slide_bar_hint_color=0x7f0603f5;
    public static int sound_effect_page_bg_color=0x7f0603f6;
    public static int sound_effect_timeline_panel_bg_color=0x7f0603f7;
    public static int split_lint_color=0x7f0603f8;
    public static int status_bar_color=0x7f0603f9;
    public static int string_gold=0x7f0603fa;
    public static int tab_text_normal_color=0x7f060401;
    public static int tab_text_selected_color=0x7f060402;
    public static int textSecond=0x7f060405;
    public static int text_color_black=0x7f060406;
    public static int text_color_gray=0x7f060407;
    public static int text_gray1=0x7f060408;
    /**
     * text_negative and text_positive are each followed by a _hover entry in the next ID, the same
     * layout the btn_ entries use.
     */
    public static int text_negative=0x7f060409;
    public static int text_negative_hover=0x7f06040a;
    public static int text_positive=0x7f06040b;
    public static int text_positive_hover=0x7f06040c;
    public static int text_tips_color=0x7f06040d;
    public static int title_bar_font_color=0x7f06040f;
    /**
     * transparent and custom_transparent are separate fields with different IDs, so code has to
     * pick the one whose name it means.
     */
    public static int transparent=0x7f060413;
    public static int tutorial_background_color=0x7f060414;
    public static int txt_color_333=0x7f060415;
    public static int txt_color_999=0x7f060416;
    public static int user_avatar_color_FFE568=0x7f060417;
    public static int video_clip_progress_color=0x7f060418;
    public static int voice_normal=0x7f060419;
    public static int voice_pressed=0x7f06041a;
    /**
     * white is 0x7f06041b, and the white_ series after it runs without gaps to white_cc_alpha at
     * 0x7f06042e, the highest ID in this class.
     */
    public static int white=0x7f06041b;
    public static int white_10_alpha=0x7f06041c;
    public static int white_12_alpha=0x7f06041d;
    public static int white_15_alpha=0x7f06041e;
    public static int white_16_alpha=0x7f06041f;
    public static int white_18_alpha=0x7f060420;
    public static int white_20_alpha=0x7f060421;
    public static int white_25_alpha=0x7f060422;
    public static int white_30_alpha=0x7f060423;
    public static int white_35_alpha=0x7f060424;
    public static int white_40_alpha=0x7f060425;
    /**
     * white_5 falls between white_40_alpha and white_50_alpha because it is a prefix of
     * white_50_alpha.
     */
    public static int white_5=0x7f060426;
    public static int white_50_alpha=0x7f060427;
    public static int white_60_alpha=0x7f060428;
    public static int white_70_alpha=0x7f060429;
    public static int white_75_alpha=0x7f06042a;
    public static int white_80_alpha=0x7f06042b;
    /**
     * white_8_alpha comes after white_80_alpha, 0x7f06042c against 0x7f06042b. After white_8 the
     * comparison sets the underscore against the digit 0, and the digit sorts first.
     */
    public static int white_8_alpha=0x7f06042c;
    public static int white_90_alpha=0x7f06042d;
    public static int white_cc_alpha=0x7f06042e;

    /**
     * The private constructor keeps this holder of static IDs from being instantiated outside the
     * class.
     */
    private R$color() {
    }
}
