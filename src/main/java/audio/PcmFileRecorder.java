/*
 * Records microphone audio into a file as raw PCM, using the sample rate, channel and encoding
 * from AudioHelper. startRecordImpl sizes a buffer with getMinBufferSize and opens an AudioRecord.
 * It then starts a thread that writes each read into the file until the volatile recording flag is
 * cleared. stopRecordImpl clears that flag, waits for the thread, then stops and releases the
 * recorder. Errors reach the listener's onError as the buffer-size code, -1 for a failed init, the
 * negative read code, or -2 for a failed write.
 */
package audio;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evnofen.aimusic.utils.FileUtils;
import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Records 16-bit mono PCM from the mic with AudioRecord into the task's file, on its own thread,
 * at AudioHelper's sample rate.
 */
public class PcmFileRecorder extends BaseAudioRecorder {
    private static final String TAG = "ClassifierType";

    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Written by stopRecordImpl and read by the record thread on every loop, hence volatile.
     */
    private volatile boolean recording;

    public PcmFileRecorder(boolean suppressFinishCallback) {
        super(suppressFinishCallback);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean startRecordImpl(final String path, final long taskId, final TaskListener listener) {
        final int bufferSize = AudioRecord.getMinBufferSize(AudioHelper.INSTANCE.getSampleRate(),
                AudioHelper.AUDIO_CHANNEL, AudioHelper.AUDIO_ENCODING);
        // getMinBufferSize returns a negative error code for unsupported parameters. That code is
        // passed on to onError as it is, and nothing is opened.
        if (bufferSize <= 0) {
            listener.onError(bufferSize);
            return false;
        }
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioHelper.INSTANCE.getSampleRate(),
                AudioHelper.AUDIO_CHANNEL, AudioHelper.AUDIO_ENCODING, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.error(TAG, "AudioRecord init failed, state:" + record.getState());
            record.release();
            listener.onError(-1);
            return false;
        }
        // The file is created before recording starts. The stream opened on the thread then writes
        // it from the beginning.
        final File file = FileUtils.createFile(path);
        record.startRecording();
        audioRecord = record;
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    while (recording) {
                        // A read of 0 bytes writes nothing and loops again. A negative code is
                        // reported and ends the thread.
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            fos.write(buffer, 0, read);
                        } else if (read < 0) {
                            Logger.error(TAG, "AudioRecord read error:" + read);
                            listener.onError(read);
                            break;
                        }
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "write pcm failed, path:" + path, e);
                    listener.onError(-2);
                }
            }
        }, "sampling-record");
        recordThread.start();
        return true;
    }

    @Override
    public boolean stopRecordImpl(final long taskId, final Map<String, String> stopParamsMap) {
        recording = false;
        try {
            if (recordThread != null) {
                // Waits at most one second for the thread to leave its loop, so that the
                // AudioRecord it reads from is stopped and released after the thread is done with
                // it.
                recordThread.join(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recordThread = null;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        return true;
    }
}
