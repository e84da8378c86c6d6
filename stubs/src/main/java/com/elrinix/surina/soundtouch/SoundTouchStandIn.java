// Stand-in for the SoundTouch tempo/pitch engine inside the native triton library (not in the
// repo). Each instance is one media3 SonicAudioProcessor (the time-stretch/pitch-shift that media3
// ships): speed from the tempo (times the rate), pitch from the semitones (times the rate), set up
// for 16-bit PCM of the sample rate and channel count the caller gives. processFrame hands Sonic's
// output back through the instance's onReceiveSamples. processFile (called by nothing) copies.
package com.elrinix.surina.soundtouch;

import androidx.media3.common.C;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.SonicAudioProcessor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SoundTouchStandIn {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Engine> ENGINES = new ConcurrentHashMap<>();

    /** One instance: its settings and the Sonic processor built for them. */
    private static final class Engine {
        volatile int sampleRate = 44100;
        volatile int channels = 2;
        volatile float semitones;
        volatile float speed = 1;
        volatile float tempo = 1;
        private SonicAudioProcessor sonic;
        private String built = "";

        /** Runs 16-bit little-endian PCM through Sonic; at tempo 1 and no pitch shift it comes back as is. */
        synchronized byte[] process(byte[] pcm, boolean last) {
            float pitch = (float) Math.pow(2, semitones / 12.0) * speed;
            String settings = sampleRate + "/" + channels + "/" + tempo * speed + "/" + pitch;
            if (!settings.equals(built)) {
                sonic = new SonicAudioProcessor();
                sonic.setSpeed(tempo * speed);
                sonic.setPitch(pitch);
                try {
                    sonic.configure(new AudioProcessor.AudioFormat(sampleRate, channels, C.ENCODING_PCM_16BIT));
                } catch (AudioProcessor.UnhandledAudioFormatException e) {
                    throw new IllegalArgumentException(e);
                }
                sonic.flush();
                built = settings;
            }
            if (!sonic.isActive()) {
                return pcm.clone();
            }
            sonic.queueInput(ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN));
            if (last) {
                sonic.queueEndOfStream();
            }
            ByteBuffer out = sonic.getOutput();
            byte[] bytes = new byte[out.remaining()];
            out.get(bytes);
            return bytes;
        }
    }

    private SoundTouchStandIn() {
    }

    public static String getErrorString() {
        return "";
    }

    public static String getVersionString() {
        return "stand-in (media3 Sonic)";
    }

    public static long newInstance() {
        long handle = NEXT.getAndIncrement();
        ENGINES.put(handle, new Engine());
        return handle;
    }

    public static void deleteInstance(long handle) {
        ENGINES.remove(handle);
    }

    private static Engine engine(long handle) {
        Engine e = ENGINES.get(handle);
        return e != null ? e : new Engine();
    }

    public static void setSampleRate(long handle, int sampleRate) {
        engine(handle).sampleRate = sampleRate;
    }

    public static void setChannelCount(long handle, int numChannels) {
        engine(handle).channels = numChannels;
    }

    public static void setPitch(long handle, float pitch) {
        engine(handle).semitones = (float) (12 * Math.log(pitch) / Math.log(2));
    }

    public static void setPitchSemiTones(long handle, float pitch) {
        engine(handle).semitones = pitch;
    }

    public static void setSpeed(long handle, float speed) {
        engine(handle).speed = speed;
    }

    public static void setTempo(long handle, float tempo) {
        engine(handle).tempo = tempo;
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

    /**
     * Processes the frame and hands what comes out through the instance's callback; returns its
     * length. Its one caller (SoundTouchAudioProcessor) passes its sample rate and channel count
     * as the offset and count.
     */
    public static int processFrame(SoundTouch instance, long handle, byte[] input, int sampleRate, int channels) {
        Engine e = ENGINES.get(handle);
        if (input == null || input.length == 0 || e == null) {
            return 0;
        }
        e.sampleRate = sampleRate;
        e.channels = channels;
        byte[] out = e.process(input, false);
        if (out.length > 0) {
            instance.onReceiveSamples(out);
        }
        return out.length;
    }

    /** Processes the input at the set sample rate and channels into output; returns the bytes written. */
    public static int readFrames(long handle, byte[] input, byte[] output, int offset, int count, boolean isLast) {
        Engine e = ENGINES.get(handle);
        if (e == null) {
            return -1;
        }
        byte[] out = e.process(input, isLast);
        int n = Math.min(out.length, output.length);
        System.arraycopy(out, 0, output, 0, n);
        return n;
    }

    /** Output duration over input duration: 1 / (tempo x rate); the pitch leaves it alone. */
    public static float getInputOutputSampleRatio(long handle) {
        Engine e = engine(handle);
        return 1f / (e.tempo * e.speed);
    }
}
