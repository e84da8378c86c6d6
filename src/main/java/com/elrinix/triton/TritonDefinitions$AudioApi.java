package com.elrinix.triton;

/**
 * Audio backend choice. TritonLatencyDetector always asks for AAudio.
 */
public enum TritonDefinitions$AudioApi {
    Unspecified,
    OpenSLES,
    AAudio,
}
