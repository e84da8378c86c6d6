/*
 * Wraps one output stream opened in shared mode and tracks the set of play-task handles that have
 * joined it. addPlayTask and removePlayTask forward to the output stream, update the set under its
 * own lock, and then report the new count through SharedStreamCallback. The owner can read that
 * count, for example to close a stream that has been idle for a while. destroy empties the set
 * without reporting and then deletes the native stream, so the stream should not be used after it.
 */
package oboe;

import com.elrinix.triton.TritonDefinitions;
import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.common.StreamUsage;
import com.elrinix.triton.engine.AudioEnginePool;
import com.elrinix.triton.engine.stream.CreateOboeStreamException;
import com.elrinix.triton.engine.stream.OboeOutputStream;

import java.util.HashSet;
import java.util.Set;

/**
 * One output stream in shared mode, which several play tasks join. Each change of the task count
 * is reported, so the pool can time out an idle stream.
 */
public class SharedOboeStream {

    public interface SharedStreamCallback {
        void onTaskCountChanged(SharedOboeStream stream, int taskSize);
    }

    private final AudioConfig config;
    private final OboeOutputStream outputStream;
    private final SharedStreamCallback callback;
    /**
     * Guarded by its own monitor. It starts empty: the handle given to the constructor goes only
     * to the output stream, so the count reflects addPlayTask calls alone.
     */
    private final Set<Long> tasks = new HashSet<>();

    public SharedOboeStream(AudioConfig config, TritonDefinitions.AudioApi audioApi,
                            TritonDefinitions.SharingMode sharingMode, long taskHandle,
                            SharedStreamCallback callback, boolean ytsEnabled, boolean lowLatencyEnabled)
            throws CreateOboeStreamException {
        this.config = config;
        this.callback = callback;
        // The engine sharing mode is fixed to SHARED. The caller's sharingMode is passed
        // separately. CreateOboeStreamException escapes the constructor, so no object exists when
        // opening the stream fails.
        outputStream = new OboeOutputStream(AudioEnginePool.SharingMode.SHARED, config, audioApi, sharingMode,
                taskHandle, lowLatencyEnabled, ytsEnabled);
    }

    public AudioConfig getConfig() {
        return config;
    }

    public boolean addPlayTask(long taskHandle) {
        // The handle is recorded only after the output stream accepts it, so a rejected task never
        // changes the count or fires the callback.
        if (!outputStream.addPlayTask(taskHandle)) {
            return false;
        }
        int size;
        synchronized (tasks) {
            tasks.add(taskHandle);
            size = tasks.size();
        }
        // The callback runs outside the lock, with the size captured inside it, so a callback that
        // calls back into getTaskSize cannot deadlock.
        callback.onTaskCountChanged(this, size);
        return true;
    }

    public boolean removePlayTask(long taskHandle) {
        // The handle is removed from the set and the callback fires even when the output stream
        // reports false. Removing an unknown handle therefore still reports the current count.
        boolean removed = outputStream.removePlayTask(taskHandle);
        int size;
        synchronized (tasks) {
            tasks.remove(taskHandle);
            size = tasks.size();
        }
        callback.onTaskCountChanged(this, size);
        return removed;
    }

    public int getTaskSize() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    public double getLatencyMillis() {
        return outputStream.getCurrentOutputLatencyMillis();
    }

    public StreamUsage getStreamUsage() {
        return outputStream.getStreamUsage();
    }

    public boolean isLatencyDetectionSupported() {
        return outputStream.isLatencyDetectionSupported();
    }

    public void destroy() {
        synchronized (tasks) {
            tasks.clear();
        }
        outputStream.delete();
    }
}
