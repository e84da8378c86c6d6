/*
 * Drives TritonAudioPlayer through loading and playing files written into the cache directory: a
 * generated 16-bit mono PCM WAV, and a file holding only an ID3 header. Loading finishes on the
 * listener, so each test waits on a CountDownLatch counted down there, and an AtomicBoolean
 * carries the reported result back to the test thread. Plays are set not to run asynchronously
 * before play is called, so the test can check the play state right after play returns.
 */
package com.elrinix.triton.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elrinix.triton.data.TritonAudioDataLoader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chord engine's player: load a WAV sample, play it to its end; bad input is refused. */
@RunWith(RobolectricTestRunner.class)
public class TritonPlaybackTest {

    /** An MP3's ID3 header: a file the WAV loader can't decode. */
    private static File notWav(File dir) throws IOException {
        // The name is fixed, so each call overwrites the file of the previous one.
        File file = new File(dir, "song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        return file;
    }

    /**
     * Writes a 44-byte RIFF/WAVE header followed by the sample frames. Every multi-byte field is
     * byte-reversed because DataOutputStream writes big-endian and WAV fields are little-endian.
     */
    private static File wav(File dir, int sampleRate, int frames) throws IOException {
        File f = new File(dir, "chord.wav");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeBytes("RIFF");
            // The RIFF size is the file size minus 8: 36 header bytes plus frames × 2 data bytes,
            // so 8036 for 4000 frames.
            out.writeInt(Integer.reverseBytes(36 + frames * 2));
            out.writeBytes("WAVEfmt ");
            // A 16-byte fmt chunk, then format 1 (PCM) and 1 channel.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(sampleRate));
            // Byte rate is the sample rate × 2 bytes per frame, for example 32000 at 16 kHz. Block
            // align 2 and 16 bits per sample follow.
            out.writeInt(Integer.reverseBytes(sampleRate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            // Data size in bytes, two per mono 16-bit frame.
            out.writeInt(Integer.reverseBytes(frames * 2));
            for (int i = 0; i < frames; i++) {
                // A sine of amplitude 8000, which stays inside the short range, stepping 0.05 rad
                // per frame.
                out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(i * 0.05))));
            }
        }
        return f;
    }

    /**
     * The listener keeps the last load result and counts the latch down once per finished load,
     * successful or not. The latch's initial count sets how many loads a test waits for.
     */
    private static TritonAudioPlayer player(Context context, CountDownLatch loaded, AtomicBoolean loadOk) {
        TritonAudioPlayer player = new TritonAudioPlayer.Builder(context).build();
        player.setOnLoadListener(new TritonAudioDataLoader.DataLoadListener() {
            @Override public void onDataLoadStart(int id) {
            }

            @Override public void onDataLoadFinish(int id, boolean success) {
                // Set before countDown, so the value is visible to the test thread once await
                // returns.
                loadOk.set(success);
                loaded.countDown();
            }
        });
        return player;
    }

    @Test
    public void loadedSamplePlaysToItsEnd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch loaded = new CountDownLatch(1);
        AtomicBoolean loadOk = new AtomicBoolean();
        TritonAudioPlayer player = player(context, loaded, loadOk);
        // 0.25 s at 16 kHz
        int dataId = player.loadFile(wav(context.getCacheDir(), 16000, 4000).getPath(), true, false);
        // A positive id means the load was accepted; the refusals in the second test come back
        // from this same call as the loader's error codes.
        assertTrue(dataId > 0);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertTrue(loadOk.get());

        CountDownLatch ended = new CountDownLatch(1);
        AtomicBoolean complete = new AtomicBoolean();
        PlayArgs args = new PlayArgs.PlayArgsBuilder(dataId).build();
        // With async execution and main-thread callbacks both off, the test never idles the main
        // looper; it only awaits the latch.
        PlayArgs.applyExecAsync(args, false);
        PlayArgs.applyCallbackOnMainThread(args, false);
        PlayArgs.applyCallback(args, new AudioPlayTask.PlayEventListener() {
            @Override public void onStart(int playId) {
            }

            @Override public void onLoopStart(int loopCount) {
            }

            @Override public void onEnd(boolean isComplete) {
                complete.set(isComplete);
                ended.countDown();
            }

            // An error also releases the latch, so a failed play ends the wait at once and then
            // fails on complete, which stays false.
            @Override public void onError(int errorCode) {
                ended.countDown();
            }
        });
        int playId = player.play(args);
        assertTrue(playId > 0);
        // Checked right after play returns, while the 0.25 s sample is still playing.
        assertEquals(AudioPlayTask.STATE_PLAYING, player.getPlayState(playId));
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertTrue(complete.get());
        player.release();
    }

    @Test
    public void missingOrUndecodableFilesAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch loaded = new CountDownLatch(1);
        // Starts true, so the assertFalse below proves the listener ran and reported a failure.
        AtomicBoolean loadOk = new AtomicBoolean(true);
        TritonAudioPlayer player = player(context, loaded, loadOk);
        // The first two loads are refused at once with error codes. A path that does not exist is
        // reported as a file of size 0.
        assertEquals(TritonAudioDataLoader.ERROR_CODE_FILE_PATH_EMPTY, player.loadFile("", true, false));
        assertEquals(TritonAudioDataLoader.ERROR_CODE_FILE_SIZE_0,
                player.loadFile(new File(context.getCacheDir(), "none.wav").getPath(), true, false));
        // The ID3 file exists and is not empty, so it gets an id and fails only when decoded,
        // which the listener reports as success false.
        assertTrue(player.loadFile(notWav(context.getCacheDir()).getPath(), true, false) > 0);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertFalse(loadOk.get());
        player.release();
    }

    @Test
    public void failedPlaysDoNotStopAPlayingSample() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two loads, so the latch waits for both to finish. loadOk is not asserted, since
        // whichever load finishes last decides its value.
        CountDownLatch loaded = new CountDownLatch(2);
        AtomicBoolean loadOk = new AtomicBoolean();
        TritonAudioPlayer player = player(context, loaded, loadOk);
        // 2 s at 16 kHz, and a sample that does not decode
        int dataId = player.loadFile(wav(context.getCacheDir(), 16000, 32000).getPath(), true, false);
        // Written to song.mp3, a different file from chord.wav, so the good sample stays intact.
        int badId = player.loadFile(notWav(context.getCacheDir()).getPath(), true, false);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));

        PlayArgs args = new PlayArgs.PlayArgsBuilder(dataId).build();
        PlayArgs.applyExecAsync(args, false);
        int playId = player.play(args);
        // Two seconds of audio, so it is still playing throughout the failed plays below.
        assertEquals(AudioPlayTask.STATE_PLAYING, player.getPlayState(playId));
        // The sample that did not load is tapped again and again; each of these plays fails.
        for (int i = 0; i < 12; i++) {
            PlayArgs bad = new PlayArgs.PlayArgsBuilder(badId).build();
            PlayArgs.applyExecAsync(bad, false);
            // The returned id is ignored; only the first play's state is checked afterwards.
            player.play(bad);
        }
        // After twelve failed plays, the first play must still be playing.
        assertEquals(AudioPlayTask.STATE_PLAYING, player.getPlayState(playId));
        player.release();
    }
}
