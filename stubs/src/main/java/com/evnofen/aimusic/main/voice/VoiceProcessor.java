// Stand-in for the native voice processor (noise suppression, echo, reverb and EQ run in a native
// library that is not in the repo). This plain stand-in processes the 16-bit little-endian PCM file
// in place with the gain only (clamped to the 16-bit range); the other effects pass through.
package com.evnofen.aimusic.main.voice;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class VoiceProcessor {

    private VoiceProcessor() {
    }

    /** Returns false when the file can't be read or written, or is not 16-bit PCM. */
    public static boolean process(String path, int sampleRate, int encoding, float gain, float noise,
                                  float echo, float reverb, float bass, float treble) {
        if (path == null || !new File(path).isFile() || encoding != android.media.AudioFormat.ENCODING_PCM_16BIT) {
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            byte[] data = new byte[(int) file.length() & ~1];
            file.readFully(data);
            for (int i = 0; i < data.length; i += 2) {
                int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                int out = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * gain)));
                data[i] = (byte) out;
                data[i + 1] = (byte) (out >> 8);
            }
            file.seek(0);
            file.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
