/*
 * Lists the app's animation resource IDs as public static int fields, one named after each
 * animation. The fields are not final, so each read happens at run time and none can serve as a
 * switch case label.
 */
package com.evnofen.aimusic;

public final class R$anim {
    public static int alpha_in=0x7f01000c;
    public static int alpha_out=0x7f01000d;
    /**
     * The numbering skips: alpha_out is 0x7f01000d and dialog_bottom_in2 is 0x7f010026, so no ID
     * can be worked out from its neighbour.
     */
    public static int dialog_bottom_in2=0x7f010026;
    public static int dialog_bottom_out2=0x7f010027;
    public static int slide_in_left=0x7f01003e;
    public static int slide_in_right=0x7f01003f;
    public static int slide_out_left=0x7f010040;
    public static int slide_out_right=0x7f010041;
    public static int toast_window_alpha_in=0x7f010042;
    public static int toast_window_alpha_out=0x7f010043;
    public static int toast_window_fade_in=0x7f010044;
    public static int toast_window_fade_out=0x7f010045;
    public static int toast_window_translate_in=0x7f010046;
    public static int toast_window_translate_out=0x7f010047;
    public static int video_loading_anim=0x7f010048;

    /**
     * The private constructor keeps this holder of static IDs from being instantiated outside the
     * class.
     */
    private R$anim() {
    }
}
