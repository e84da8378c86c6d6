// Stand-in for the native output stream of the triton library (an Oboe stream on the audio
// device; libtriton is not in the repo). It is a device stand-in: each engine handle keeps its
// format and the play tasks attached to it; a task attached to it starts playing (nothing is
// sent to a speaker); the tasks' play position runs in AudioPlayTaskStandIn.
package com.elrinix.triton.engine.stream;

import com.elrinix.triton.player.AudioPlayTask;
import com.elrinix.triton.player.AudioPlayTaskStandIn;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OboeOutputStreamStandIn {

    private static final int FRAMES_PER_BURST = 192;
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Engine> ENGINES = new ConcurrentHashMap<>();

    private static final class Engine {
        final int sampleRate;
        final Set<Long> tasks = ConcurrentHashMap.newKeySet();

        Engine(int sampleRate) {
            this.sampleRate = sampleRate;
        }
    }

    private OboeOutputStreamStandIn() {
    }

    public static long native_createEngine(int androidAudioApi, int sharingMode, int channelCount, int sampleRate,
                                           long deviceId, int[] cpuCores, boolean enableLowLatency,
                                           boolean enablePPRFlag) {
        if (channelCount <= 0 || sampleRate <= 0) {
            return 0;
        }
        long handle = NEXT.getAndIncrement();
        ENGINES.put(handle, new Engine(sampleRate));
        // the exclusive engine gets its task here, and the device starts rendering it
        start(deviceId);
        return handle;
    }

    public static void native_deleteEngine(long engineHandle) {
        ENGINES.remove(engineHandle);
    }

    public static boolean native_addPlayTask(long engineHandle, long playTask) {
        Engine engine = ENGINES.get(engineHandle);
        if (engine == null || playTask <= 0 || !engine.tasks.add(playTask)) {
            return false;
        }
        start(playTask);
        return true;
    }

    public static boolean native_removePlayTask(long engineHandle, long playTask) {
        Engine engine = ENGINES.get(engineHandle);
        return engine != null && engine.tasks.remove(playTask);
    }

    public static boolean native_resetEngine(long engineHandle, long playTask) {
        Engine engine = ENGINES.get(engineHandle);
        if (engine == null || playTask <= 0) {
            return false;
        }
        engine.tasks.clear();
        engine.tasks.add(playTask);
        start(playTask);
        return true;
    }

    private static void start(long playTask) {
        if (playTask > 0) {
            AudioPlayTaskStandIn.native_compare_and_set_task_state(playTask, AudioPlayTask.STATE_IDLE,
                    AudioPlayTask.STATE_PLAYING);
        }
    }

    /** Two bursts of buffering at the stream's rate. */
    public static double native_getCurrentOutputLatencyMillis(long engineHandle) {
        Engine engine = ENGINES.get(engineHandle);
        return engine == null ? 0 : 2.0 * FRAMES_PER_BURST * 1000 / engine.sampleRate;
    }

    /** Media usage (code 0) for every stream. */
    public static int native_getStreamUsage(long engineHandle) {
        return ENGINES.containsKey(engineHandle) ? 0 : -1;
    }

    public static boolean native_isLatencyDetectionSupported(long engineHandle) {
        return false;
    }
}
