package com.elrinix.xlib.audio;

import androidx.annotation.Keep;

/**
 * Declaration order fixes ordinal(): NONE is 0 through FFMPEG 3.
 */
@Keep
public enum AudioFormatUtil$ReturnInfo$Coder {
    NONE,
    DEFAULT,
    RANDOM_ACCESS,
    FFMPEG
}
