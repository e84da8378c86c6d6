// Stand-in for the native input (microphone) stream of the triton library (libtriton is not in
// the repo). A device stand-in: a started stream reads silence; ear return is a flag and a volume.
package com.elrinix.triton.engine.stream;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OboeInputStreamStandIn {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, boolean[]> STREAMS = new ConcurrentHashMap<>();

    private OboeInputStreamStandIn() {
    }

    public static long native_createInputStream(int channelCount, int sampleRate, int[] cores, boolean isExclusive) {
        if (channelCount <= 0 || sampleRate <= 0) {
            return 0;
        }
        long handle = NEXT.getAndIncrement();
        // started, ear return on
        STREAMS.put(handle, new boolean[2]);
        return handle;
    }

    public static void native_deleteInputStream(long engineHandle) {
        STREAMS.remove(engineHandle);
    }

    public static boolean native_isEarReturnOn(long engineHandle) {
        boolean[] s = STREAMS.get(engineHandle);
        return s != null && s[1];
    }

    /** Fills len bytes of silence while started; -1 when stopped or unknown. */
    public static int native_read(long engineHandle, byte[] buf, int len, boolean enablePPRFlag) {
        boolean[] s = STREAMS.get(engineHandle);
        if (s == null || !s[0]) {
            return -1;
        }
        int n = Math.min(len, buf.length);
        Arrays.fill(buf, 0, n, (byte) 0);
        return n;
    }

    public static boolean native_setEarReturnOn(long engineHandle, boolean onOrOff) {
        boolean[] s = STREAMS.get(engineHandle);
        if (s == null) {
            return false;
        }
        s[1] = onOrOff;
        return true;
    }

    public static boolean native_setEarReturnVolume(long engineHandle, float volume) {
        return STREAMS.containsKey(engineHandle) && volume >= 0;
    }

    public static boolean native_start(long engineHandle) {
        boolean[] s = STREAMS.get(engineHandle);
        if (s == null) {
            return false;
        }
        s[0] = true;
        return true;
    }

    public static boolean native_stop(long engineHandle) {
        boolean[] s = STREAMS.get(engineHandle);
        if (s == null) {
            return false;
        }
        s[0] = false;
        return true;
    }
}
