/*
 * Holds one int resource ID for each XML resource file, named after that file, for code that
 * refers to those files by ID.
 */
package com.evnofen.aimusic;

public final class R$xml {
    public static int agc_config_defaults = 2132017152;
    public static int apk_paths = 2132017153;
    public static int backup_rules = 2132017154;
    public static int data_extraction_rules = 2132017155;
    public static int file_paths = 2132017156;
    public static int share_video_paths = 2132017158;

    private R$xml() {}
}
