/*
 * Lists the app's custom view attribute resource IDs as public static int fields, one per
 * attribute name, for code that reads styled attributes by ID. Every value shares the 0x7f04
 * prefix, and in this listing the IDs rise as the names run down in character order, with gaps
 * where the numbering skips. The fields are not final, so reads happen at run time and none can be
 * used as a switch case label. The class only holds data, and nothing in it reads or changes the
 * fields.
 */
package com.evnofen.aimusic;

public final class R$attr {
    /**  圆角大小 
     */
    public static int aclpCornerRadius=0x7f040002;
    /**
     * The remaining aclp attributes follow the commented corner radius directly, running from
     * 0x7f040003 to 0x7f04000a with no gaps, so the eight of them form one contiguous block.
     */
    public static int aclpEndColor=0x7f040003;
    public static int aclpMax=0x7f040004;
    public static int aclpOverlayDuration=0x7f040005;
    public static int aclpOverlayEndColor=0x7f040006;
    public static int aclpOverlayStartColor=0x7f040007;
    public static int aclpProgress=0x7f040008;
    public static int aclpStartColor=0x7f040009;
    public static int aclpTrackColor=0x7f04000a;
    /**
     * The numbering jumps here: aclpTrackColor is 0x7f04000a and alignType is 0x7f04003b, so 48
     * entry numbers are skipped and no ID can be computed from its neighbour.
     */
    public static int alignType=0x7f04003b;
    public static int amplitudeRatio=0x7f040041;
    public static int animationDuration=0x7f040046;
    public static int autoStart=0x7f040058;
    /**
     * auto_adjust sorts after autoStart because an uppercase letter orders before the underscore,
     * which is why its ID, 0x7f04005a, is the larger of the two.
     */
    public static int auto_adjust=0x7f04005a;
    public static int avColor=0x7f04005c;
    public static int avGravity=0x7f04005d;
    public static int avSpeed=0x7f04005e;
    public static int avType=0x7f04005f;
    public static int avWidth=0x7f040060;
    public static int backgroundDrawable=0x7f040063;
    public static int base_wave=0x7f040098;
    public static int behindWaveColor=0x7f0400a5;
    /**
     * Camel-case and underscore spellings here, such as borderColor and border_color, are separate
     * fields with separate IDs, so an attribute must be looked up by its exact name.
     */
    public static int borderColor=0x7f0400a8;
    public static int borderWidth=0x7f0400ab;
    public static int border_color=0x7f0400ac;
    public static int border_width=0x7f0400ad;
    /**
     * The c_ attributes come before columnNum because the underscore orders before any lowercase
     * letter.
     */
    public static int c_height=0x7f0400d2;
    public static int c_max=0x7f0400d3;
    public static int c_min=0x7f0400d4;
    public static int c_progress=0x7f0400d5;
    public static int columnNum=0x7f040171;
    public static int corner=0x7f040190;
    public static int corner_radius=0x7f04019c;
    public static int debug=0x7f0401b4;
    public static int direction=0x7f0401c1;
    public static int disInterceptSwipe=0x7f0401c2;
    public static int disableScorll=0x7f0401c3;
    public static int dotColor=0x7f0401d0;
    public static int dotConer=0x7f0401d1;
    public static int dotHeigth=0x7f0401d2;
    public static int dotWidth=0x7f0401d3;
    public static int dot_local=0x7f0401d4;
    public static int draggingEnabled=0x7f0401d8;
    public static int draggingProgressColor=0x7f0401d9;
    public static int draggingThumbBorderColor=0x7f0401da;
    public static int draggingThumbBorderWidth=0x7f0401db;
    public static int draggingThumbColor=0x7f0401dc;
    public static int draggingThumbSize=0x7f0401dd;
    public static int drawLine=0x7f0401de;
    /**
     * Each of the four drawable letters has a _H and a _W entry in adjacent IDs, for example
     * drawableB_H at 0x7f0401e0 and drawableB_W at 0x7f0401e1.
     */
    public static int drawableB_H=0x7f0401e0;
    public static int drawableB_W=0x7f0401e1;
    public static int drawableL_H=0x7f0401e4;
    public static int drawableL_W=0x7f0401e5;
    public static int drawableR_H=0x7f0401e7;
    public static int drawableR_W=0x7f0401e8;
    public static int drawableT_H=0x7f0401ec;
    public static int drawableT_W=0x7f0401ed;
    /**
     * The four fade_ entries and the four fade_width_ entries take eight consecutive IDs,
     * 0x7f040232 through 0x7f040239.
     */
    public static int fade_bottom=0x7f040232;
    public static int fade_end=0x7f040233;
    public static int fade_start=0x7f040234;
    public static int fade_top=0x7f040235;
    public static int fade_width_bottom=0x7f040236;
    public static int fade_width_end=0x7f040237;
    public static int fade_width_start=0x7f040238;
    public static int fade_width_top=0x7f040239;
    public static int firstlyric_align=0x7f040243;
    public static int frontWaveColor=0x7f040279;
    public static int gravity=0x7f04027f;
    public static int iconWidth=0x7f0402a1;
    public static int indicatorColor=0x7f0402ad;
    public static int indicatorColorSelected=0x7f0402ae;
    public static int indicatorWidth=0x7f0402b3;
    public static int inner_content_offset=0x7f0402b5;
    public static int isPk=0x7f0402bb;
    public static int isReverse=0x7f0402bc;
    public static int laneBottomBackgroundColor=0x7f0402e3;
    public static int letter_spacing=0x7f040339;
    public static int levelTextColor=0x7f04033a;
    public static int line_end_color=0x7f040341;
    public static int line_start_color=0x7f040342;
    public static int longPressCircleRadius=0x7f040357;
    public static int longPressStrokeWidth=0x7f040358;
    public static int lyric_bottom_shader=0x7f04036f;
    public static int lyric_ellipsize=0x7f040370;
    public static int lyric_ellipsize_txtsize=0x7f040371;
    public static int lyric_ellipsize_width=0x7f040372;
    public static int lyric_gravity=0x7f040373;
    public static int lyric_top_shader=0x7f040374;
    public static int marqueeEnabled=0x7f040379;
    public static int marqueeRepeatLimit=0x7f04037a;
    /**
     * max and the max-prefixed names after it are distinct attributes, each with its own ID, so
     * reading one gives nothing about the others.
     */
    public static int max=0x7f0403a8;
    public static int maxProgress=0x7f0403b1;
    public static int maxProgressValue=0x7f0403b2;
    public static int max_frequency=0x7f0403b5;
    public static int max_scale=0x7f0403b6;
    public static int musicType=0x7f0403f6;
    public static int mutate_background=0x7f0403f7;
    public static int myCircleColor=0x7f040406;
    public static int nameTextColor=0x7f040407;
    /**
     * The olm_ text attributes sit in a block of four adjacent IDs, 0x7f040416 to 0x7f040419.
     */
    public static int olm_centerShortText=0x7f040416;
    public static int olm_textBoldStyle=0x7f040417;
    public static int olm_textColor=0x7f040418;
    public static int olm_textSize=0x7f040419;
    public static int outer_border=0x7f040421;
    public static int oval=0x7f040422;
    public static int pagemenu_row_count=0x7f04042d;
    public static int pagemenu_span_count=0x7f04042e;
    /**  进度条已完成部分颜色值 
     */
    public static int pauseCompleteColor=0x7f040439;
    /**  暂停时进度条背景颜色 
     */
    public static int pausedProgressColor=0x7f04043b;
    /**  暂停时小圆球边框颜色 
     */
    public static int pausedThumbBorderColor=0x7f04043c;
    /**  暂停时小圆球边框宽度 
     */
    public static int pausedThumbBorderWidth=0x7f04043d;
    /**  暂停时小圆球颜色 
     */
    public static int pausedThumbColor=0x7f04043e;
    /**  暂停时小圆球大小 
     */
    public static int pausedThumbSize=0x7f04043f;
    /**  播放时进度条背景颜色 
     */
    public static int playingProgressColor=0x7f04044f;
    /**  播放时小圆球边框颜色 
     */
    public static int playingThumbBorderColor=0x7f040450;
    /**  播放时小圆球边框宽度 
     */
    public static int playingThumbBorderWidth=0x7f040451;
    /**  播放时小圆球颜色 
     */
    public static int playingThumbColor=0x7f040452;
    /**  播放时小圆球大小 
     */
    public static int playingThumbSize=0x7f040453;
    /**
     * After the commented pause and play entries the IDs keep rising, so points takes 0x7f040454,
     * one past playingThumbSize.
     */
    public static int points=0x7f040454;
    public static int progress=0x7f040462;
    public static int progressBarHeight=0x7f040463;
    public static int progressDrawable=0x7f040466;
    public static int progressValue=0x7f040467;
    public static int ps_bg_color=0x7f040468;
    public static int ps_color=0x7f040469;
    public static int radius=0x7f040471;
    /**
     * The rcv_ and rfl_ corner entries are separate from the plain radius and corner attributes,
     * and each prefix has its own IDs.
     */
    public static int rcv_bottomLeftRadiu=0x7f040476;
    public static int rcv_bottomRightRadiu=0x7f040477;
    public static int rcv_topLeftRadiu=0x7f040478;
    public static int rcv_topRightRadiu=0x7f040479;
    public static int rfl_bottomLeft_radius=0x7f04048c;
    public static int rfl_bottomRight_radius=0x7f04048d;
    public static int rfl_radius=0x7f04048e;
    public static int rfl_topLeft_radius=0x7f04048f;
    public static int rfl_topRight_radius=0x7f040490;
    public static int ringBgColor=0x7f040491;
    public static int ringColor=0x7f040492;
    public static int ring_wave=0x7f040493;
    public static int rocketTextStyle=0x7f040495;
    /**
     * The seven rsl_ entries run as one unbroken block from 0x7f04049a to 0x7f0404a0.
     */
    public static int rsl_baseHeight=0x7f04049a;
    public static int rsl_baseWidth=0x7f04049b;
    public static int rsl_debugShowRegion=0x7f04049c;
    public static int rsl_regionHeight=0x7f04049d;
    public static int rsl_regionLeft=0x7f04049e;
    public static int rsl_regionTop=0x7f04049f;
    public static int rsl_regionWidth=0x7f0404a0;
    public static int rthyme_height=0x7f0404a1;
    public static int rthyme_max_alpha=0x7f0404a2;
    public static int scale_num=0x7f0404a5;
    public static int scroll_to_baseline_offset=0x7f0404a9;
    public static int sectionTitle=0x7f0404b5;
    public static int seekProgress=0x7f0404b7;
    /**
     * The six share_ entries are adjacent, 0x7f0404c9 through 0x7f0404ce.
     */
    public static int share_icon_text_margin=0x7f0404c9;
    public static int share_img_size=0x7f0404ca;
    public static int share_item_margin=0x7f0404cb;
    public static int share_style_copy_link=0x7f0404cc;
    public static int share_text_color=0x7f0404cd;
    public static int share_text_size=0x7f0404ce;
    public static int showCenterText=0x7f0404e8;
    public static int showWave=0x7f0404f2;
    public static int stop_scroll_when_touch=0x7f040533;
    public static int strokeWidth=0x7f040535;
    /**
     * textColor and textSize are not the same as text_color and text_size; each spelling is its
     * own attribute with its own ID, so the two cannot be swapped.
     */
    public static int textColor=0x7f040598;
    public static int textSize=0x7f0405aa;
    public static int text_arr=0x7f0405ac;
    public static int text_color=0x7f0405ad;
    public static int text_content=0x7f0405ae;
    public static int text_height=0x7f0405af;
    public static int text_size=0x7f0405b0;
    public static int thumb=0x7f0405b7;
    public static int topRadius=0x7f04060f;
    public static int trackBackgroundColor=0x7f040615;
    public static int trackCornerRadius=0x7f040619;
    /**
     * The five tutorial_ entries are adjacent, 0x7f04062b through 0x7f04062f.
     */
    public static int tutorial_corner_radius=0x7f04062b;
    public static int tutorial_indicator_active=0x7f04062c;
    public static int tutorial_indicator_inactive=0x7f04062d;
    public static int tutorial_indicator_margin=0x7f04062e;
    public static int tutorial_indicator_size=0x7f04062f;
    public static int waveLengthRatio=0x7f040644;
    public static int waveShiftRatio=0x7f040649;
    public static int waveWaterLevel=0x7f04064b;
    public static int wave_Shape=0x7f04064c;
    public static int wave_range_ratio=0x7f04064d;
    /**
     * The seven wlv entries are adjacent, from 0x7f040663 to 0x7f040669, and they hold the highest
     * IDs in this class.
     */
    public static int wlvBackgroundColor=0x7f040663;
    public static int wlvFineLineWidth=0x7f040664;
    public static int wlvLineColor=0x7f040665;
    public static int wlvMoveSpeed=0x7f040666;
    public static int wlvSamplingSize=0x7f040667;
    public static int wlvSensibility=0x7f040668;
    public static int wlvThickLineWidth=0x7f040669;

    /**
     * The private constructor keeps this holder of static IDs from being instantiated outside the
     * class.
     */
    private R$attr() {
    }
}
