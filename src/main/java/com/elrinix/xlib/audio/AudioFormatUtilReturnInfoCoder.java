/*
 * Enumerates four coder kinds, NONE through FFMPEG, kept by @Keep.
 */
package com.elrinix.xlib.audio;

import androidx.annotation.Keep;

@Keep
public enum AudioFormatUtilReturnInfoCoder {
    NONE,
    DEFAULT,
    RANDOM_ACCESS,
    FFMPEG
}
