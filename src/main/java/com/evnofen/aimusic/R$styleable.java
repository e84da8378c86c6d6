/*
 * Pairs each custom view's attribute set with an int array of attribute resource IDs and one index
 * constant per attribute. Code reading styled attributes passes an array such as WaveView to
 * obtainStyledAttributes and reads each value from the returned TypedArray at the matching index.
 * The constants in each set are numbered from 0 in the order their IDs appear in the array, so the
 * array and its indices must change together.
 */
package com.evnofen.aimusic;

/**
 * The fields are public static but not final, so they are not compile-time constants: they cannot
 * be switch case labels, and any code can reassign an index or replace an array at run time.
 */
public final class R$styleable {
    // Styleable: AiCreationLinearProgressView
    public static int[] AiCreationLinearProgressView = {
            2130968578,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586
    };

    /**
     * There are nine IDs, so indices run 0 to 8; for example, aclpProgress is 6, so its value sits
     * at position 6 of the TypedArray, the seventh entry.
     */
    public static int AiCreationLinearProgressView_aclpCornerRadius = 0;
    public static int AiCreationLinearProgressView_aclpEndColor = 1;
    public static int AiCreationLinearProgressView_aclpMax = 2;
    public static int AiCreationLinearProgressView_aclpOverlayDuration = 3;
    public static int AiCreationLinearProgressView_aclpOverlayEndColor = 4;
    public static int AiCreationLinearProgressView_aclpOverlayStartColor = 5;
    public static int AiCreationLinearProgressView_aclpProgress = 6;
    public static int AiCreationLinearProgressView_aclpStartColor = 7;
    public static int AiCreationLinearProgressView_aclpTrackColor = 8;

    // Styleable: AiNotePitchWidget
    public static int[] AiNotePitchWidget = {
            2130968635
    };
    /**
     * The array holds one entry, so 0 is the only index that refers to an attribute in this set.
     */
    public static int AiNotePitchWidget_alignType = 0;

    // Styleable: BaseVisualizer
    public static int[] BaseVisualizer = {
            2130968668,
            2130968669,
            2130968670,
            2130968671,
            2130968672
    };
    /**
     * There are five IDs at indices 0 to 4. Inserting a new ID at the front of the array would
     * shift avColor through avWidth by one, so every later constant would need renumbering.
     */
    public static int BaseVisualizer_avColor = 0;
    public static int BaseVisualizer_avGravity = 1;
    public static int BaseVisualizer_avSpeed = 2;
    public static int BaseVisualizer_avType = 3;
    public static int BaseVisualizer_avWidth = 4;

    // Styleable: CenterSeekBar
    public static int[] CenterSeekBar = {
            2130968675,
            2130968786,
            2130968787,
            2130968788,
            2130968789,
            2130969702,
            2130970039
    };
    /**
     * There are seven entries: backgroundDrawable at 0 and thumb at 6 bound the range, with the c_
     * constants at 1 to 4 between them.
     */
    public static int CenterSeekBar_backgroundDrawable = 0;
    public static int CenterSeekBar_c_height = 1;
    public static int CenterSeekBar_c_max = 2;
    public static int CenterSeekBar_c_min = 3;
    public static int CenterSeekBar_c_progress = 4;
    public static int CenterSeekBar_progressDrawable = 5;
    public static int CenterSeekBar_thumb = 6;

    // Styleable: CircleVisualizer
    public static int[] CircleVisualizer = {
            2130968728,
            2130969012,
            2130969054,
            2130969409,
            2130969410,
            2130969525,
            2130969526,
            2130969684,
            2130969747,
            2130970189
    };
    /**
     * There are ten IDs at indices 0 to 9; wave_range_ratio at 9 is the last slot, one less than
     * the array length.
     */
    public static int CircleVisualizer_base_wave = 0;
    public static int CircleVisualizer_debug = 1;
    public static int CircleVisualizer_drawLine = 2;
    public static int CircleVisualizer_line_end_color = 3;
    public static int CircleVisualizer_line_start_color = 4;
    public static int CircleVisualizer_max_frequency = 5;
    public static int CircleVisualizer_max_scale = 6;
    public static int CircleVisualizer_points = 7;
    public static int CircleVisualizer_ring_wave = 8;
    public static int CircleVisualizer_wave_range_ratio = 9;

    // Styleable: ConflictRecyclerView
    public static int[] ConflictRecyclerView = {
            2130969026,
            2130969027
    };
    /**
     * Indices 0 and 1 read the first and second IDs of this two-entry array.
     */
    public static int ConflictRecyclerView_disInterceptSwipe = 0;
    public static int ConflictRecyclerView_disableScorll = 1;

    // Styleable: DotRadioButton
    public static int[] DotRadioButton = {
            2130969040,
            2130969041,
            2130969042,
            2130969043,
            2130969044,
            2130969056,
            2130969057,
            2130969060,
            2130969061,
            2130969063,
            2130969064,
            2130969068,
            2130969069
    };
    /**
     * There are thirteen IDs at indices 0 to 12; the drawable size constants fill 5 to 12 in
     * pairs, height before width, for the B, L, R and T prefixes.
     */
    public static int DotRadioButton_dotColor = 0;
    public static int DotRadioButton_dotConer = 1;
    public static int DotRadioButton_dotHeigth = 2;
    public static int DotRadioButton_dotWidth = 3;
    public static int DotRadioButton_dot_local = 4;
    public static int DotRadioButton_drawableB_H = 5;
    public static int DotRadioButton_drawableB_W = 6;
    public static int DotRadioButton_drawableL_H = 7;
    public static int DotRadioButton_drawableL_W = 8;
    public static int DotRadioButton_drawableR_H = 9;
    public static int DotRadioButton_drawableR_W = 10;
    public static int DotRadioButton_drawableT_H = 11;
    public static int DotRadioButton_drawableT_W = 12;

    // Styleable: FansLabelView
    public static int[] FansLabelView = {
            2130969249,
            2130969402,
            2130969607
    };
    /**
     * There are three entries: iconWidth 0, levelTextColor 1 and nameTextColor 2.
     */
    public static int FansLabelView_iconWidth = 0;
    public static int FansLabelView_levelTextColor = 1;
    public static int FansLabelView_nameTextColor = 2;

    // Styleable: FootballFieldProgress
    public static int[] FootballFieldProgress = {
            2130968744,
            2130968747,
            2130969521,
            2130969657,
            2130969783
    };
    /**
     * There are five IDs; seekProgress at 4 reads the fifth and final one.
     */
    public static int FootballFieldProgress_borderColor = 0;
    public static int FootballFieldProgress_borderWidth = 1;
    public static int FootballFieldProgress_maxProgress = 2;
    public static int FootballFieldProgress_pauseCompleteColor = 3;
    public static int FootballFieldProgress_seekProgress = 4;

    // Styleable: GameView
    public static int[] GameView = {
            2130969315,
            2130969431,
            2130969432
    };
    /**
     * There are three entries, indexed 0 to 2.
     */
    public static int GameView_laneBottomBackgroundColor = 0;
    public static int GameView_longPressCircleRadius = 1;
    public static int GameView_longPressStrokeWidth = 2;

    // Styleable: GridRadioGroup
    public static int[] GridRadioGroup = {
            2130968945
    };
    /**
     * The array has a single ID, so columnNum is 0.
     */
    public static int GridRadioGroup_columnNum = 0;

    // Styleable: IndicatorView
    public static int[] IndicatorView = {
            2130969215,
            2130969261,
            2130969262,
            2130969267
    };
    /**
     * There are four entries; gravity at 0 comes before the three indicator constants at 1 to 3.
     */
    public static int IndicatorView_gravity = 0;
    public static int IndicatorView_indicatorColor = 1;
    public static int IndicatorView_indicatorColorSelected = 2;
    public static int IndicatorView_indicatorWidth = 3;

    // Styleable: LoadingImageView
    public static int[] LoadingImageView = {
            2130968646,
            2130968664
    };
    /**
     * There are two entries: animationDuration at 0 and autoStart at 1.
     */
    public static int LoadingImageView_animationDuration = 0;
    public static int LoadingImageView_autoStart = 1;

    // Styleable: LyricView
    public static int[] LyricView = {
            2130969155,
            2130969269,
            2130969401,
            2130969455,
            2130969456,
            2130969457,
            2130969458,
            2130969459,
            2130969460,
            2130969761,
            2130969762,
            2130969769,
            2130969907,
            2130970031
    };
    /**
     * There are fourteen IDs at indices 0 to 13; the six lyric_ constants fill 3 to 8, and
     * text_height is last at 13.
     */
    public static int LyricView_firstlyric_align = 0;
    public static int LyricView_inner_content_offset = 1;
    public static int LyricView_letter_spacing = 2;
    public static int LyricView_lyric_bottom_shader = 3;
    public static int LyricView_lyric_ellipsize = 4;
    public static int LyricView_lyric_ellipsize_txtsize = 5;
    public static int LyricView_lyric_ellipsize_width = 6;
    public static int LyricView_lyric_gravity = 7;
    public static int LyricView_lyric_top_shader = 8;
    public static int LyricView_rthyme_height = 9;
    public static int LyricView_rthyme_max_alpha = 10;
    public static int LyricView_scroll_to_baseline_offset = 11;
    public static int LyricView_stop_scroll_when_touch = 12;
    public static int LyricView_text_height = 13;

    // Styleable: MusicSectionWidget
    public static int[] MusicSectionWidget = {
            2130969590,
            2130969781
    };
    /**
     * There are two entries: musicType at 0 and sectionTitle at 1.
     */
    public static int MusicSectionWidget_musicType = 0;
    public static int MusicSectionWidget_sectionTitle = 1;

    // Styleable: OneLoopMarqueeView
    public static int[] OneLoopMarqueeView = {
            2130969622,
            2130969623,
            2130969624,
            2130969625
    };
    /**
     * The four olm_ constants take indices 0 to 3, one for each ID.
     */
    public static int OneLoopMarqueeView_olm_centerShortText = 0;
    public static int OneLoopMarqueeView_olm_textBoldStyle = 1;
    public static int OneLoopMarqueeView_olm_textColor = 2;
    public static int OneLoopMarqueeView_olm_textSize = 3;

    // Styleable: PageMenuLayout
    public static int[] PageMenuLayout = {
            2130969645,
            2130969646
    };
    /**
     * There are two entries: row_count at 0 and span_count at 1.
     */
    public static int PageMenuLayout_pagemenu_row_count = 0;
    public static int PageMenuLayout_pagemenu_span_count = 1;

    // Styleable: PlaybackProgressBar
    public static int[] PlaybackProgressBar = {
            2130969048,
            2130969049,
            2130969050,
            2130969051,
            2130969052,
            2130969053,
            2130969522,
            2130969659,
            2130969660,
            2130969661,
            2130969662,
            2130969663,
            2130969679,
            2130969680,
            2130969681,
            2130969682,
            2130969683,
            2130969699,
            2130969703,
            2130970133,
            2130970137
    };
    /**
     * This is the largest set here, with twenty-one IDs at indices 0 to 20; the dragging, paused
     * and playing constants each form a block, so pausedThumbSize at 11 reads the twelfth entry.
     */
    public static int PlaybackProgressBar_draggingEnabled = 0;
    public static int PlaybackProgressBar_draggingProgressColor = 1;
    public static int PlaybackProgressBar_draggingThumbBorderColor = 2;
    public static int PlaybackProgressBar_draggingThumbBorderWidth = 3;
    public static int PlaybackProgressBar_draggingThumbColor = 4;
    public static int PlaybackProgressBar_draggingThumbSize = 5;
    public static int PlaybackProgressBar_maxProgressValue = 6;
    public static int PlaybackProgressBar_pausedProgressColor = 7;
    public static int PlaybackProgressBar_pausedThumbBorderColor = 8;
    public static int PlaybackProgressBar_pausedThumbBorderWidth = 9;
    public static int PlaybackProgressBar_pausedThumbColor = 10;
    public static int PlaybackProgressBar_pausedThumbSize = 11;
    public static int PlaybackProgressBar_playingProgressColor = 12;
    public static int PlaybackProgressBar_playingThumbBorderColor = 13;
    public static int PlaybackProgressBar_playingThumbBorderWidth = 14;
    public static int PlaybackProgressBar_playingThumbColor = 15;
    public static int PlaybackProgressBar_playingThumbSize = 16;
    public static int PlaybackProgressBar_progressBarHeight = 17;
    public static int PlaybackProgressBar_progressValue = 18;
    public static int PlaybackProgressBar_trackBackgroundColor = 19;
    public static int PlaybackProgressBar_trackCornerRadius = 20;

    // Styleable: RadiusCardView
    public static int[] RadiusCardView = {
            2130969718,
            2130969719,
            2130969720,
            2130969721
    };
    /**
     * The four corner constants take indices 0 to 3, one for each ID.
     */
    public static int RadiusCardView_rcv_bottomLeftRadiu = 0;
    public static int RadiusCardView_rcv_bottomRightRadiu = 1;
    public static int RadiusCardView_rcv_topLeftRadiu = 2;
    public static int RadiusCardView_rcv_topRightRadiu = 3;

    // Styleable: RegionScaledLayout
    public static int[] RegionScaledLayout = {
            2130969754,
            2130969755,
            2130969756,
            2130969757,
            2130969758,
            2130969759,
            2130969760
    };
    /**
     * There are seven IDs at indices 0 to 6; the four rsl_region constants take 3 to 6.
     */
    public static int RegionScaledLayout_rsl_baseHeight = 0;
    public static int RegionScaledLayout_rsl_baseWidth = 1;
    public static int RegionScaledLayout_rsl_debugShowRegion = 2;
    public static int RegionScaledLayout_rsl_regionHeight = 3;
    public static int RegionScaledLayout_rsl_regionLeft = 4;
    public static int RegionScaledLayout_rsl_regionTop = 5;
    public static int RegionScaledLayout_rsl_regionWidth = 6;

    // Styleable: RocketTextView
    public static int[] RocketTextView = {
            2130969749
    };
    /**
     * The array has a single ID, so the only index is 0.
     */
    public static int RocketTextView_rocketTextStyle = 0;

    // Styleable: RoundFrameLayout
    public static int[] RoundFrameLayout = {
            2130969740,
            2130969741,
            2130969742,
            2130969743,
            2130969744
    };
    /**
     * There are five entries; rfl_radius at 2 sits between the bottom and top corner constants.
     */
    public static int RoundFrameLayout_rfl_bottomLeft_radius = 0;
    public static int RoundFrameLayout_rfl_bottomRight_radius = 1;
    public static int RoundFrameLayout_rfl_radius = 2;
    public static int RoundFrameLayout_rfl_topLeft_radius = 3;
    public static int RoundFrameLayout_rfl_topRight_radius = 4;

    // Styleable: RoundedBottomSheetBehavior
    public static int[] RoundedBottomSheetBehavior = {
            2130970127
    };
    /**
     * The array has a single ID, so topRadius is 0.
     */
    public static int RoundedBottomSheetBehavior_topRadius = 0;

    // Styleable: RoundedImageView
    public static int[] RoundedImageView = {
            android.R.attr.scaleType, // 特殊处理：使用 Android 框架的属性ID
            2130968748,
            2130968749,
            2130968988,
            2130969591,
            2130969633,
            2130969634
    };
    /**
     * Slot 0 holds a framework attribute reference instead of a numeric literal, and the six
     * custom IDs follow at 1 to 6; dropping that first entry would shift every other index down by
     * one.
     */
    public static int RoundedImageView_android_scaleType = 0;  // Android 标准属性
    public static int RoundedImageView_border_color = 1;
    public static int RoundedImageView_border_width = 2;
    public static int RoundedImageView_corner_radius = 3;
    public static int RoundedImageView_mutate_background = 4;
    public static int RoundedImageView_outer_border = 5;
    public static int RoundedImageView_oval = 6;

    // Styleable: ShareContentLayout
    public static int[] ShareContentLayout = {
            2130969801,
            2130969802,
            2130969803,
            2130969804,
            2130969805,
            2130969806
    };
    /**
     * There are six entries at indices 0 to 5.
     */
    public static int ShareContentLayout_share_icon_text_margin = 0;
    public static int ShareContentLayout_share_img_size = 1;
    public static int ShareContentLayout_share_item_margin = 2;
    public static int ShareContentLayout_share_style_copy_link = 3;
    public static int ShareContentLayout_share_text_color = 4;
    public static int ShareContentLayout_share_text_size = 5;

    // Styleable: SystemMarqueeTextView
    public static int[] SystemMarqueeTextView = {
            2130969465,
            2130969466
    };
    /**
     * There are two entries: marqueeEnabled at 0 and marqueeRepeatLimit at 1.
     */
    public static int SystemMarqueeTextView_marqueeEnabled = 0;
    public static int SystemMarqueeTextView_marqueeRepeatLimit = 1;

    // Styleable: TasksCompletedView
    public static int[] TasksCompletedView = {
            2130969275,
            2130969276,
            2130969606,
            2130969713,
            2130969745,
            2130969746,
            2130969832,
            2130969909
    };
    /**
     * There are eight IDs at indices 0 to 7; strokeWidth at 7 is the last.
     */
    public static int TasksCompletedView_isPk = 0;
    public static int TasksCompletedView_isReverse = 1;
    public static int TasksCompletedView_myCircleColor = 2;
    public static int TasksCompletedView_radius = 3;
    public static int TasksCompletedView_ringBgColor = 4;
    public static int TasksCompletedView_ringColor = 5;
    public static int TasksCompletedView_showCenterText = 6;
    public static int TasksCompletedView_strokeWidth = 7;

    // Styleable: TutorialGuideView
    public static int[] TutorialGuideView = {
            2130970155,
            2130970156,
            2130970157,
            2130970158,
            2130970159
    };
    /**
     * There are five entries at indices 0 to 4.
     */
    public static int TutorialGuideView_tutorial_corner_radius = 0;
    public static int TutorialGuideView_tutorial_indicator_active = 1;
    public static int TutorialGuideView_tutorial_indicator_inactive = 2;
    public static int TutorialGuideView_tutorial_indicator_margin = 3;
    public static int TutorialGuideView_tutorial_indicator_size = 4;

    // Styleable: VerticalTextView
    public static int[] VerticalTextView = {
            2130969025,
            2130970029,
            2130970030,
            2130970032
    };
    /**
     * There are four entries at indices 0 to 3.
     */
    public static int VerticalTextView_direction = 0;
    public static int VerticalTextView_text_color = 1;
    public static int VerticalTextView_text_content = 2;
    public static int VerticalTextView_text_size = 3;

    // Styleable: WaveLineView
    public static int[] WaveLineView = {
            2130970211,
            2130970212,
            2130970213,
            2130970214,
            2130970215,
            2130970216,
            2130970217
    };
    /**
     * There are seven IDs at indices 0 to 6, all with the wlv prefix.
     */
    public static int WaveLineView_wlvBackgroundColor = 0;
    public static int WaveLineView_wlvFineLineWidth = 1;
    public static int WaveLineView_wlvLineColor = 2;
    public static int WaveLineView_wlvMoveSpeed = 3;
    public static int WaveLineView_wlvSamplingSize = 4;
    public static int WaveLineView_wlvSensibility = 5;
    public static int WaveLineView_wlvThickLineWidth = 6;

    // Styleable: WaveView
    public static int[] WaveView = {
            2130968641,
            2130968741,
            2130968976,
            2130969209,
            2130969842,
            2130970180,
            2130970185,
            2130970187,
            2130970188
    };
    /**
     * There are nine IDs at indices 0 to 8; wave_Shape at 8 is the last.
     */
    public static int WaveView_amplitudeRatio = 0;
    public static int WaveView_behindWaveColor = 1;
    public static int WaveView_corner = 2;
    public static int WaveView_frontWaveColor = 3;
    public static int WaveView_showWave = 4;
    public static int WaveView_waveLengthRatio = 5;
    public static int WaveView_waveShiftRatio = 6;
    public static int WaveView_waveWaterLevel = 7;
    public static int WaveView_wave_Shape = 8;

    // Styleable: edge_fade
    public static int[] edge_fade = {
            2130969138,
            2130969139,
            2130969140,
            2130969141,
            2130969142,
            2130969143,
            2130969144,
            2130969145
    };
    /**
     * There are eight entries: the four fade_ side constants take 0 to 3, and the four fade_width_
     * constants take 4 to 7, both in bottom, end, start, top order.
     */
    public static int edge_fade_fade_bottom = 0;
    public static int edge_fade_fade_end = 1;
    public static int edge_fade_fade_start = 2;
    public static int edge_fade_fade_top = 3;
    public static int edge_fade_fade_width_bottom = 4;
    public static int edge_fade_fade_width_end = 5;
    public static int edge_fade_fade_width_start = 6;
    public static int edge_fade_fade_width_top = 7;

    // Styleable: scalebar
    public static int[] scalebar = {
            2130968666,
            2130969512,
            2130969698,
            2130969704,
            2130969705,
            2130969765,
            2130970008,
            2130970026,
            2130970028
    };
    /**
     * There are nine IDs at indices 0 to 8; text_arr at 8 is the last.
     */
    public static int scalebar_auto_adjust = 0;
    public static int scalebar_max = 1;
    public static int scalebar_progress = 2;
    public static int scalebar_ps_bg_color = 3;
    public static int scalebar_ps_color = 4;
    public static int scalebar_scale_num = 5;
    public static int scalebar_textColor = 6;
    public static int scalebar_textSize = 7;
    public static int scalebar_text_arr = 8;

    /**
     * Blocks instantiation, so the class is used only through its static tables.
     */
    private R$styleable() {}
}
