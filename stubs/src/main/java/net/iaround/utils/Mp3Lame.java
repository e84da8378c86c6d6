// Stand-in for the LAME MP3 encoder JNI wrapper (net.iaround.utils.Mp3Lame): the encoder is native
// code that isn't here, and MP3 encoding is an engine. This plain stand-in encodes nothing: each
// buffer of PCM it is given is passed through unchanged, so the caller's output file holds the raw
// 16-bit PCM frames (not MP3).
package net.iaround.utils;

public final class Mp3Lame {

    private Mp3Lame() {
    }

    public static void initEncoder(int numChannels, int sampleRate, int bitRate, int mode, int quality) {
    }

    /** Copies up to mp3BufferSize bytes of the PCM into mp3Buffer; returns the count copied. */
    public static int encodeBuffer(byte[] pcm, int length, byte[] mp3Buffer, int mp3BufferSize) {
        int n = Math.max(0, Math.min(Math.min(length, pcm.length), Math.min(mp3BufferSize, mp3Buffer.length)));
        System.arraycopy(pcm, 0, mp3Buffer, 0, n);
        return n;
    }

    public static void destroyEncoder() {
    }
}
