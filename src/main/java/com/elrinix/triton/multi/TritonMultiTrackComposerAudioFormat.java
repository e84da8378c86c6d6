/*
 * Lists PCM, WAV and MP3 as output formats for multi-track composing.
 */
package com.elrinix.triton.multi;

public enum TritonMultiTrackComposerAudioFormat {
    PCM,
    WAV,
    MP3
}
