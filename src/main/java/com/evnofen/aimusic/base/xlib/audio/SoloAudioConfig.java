/*
 * Recording parameters: 32000, 44100 or 48000 Hz, 16-bit PCM, stereo input from the microphone.
 * The 16-bit encoding matches the 16 bits per sample that AudioFormatUtil.buildWavHeader always
 * writes.
 */
package com.evnofen.aimusic.base.xlib.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder.AudioSource;

/**
 * Solo项目录音相关参数
 */
public class SoloAudioConfig {
    // 采样率
    public static final int AUDIO_SAMPLE_RATE_32000 = 32000;
    public static final int AUDIO_SAMPLE_RATE_44100 = 44100;
    public static final int AUDIO_SAMPLE_RATE_48000 = 48000;
    // 数据位数
    public static final int SOLO_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    // 声道
    public static final int SOLO_AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_STEREO;
    // 音源
    public static final int SOLO_AUDIO_SOURCE = AudioSource.MIC;

    public static int getEncoding() {
        return SOLO_AUDIO_ENCODING;
    }
}
