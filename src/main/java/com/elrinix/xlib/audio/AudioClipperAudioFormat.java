/*
 * Lists the audio formats PCM, WAV and MP3, kept by @Keep.
 */
package com.elrinix.xlib.audio;

import androidx.annotation.Keep;

@Keep
public enum AudioClipperAudioFormat {
    PCM,
    WAV,
    MP3
}
