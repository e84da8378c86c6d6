package com.elrinix.triton;

/**
 * Backend and sharing-mode choices for the audio streams.
 */
public final class TritonDefinitions {

    /**
     * Audio backend choice. TritonLatencyDetector always asks for AAudio.
     */
    public enum AudioApi {
        Unspecified,
        OpenSLES,
        AAudio,
    }

    /**
     * Stream sharing mode. TritonLatencyDetector always asks for Shared.
     */
    public enum SharingMode {
        Exclusive,
        Shared,
    }
}
