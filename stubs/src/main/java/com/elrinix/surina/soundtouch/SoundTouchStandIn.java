// Stand-in for the SoundTouch tempo/pitch engine inside the native triton library (not in the
// repo). It keeps each instance's settings, and passes the PCM through unchanged (ratio 1): a
// frame given to processFrame comes straight back through the instance's onReceiveSamples.
package com.elrinix.surina.soundtouch;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SoundTouchStandIn {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, float[]> SETTINGS = new ConcurrentHashMap<>();

    private SoundTouchStandIn() {
    }

    public static String getErrorString() {
        return "";
    }

    public static String getVersionString() {
        return "stand-in";
    }

    public static long newInstance() {
        long handle = NEXT.getAndIncrement();
        // sampleRate, channels, pitch (semitones), speed, tempo
        SETTINGS.put(handle, new float[]{44100, 2, 0, 1, 1});
        return handle;
    }

    public static void deleteInstance(long handle) {
        SETTINGS.remove(handle);
    }

    private static void set(long handle, int index, float value) {
        float[] s = SETTINGS.get(handle);
        if (s != null) {
            s[index] = value;
        }
    }

    public static void setSampleRate(long handle, int sampleRate) {
        set(handle, 0, sampleRate);
    }

    public static void setChannelCount(long handle, int numChannels) {
        set(handle, 1, numChannels);
    }

    public static void setPitch(long handle, float pitch) {
        set(handle, 2, (float) (12 * Math.log(pitch) / Math.log(2)));
    }

    public static void setPitchSemiTones(long handle, float pitch) {
        set(handle, 2, pitch);
    }

    public static void setSpeed(long handle, float speed) {
        set(handle, 3, speed);
    }

    public static void setTempo(long handle, float tempo) {
        set(handle, 4, tempo);
    }

    /** Copies the file; returns 0 on success, -1 on failure. */
    public static int processFile(long handle, String inputFile, String outputFile) {
        try (FileInputStream in = new FileInputStream(inputFile); FileOutputStream out = new FileOutputStream(outputFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Hands the frame back unchanged through the instance's callback; returns its length. */
    public static int processFrame(SoundTouch instance, long handle, byte[] input, int offset, int count) {
        if (input == null || input.length == 0 || !SETTINGS.containsKey(handle)) {
            return 0;
        }
        instance.onReceiveSamples(input.clone());
        return input.length;
    }

    /** Copies the input into output; returns the bytes written. */
    public static int readFrames(long handle, byte[] input, byte[] output, int offset, int count, boolean isLast) {
        if (!SETTINGS.containsKey(handle)) {
            return -1;
        }
        int n = Math.min(input.length, output.length);
        System.arraycopy(input, 0, output, 0, n);
        return n;
    }

    public static float getInputOutputSampleRatio(long handle) {
        return 1f;
    }
}
