/*
 * Runs one recording task at a time on top of the subclass start and stop hooks, keyed by a task
 * id taken from the current millisecond time. startRecord first stops any task still held in
 * taskRecord, passing an interrupt flag, then stores the new task and calls startRecordImpl.
 * stopRecordWithExtras acts only when the given id matches the current task. The start and finish
 * callbacks are posted through MainThreadRunner rather than called inline, and taskRecord is
 * cleared after a successful stop or a failed start.
 */
package audio;

import com.evnofen.aimusic.utils.FileUtils;
import logging.Logger;
import com.evnofen.aimusic.utils.StringUtils;
import threading.MainThreadRunner;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAudioRecorder {
    /**
     * Put into the stop-params map with the value "true" when a new recording pre-empts the
     * current one, so stopRecordImpl can tell this stop apart from a plain one.
     */
    public String interruptKey = "KEY_INTERRUPT_AUDIO_RECORD";

    /**
     * When true, a successful stop posts no onRecordFinished callback.
     */
    public boolean suppressFinishCallback;

    /**
     * The active task, or null when idle; stop requests are matched against its taskId.
     */
    public TaskRecord taskRecord;

    public BaseAudioRecorder(boolean suppressFinishCallback) {
        this.suppressFinishCallback = suppressFinishCallback;
    }

    public abstract boolean startRecordImpl(final String path, final long taskId, final TaskListener listener);

    public abstract boolean stopRecordImpl(final long taskId, final Map<String, String> stopParamsMap);

    /**
     * Returns the new task id, or 0 when path is empty or startRecordImpl fails.
     */
    public long startRecord(final String path, final TaskListener listener) {
        if (StringUtils.isEmpty(path)) {
            Logger.warn("BaseAudioRecorder", "BaseAudioRecorder#startRecord, rejected, path is empty!");
            return 0;
        }
        Logger.info("BaseAudioRecorder", "BaseAudioRecorder#startRecord BEGIN");
        if (null != taskRecord) {
            final Map<String, String> stopParamsMap = new HashMap<String, String>(1);
            stopParamsMap.put(interruptKey, Boolean.TRUE.toString());
            // If this stop fails, only a warning is logged, and taskRecord is overwritten below
            // anyway.
            if (!stopRecordWithExtras(taskRecord.taskId, stopParamsMap)) {
                Logger.warn("BaseAudioRecorder", "BaseAudioRecorder#startRecord, stop prev task failed, taskRecord:" + taskRecord);
            }
        }
        // Two starts within the same millisecond get the same id.
        final long taskId = System.currentTimeMillis();
        listener.onCancel(taskId);
        {
            // Stored before startRecordImpl runs, and reset to null below if the start fails.
            taskRecord = new TaskRecord();
            taskRecord.path = path;
            taskRecord.taskId = taskId;
            taskRecord.listener = listener;
        }
        final boolean success = startRecordImpl(path, taskId, listener);
        Logger.info("BaseAudioRecorder", "BaseAudioRecorder#startRecord END, success:" + success + ", path:" + path );
        if (success) {
            // onStart is posted with a delay instead of being called inline.
            MainThreadRunner.postDelayed(2, new Runnable() { public void run() { listener.onStart(taskId); } }, 20);
            return taskId;
        } else {
            taskRecord = null;
            return 0;
        }
    }

    public boolean stopRecord(final long taskId) {
        return stopRecordWithExtras(taskId, null);
    }

    public boolean stopRecordWithExtras(final long taskId, final Map<String, String> stopParamsMap) {
        // Rejects any call while idle and any id that is not the current one, for example the id
        // of a task since pre-empted by a newer start.
        if (null == taskRecord || taskRecord.taskId != taskId) {
            Logger.warn("BaseAudioRecorder", "BaseAudioRecorder#stopRecord, rejected, taskRecord:" + taskRecord);
            return false;
        }
        final boolean success = stopRecordImpl(taskId, stopParamsMap);
        Logger.info("BaseAudioRecorder", "BaseAudioRecorder#stopRecord, taskId:" + taskId + ", success:" + success);
        if (!success) {
            Logger.error("BaseAudioRecorder", "Failed to stopRecord, taskRecord:" + taskRecord);
            // On failure taskRecord is kept, so the same id can be stopped again.
            return false;
        }
        if (!suppressFinishCallback) {
            // Copied into locals because taskRecord is nulled below and the posted runnable may
            // run after that.
            final TaskListener listener = taskRecord.listener;
            final String path = taskRecord.path;
            MainThreadRunner.post(2, new Runnable() { public void run() {
                Logger.info("BaseAudioRecorder", "BaseAudioRecorder#onRecordFinished, fileSize:" + FileUtils.getFileSize(path));
                // The success flag is always true here, because failed stops return earlier with
                // no callback.
                listener.onRecordFinished(taskId, path, true);
            } });
        }
        taskRecord = null;

        return true;
    }

    /**
     * Snapshot of the active task: its id, output path and listener.
     */
    public static class TaskRecord {
        public long taskId;
        public String path;
        public TaskListener listener;

        @Override
        public String toString() {
            return "TaskRecord{"
                    + "taskId=" + taskId + ", path='" + path + '\'' + ", listener=" + listener + '}';
        }
    }
}
