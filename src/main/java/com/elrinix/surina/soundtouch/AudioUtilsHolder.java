package com.elrinix.surina.soundtouch;

/**
 * Buffer arithmetic shared by the PCM readers.
 */
final class AudioUtilsHolder {

    private AudioUtilsHolder() {
    }

    /**
     * Bytes to read next into a buffer of bufferSize from offset: what fits, at most what remains,
     * never below 0.
     */
    static int readLen(int bufferSize, int offset, int remaining) {
        return Math.max(0, Math.min(bufferSize - offset, remaining));
    }
}
