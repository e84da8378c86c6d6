/*
 * Holds an audio stream's channel count, sample rate and sample format, and converts between
 * milliseconds and frame counts at that sample rate. Equality and hashing cover all three fields,
 * so the engine pool can use instances as map keys and to match idle engines to a request.
 */
package com.elrinix.triton.common;

import java.util.Arrays;

public class AudioConfig {

    public int mChannelCount;
    public int mSampleRate;
    public Format mFormat;

    public AudioConfig(int channelCount, int sampleRate, Format format) {
        mChannelCount = channelCount;
        mSampleRate = sampleRate;
        mFormat = format;
    }

    /**
     * Multiplies before dividing and truncates, then applies the floor: at 48000 Hz, 25 ms gives
     * 25*48000/1000 = 1200 frames, and 0 ms with minFrames 256 gives 256.
     */
    public long millisToFrames(long millis, long minFrames) {
        return Math.max(minFrames, millis * mSampleRate / 1000L);
    }

    public long framesToMillis(long frames, long minMillis) {
        // Divides by mSampleRate, so a zero sample rate throws ArithmeticException; 1000 frames at
        // 44100 Hz gives 22 ms after truncation.
        return Math.max(minMillis, frames * 1000L / mSampleRate);
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudioConfig config = (AudioConfig) o;
        return mChannelCount == config.mChannelCount &&
                mSampleRate == config.mSampleRate &&
                mFormat == config.mFormat;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{mChannelCount, mSampleRate, mFormat});
    }

    @Override
    public String toString() {
        return "AudioConfig{" +
                "mChannelCount=" + mChannelCount +
                ", mSampleRate=" + mSampleRate +
                ", mFormat=" + mFormat +
                '}';
    }

    public enum Format {
        PCM_16(1);

        private int value;

        Format(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
