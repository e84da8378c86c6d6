// Stand-in for the native play tasks of the triton library (libtriton is not in the repo). An
// engine stand-in: each task keeps its state, volume, mute and looping flags, and its play
// position runs on the wall clock at the data's sample rate while it is playing; at the end of
// the data it turns COMPLETED (or wraps when looping), which AudioPlayTask's state poll reports.
package com.elrinix.triton.player;


import com.elrinix.triton.data.TritonAudioDataLoaderStandIn;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AudioPlayTaskStandIn {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Task> TASKS = new ConcurrentHashMap<>();

    private static final class Task {
        final long sampleRate;
        final long totalFrames;
        int state = AudioPlayTask.STATE_IDLE;
        float volume;
        boolean mute;
        boolean looping;
        long basePos;
        long playingSince;

        Task(long sampleRate, long totalFrames, float volume) {
            this.sampleRate = sampleRate;
            this.totalFrames = totalFrames;
            this.volume = volume;
        }

        synchronized long headPos() {
            if (state != AudioPlayTask.STATE_PLAYING) {
                return basePos;
            }
            long pos = basePos + (now() - playingSince) * sampleRate / 1000;
            if (pos >= totalFrames) {
                if (looping && totalFrames > 0) {
                    return pos % totalFrames;
                }
                basePos = totalFrames;
                state = AudioPlayTask.STATE_COMPLETED;
                return totalFrames;
            }
            return pos;
        }

        synchronized void setState(int newState) {
            long pos = headPos();
            if (newState == AudioPlayTask.STATE_PLAYING) {
                basePos = state == AudioPlayTask.STATE_PAUSED ? pos : 0;
                playingSince = now();
            } else {
                basePos = pos;
            }
            state = newState;
        }
    }

    private AudioPlayTaskStandIn() {
    }

    /** The device's own clock (milliseconds), which runs on its own. */
    private static long now() {
        return System.nanoTime() / 1_000_000L;
    }

    public static long native_create_task(WeakReference<AudioPlayTask> taskRef, long loaderHandler,
                                          long dataHandler, float volume, boolean fadeIn, boolean fadeOut) {
        long[] format = TritonAudioDataLoaderStandIn.format(dataHandler);
        if (format == null || format[1] <= 0) {
            return 0;
        }
        long handle = NEXT.getAndIncrement();
        TASKS.put(handle, new Task(format[1], format[2], volume));
        return handle;
    }

    public static boolean native_compare_and_set_task_state(long taskHandler, int expectState, int newState) {
        Task task = TASKS.get(taskHandler);
        if (task == null) {
            return false;
        }
        synchronized (task) {
            task.headPos();
            if (task.state != expectState) {
                return false;
            }
            task.setState(newState);
            return true;
        }
    }

    public static long native_get_task_head_pos(long taskHandler) {
        Task task = TASKS.get(taskHandler);
        return task == null ? 0 : task.headPos();
    }

    public static long native_get_task_total_frames(long taskHandler) {
        Task task = TASKS.get(taskHandler);
        return task == null ? 0 : task.totalFrames;
    }

    public static int native_get_task_state(long taskHandler) {
        Task task = TASKS.get(taskHandler);
        if (task == null) {
            return AudioPlayTask.STATE_ERROR;
        }
        synchronized (task) {
            task.headPos();
            return task.state;
        }
    }

    public static float native_get_volume(long taskHandler) {
        Task task = TASKS.get(taskHandler);
        return task == null ? 0 : task.volume;
    }

    public static boolean native_is_mute(long taskHandler) {
        Task task = TASKS.get(taskHandler);
        return task != null && task.mute;
    }

    public static void native_delete_task(long taskHandler) {
        TASKS.remove(taskHandler);
    }

    public static boolean native_set_mute(long taskHandler, boolean isMute) {
        Task task = TASKS.get(taskHandler);
        if (task == null) {
            return false;
        }
        task.mute = isMute;
        return true;
    }

    public static boolean native_set_task_state(long taskHandler, int state) {
        Task task = TASKS.get(taskHandler);
        if (task == null) {
            return false;
        }
        task.setState(state);
        return true;
    }

    public static boolean native_set_volume(long taskHandler, float volume) {
        Task task = TASKS.get(taskHandler);
        if (task == null) {
            return false;
        }
        task.volume = volume;
        return true;
    }

    public static void native_set_looping(long taskHandler, boolean isLooping) {
        Task task = TASKS.get(taskHandler);
        if (task != null) {
            task.looping = isLooping;
        }
    }

    static boolean exists(long taskHandler) {
        return TASKS.containsKey(taskHandler);
    }
}
