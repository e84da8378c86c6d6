// Stand-in for the native decoder/PCM cache of the triton library (libtriton is not in the repo).
// It reads the format of PCM WAV files (from a file or the assets) and keeps channel count,
// sample rate and frame count under a data handle; other formats fail to decode (handle 0). The
// tempo/pitch variant has the source's format with its length scaled by 1/tempo.
package com.elrinix.triton.data;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class TritonAudioDataLoaderStandIn {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Boolean> LOADERS = new ConcurrentHashMap<>();
    private static final Map<Long, long[]> DATA = new ConcurrentHashMap<>();

    private TritonAudioDataLoaderStandIn() {
    }

    /** channels, sample rate, frames of a decoded data handle, or null. */
    public static long[] format(long dataHandle) {
        return DATA.get(dataHandle);
    }

    public static long native_init() {
        long handle = NEXT.getAndIncrement();
        LOADERS.put(handle, Boolean.TRUE);
        return handle;
    }

    public static long native_decode_file(long loader, String audioFile, String cryptKey, boolean fastDecode,
                                          boolean reuseCache) {
        if (!LOADERS.containsKey(loader)) {
            return 0;
        }
        try (InputStream in = new FileInputStream(audioFile)) {
            return put(readWav(in));
        } catch (IOException e) {
            return 0;
        }
    }

    public static long native_decode_asset(long loader, AssetManager assetManager, String audioFile, String cryptKey,
                                           boolean fastDecode, boolean reuseCache) {
        if (!LOADERS.containsKey(loader)) {
            return 0;
        }
        try (InputStream in = assetManager.open(audioFile)) {
            return put(readWav(in));
        } catch (IOException e) {
            return 0;
        }
    }

    public static float native_get_soundtouch_inOutRatio(int sampleRate, int channels, float tempo, float pitch) {
        return tempo > 0 ? 1f / tempo : 1f;
    }

    public static long native_decode_soundTouch(long loader, long sourceData, float tempo, float pitch) {
        long[] src = DATA.get(sourceData);
        if (!LOADERS.containsKey(loader) || src == null || tempo <= 0) {
            return 0;
        }
        return put(new long[]{src[0], src[1], Math.round(src[2] / (double) tempo)});
    }

    public static int native_get_channelCount(long loader, long dataHandle) {
        long[] f = DATA.get(dataHandle);
        return f == null ? -1 : (int) f[0];
    }

    public static int native_get_sampleRate(long loader, long dataHandle) {
        long[] f = DATA.get(dataHandle);
        return f == null ? -1 : (int) f[1];
    }

    public static long native_get_total_frames(long loader, long dataHandle) {
        long[] f = DATA.get(dataHandle);
        return f == null ? -1 : f[2];
    }

    public static void native_delete_data(long loader, long dataHandle) {
        DATA.remove(dataHandle);
    }

    public static void native_release(long loader) {
        LOADERS.remove(loader);
    }

    private static long put(long[] format) {
        if (format == null) {
            return 0;
        }
        long handle = NEXT.getAndIncrement();
        DATA.put(handle, format);
        return handle;
    }

    /** Reads a RIFF/WAVE header up to the data chunk; null when it is not PCM WAV. */
    private static long[] readWav(InputStream raw) throws IOException {
        DataInputStream in = new DataInputStream(raw);
        byte[] id = new byte[4];
        in.readFully(id);
        if (!"RIFF".equals(new String(id, "US-ASCII"))) {
            return null;
        }
        in.readInt();
        in.readFully(id);
        if (!"WAVE".equals(new String(id, "US-ASCII"))) {
            return null;
        }
        int channels = 0;
        int sampleRate = 0;
        int bits = 0;
        while (true) {
            in.readFully(id);
            int size = Integer.reverseBytes(in.readInt());
            String chunk = new String(id, "US-ASCII");
            if ("fmt ".equals(chunk)) {
                int format = Short.reverseBytes(in.readShort());
                channels = Short.reverseBytes(in.readShort());
                sampleRate = Integer.reverseBytes(in.readInt());
                in.readInt();
                in.readShort();
                bits = Short.reverseBytes(in.readShort());
                in.skipBytes(size - 16);
                if (format != 1) {
                    return null;
                }
            } else if ("data".equals(chunk)) {
                if (channels <= 0 || bits <= 0) {
                    return null;
                }
                return new long[]{channels, sampleRate, (size & 0xffffffffL) / (channels * (bits / 8))};
            } else {
                in.skipBytes(size);
            }
        }
    }
}
