/*
 * Maps each named dimension resource to a fixed integer id, so code can pass the id to resource
 * lookups instead of a name string. Every value here has the form 0x7f07EEEE. In the Android
 * resource id layout 0xPPTTEEEE, the top byte 0x7f is the app package. The next byte, 0x07, is the
 * same in every field of this class and marks the resource type. The low 16 bits are the entry
 * index within that type.
 */
package com.evnofen.aimusic;

public final class R$dimen {
    /**
     * Private so the class cannot be instantiated from outside; it serves only as a holder of
     * static fields.
     */
    private R$dimen() {}

    /**
     * The fields are public static but not final, so they are not compile-time constants. Callers
     * read the current value at run time rather than having it inlined, and none of these fields
     * can appear as a case label in a switch.
     */
    public static int clip_frame_bar_height=0x7f070055;
    public static int clip_frame_bar_width=0x7f070056;
    public static int clip_frame_bar_width_outer=0x7f070057;
    public static int clip_frame_item_width=0x7f070058;
    public static int clip_frame_marginbottom=0x7f070059;
    public static int clip_frame_marginleft=0x7f07005a;
    public static int clip_frame_marginright=0x7f07005b;
    public static int clip_frame_progressbar_width=0x7f07005c;
    public static int clip_recyclerview_paddingleft=0x7f07005d;
    /**
     * Ids rise in the order the names sort as strings, so dp_100 (0x9b) falls between dp_10 (0x9a)
     * and dp_11 (0x9c). The entry index 0x99 here is 153 in decimal.
     */
    public static int dp_1=0x7f070099;
    public static int dp_10=0x7f07009a;
    public static int dp_100=0x7f07009b;
    public static int dp_11=0x7f07009c;
    public static int dp_110=0x7f07009d;
    public static int dp_12=0x7f07009e;
    public static int dp_120=0x7f07009f;
    public static int dp_122=0x7f0700a0;
    public static int dp_125=0x7f0700a1;
    public static int dp_13=0x7f0700a2;
    public static int dp_14=0x7f0700a3;
    public static int dp_15=0x7f0700a4;
    public static int dp_16=0x7f0700a5;
    public static int dp_17=0x7f0700a6;
    public static int dp_18=0x7f0700a7;
    public static int dp_19=0x7f0700a8;
    public static int dp_2=0x7f0700a9;
    public static int dp_20=0x7f0700aa;
    public static int dp_22=0x7f0700ab;
    public static int dp_24=0x7f0700ac;
    public static int dp_25=0x7f0700ad;
    public static int dp_26=0x7f0700ae;
    public static int dp_27=0x7f0700af;
    public static int dp_28=0x7f0700b0;
    public static int dp_3=0x7f0700b1;
    public static int dp_30=0x7f0700b2;
    public static int dp_31=0x7f0700b3;
    public static int dp_32=0x7f0700b4;
    public static int dp_33=0x7f0700b5;
    public static int dp_35=0x7f0700b6;
    public static int dp_36=0x7f0700b7;
    public static int dp_37=0x7f0700b8;
    public static int dp_38=0x7f0700b9;
    public static int dp_4=0x7f0700ba;
    public static int dp_40=0x7f0700bb;
    public static int dp_45=0x7f0700bc;
    public static int dp_5=0x7f0700bd;
    public static int dp_50=0x7f0700be;
    public static int dp_52=0x7f0700bf;
    public static int dp_53=0x7f0700c0;
    public static int dp_6=0x7f0700c1;
    public static int dp_60=0x7f0700c2;
    public static int dp_63=0x7f0700c3;
    public static int dp_66=0x7f0700c4;
    public static int dp_7=0x7f0700c5;
    public static int dp_8=0x7f0700c6;
    public static int dp_80=0x7f0700c7;
    public static int dp_82=0x7f0700c8;
    public static int dp_9=0x7f0700c9;
    public static int entry_textview_width=0x7f0700ca;
    /**
     * Entry numbers are not contiguous: 0x0ca is followed by 0x28a, so an id cannot be derived
     * from its neighbour by adding one.
     */
    public static int min_distance=0x7f07028a;
    public static int progressbar_width=0x7f070363;
    public static int screencap_item_width=0x7f070364;
    public static int tutorial_default_corner_radius=0x7f070374;
    public static int tutorial_indicator_active_size=0x7f070375;
    public static int tutorial_indicator_active_width=0x7f070376;
    public static int tutorial_indicator_height=0x7f070377;
    public static int tutorial_indicator_inactive_size=0x7f070378;
    public static int tutorial_indicator_inactive_width=0x7f070379;
    public static int tutorial_indicator_margin=0x7f07037a;
    public static int video_clip_min_length=0x7f07037b;
    public static int video_clip_progressbar_width=0x7f07037c;
}
