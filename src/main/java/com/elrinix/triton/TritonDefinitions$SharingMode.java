package com.elrinix.triton;

/**
 * Stream sharing mode. TritonLatencyDetector always asks for Shared.
 */
public enum TritonDefinitions$SharingMode {
    Exclusive,
    Shared,
}
