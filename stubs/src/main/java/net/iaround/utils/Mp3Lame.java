// Stand-in for the LAME MP3 encoder JNI wrapper (net.iaround.utils.Mp3Lame): the native LAME library
// isn't here. Each call is handed on to jump3r (de.sciss:jump3r), a Java port of LAME: one encoder,
// as the native wrapper keeps one, set up with the caller's channels, sample rate, bit rate, mode
// and quality, fed 16-bit little-endian PCM; what it returns are MP3 frames.
package net.iaround.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public final class Mp3Lame {

    private static LameEncoder encoder;

    private Mp3Lame() {
    }

    public static synchronized void initEncoder(int numChannels, int sampleRate, int bitRate, int mode, int quality) {
        destroyEncoder();
        encoder = new LameEncoder(new AudioFormat(sampleRate, 16, numChannels, true, false), bitRate, mode, quality, false);
    }

    /** Encodes length bytes of the PCM into mp3Buffer; returns the MP3 bytes written, -1 before initEncoder. */
    public static synchronized int encodeBuffer(byte[] pcm, int length, byte[] mp3Buffer, int mp3BufferSize) {
        return encoder == null ? -1 : encoder.encodeBuffer(pcm, 0, length, mp3Buffer);
    }

    public static synchronized void destroyEncoder() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
